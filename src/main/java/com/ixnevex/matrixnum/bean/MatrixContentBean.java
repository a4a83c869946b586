/*
 * Wraps one page of Matrixlist items, as gethot, contentList and getMatrixContents answer; Gson
 * matches keys to field names.
 */
package com.ixnevex.matrixnum.bean;

import java.util.List;

/** A page of contents (or fields). */
public class MatrixContentBean {

    public ContentBean contentBean;

    /** The contents. */
    public static class ContentBean {
        public List<Matrixlist> contentLists;
    }
}
