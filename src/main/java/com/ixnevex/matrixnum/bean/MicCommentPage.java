/*
 * Carries getMicComments' answer: the total commentNum beside this page's comments, under the keys
 * circleResp and getData.
 */
package com.ixnevex.matrixnum.bean;

import java.util.List;

/** A page of a micro-post's comments. */
public class MicCommentPage {

    public Page circleResp;

    /** The comments and their count. */
    public static class Page {
        public int commentNum;
        public List<MicCommentResp> getData;
    }
}
