package com.pelnelix.ventures.tm_discover.adapter;

/**
 * 发现首页的分页宫格，与 PagerGridAdapter 相同
 */
public class PagerGridAdapter2 extends PagerGridAdapter {
}
