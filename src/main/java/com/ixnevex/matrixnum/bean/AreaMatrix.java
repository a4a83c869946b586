/*
 * One account row with its follower count and follow flag.
 */
package com.ixnevex.matrixnum.bean;


/** An account listed under an area, with its follow state. */
public class AreaMatrix {

    public int matrixId;
    public String matrixName;
    public String matrixLogo;
    public String matrixIntro;
    public int followNum;
    public int isFollow;
}
