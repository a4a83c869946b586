/*
 * Gson fills details from getInfomation's answer, keyed by the field name.
 */
package com.ixnevex.matrixnum.bean;


/** An account's page. */
public class MatrixDetailsResp {

    public PersonMatrixDetails details;
}
