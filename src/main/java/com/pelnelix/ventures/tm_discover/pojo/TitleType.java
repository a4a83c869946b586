/*
 * Text of a group's heading row, shown by TitleViewBinder3.
 */
package com.pelnelix.ventures.tm_discover.pojo;

/**
 * 列表中分组的标题行
 */
public class TitleType {
    public String title;
}
