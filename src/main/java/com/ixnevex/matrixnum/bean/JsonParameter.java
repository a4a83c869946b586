/*
 * Holds an account id parsed from JSON.
 */
package com.ixnevex.matrixnum.bean;


/** The parameters another screen hands in as JSON. */
public class JsonParameter {

    public int matrixId;
}
