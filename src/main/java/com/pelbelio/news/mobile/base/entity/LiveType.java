/*
 * Read-only id and display name of one live kind.
 */
package com.pelbelio.news.mobile.base.entity;

/**
 * A kind of live offered in a choice list.
 */
public class LiveType {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
