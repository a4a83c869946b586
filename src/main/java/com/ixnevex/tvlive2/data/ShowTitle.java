/*
 * A plain holder of an id, a name and an icon address.
 */
package com.ixnevex.tvlive2.data;

/**
 * An album's header in the album list.
 */
public class ShowTitle {
    public int id;
    public String name;
    public String icon;
}
