/*
 * Reports a tap on a view inside a list item, with that view, the bound item and its position.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.view.View;

/**
 * 列表项中某个控件被点击
 */
public interface OnItemClickListener<T> {
    void onItemClick(View view, T item, int position);
}
