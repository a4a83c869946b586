/*
 * One violation entry of a query result, with its fields public for direct reading and writing.
 */
package com.pelnelix.ventures.violation.inquiry.bean;

/**
 * One violation of a query's result, as the server lists it.
 */
public class ViolationBean {

    /**
     * All values, amounts included, are held as text.
     */
    public String time;
    public String address;
    public String reason;
    public String fine;
    public String points;
    /** "1" once dealt with. */
    public String handled;
}
