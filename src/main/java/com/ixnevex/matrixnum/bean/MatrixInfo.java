/*
 * Gson fills these snake_case fields straight from getHongxinMatrixs' list items, so each field
 * name must match its JSON key.
 */
package com.ixnevex.matrixnum.bean;


/** An account in a list, with its follow state. */
public class MatrixInfo {

    public int matrix_id;
    public String matrix_name;
    public String matrix_logo;
    public String matrix_intro;
    public int identify;
    public String typeIcon;
    public int followNum;
    public int is_follow;
}
