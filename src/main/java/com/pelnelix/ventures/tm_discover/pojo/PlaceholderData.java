/*
 * A blank row at the list's end; PlaceholderBinder treats a negative height as zero.
 */
package com.pelnelix.ventures.tm_discover.pojo;

/**
 * 列表末尾的留白，高度为像素
 */
public class PlaceholderData {
    public int height;
}
