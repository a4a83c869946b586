/*
 * Gson fills matrixId from getMatrixId's data, keyed by the field name.
 */
package com.ixnevex.matrixnum.bean;


/** The member's own account. */
public class MatrixIdResp {

    public int matrixId;
}
