/*
 * There is no constructor and there are no setters, so data and total are filled reflectively, as
 * Gson does, and start as null and 0.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

import java.util.List;

/**
 * A page of a list: its items and the number of pages.
 */
public class PageResult<T> {
    private List<T> data;
    private int total;

    public List<T> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }
}
