/*
 * Holds one tab's function id and display name as plain public fields.
 */
package com.ixnevex.matrixnum.bean;


/** A tab of an account's page: its function id and name. */
public class PersonList {

    public int fuc_id;
    public String fuc_name;
}
