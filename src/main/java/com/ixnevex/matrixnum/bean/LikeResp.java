/*
 * A message plus the new like state.
 */
package com.ixnevex.matrixnum.bean;


/** A like toggle's answer: likeId 1 liked, 0 not. */
public class LikeResp {

    public String message;
    public DataResp dataResp;

    /** The new state. */
    public static class DataResp {
        public int likeId;
    }
}
