/*
 * Nests a list of items inside a page, inside the answer.
 */
package com.ixnevex.matrixnum.bean;

import java.util.List;

/** A page of topics or circles. */
public class BasePerPageResp<T> {

    public Page<T> circleResp;

    /** The page's items. */
    public static class Page<T> {
        /**
         * The field is named getData; its name has to match the data's key.
         */
        public List<T> getData;
    }
}
