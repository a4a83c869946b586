/*
 * Reports the position of the tapped list item.
 */
package com.pelnelix.ventures.tm_qing_news.callback;

/**
 * 列表的第几项被点击
 */
public interface OnItemClickListener {
    void OnItemListener(int position);
}
