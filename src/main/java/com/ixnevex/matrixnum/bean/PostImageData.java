/*
 * Sent whole as updateLogo's body: the account's id and its new logo.
 */
package com.ixnevex.matrixnum.bean;


/** An account's new logo. */
public class PostImageData {

    public int matrix_id;
    public String matrix_logo;
}
