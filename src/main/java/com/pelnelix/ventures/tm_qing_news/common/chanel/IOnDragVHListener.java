/*
 * Callback pair that ItemDragHelperCallback calls on a view holder when a drag starts and when it
 * ends.
 */
package com.pelnelix.ventures.tm_qing_news.common.chanel;

/**
 * A channel's view holder that shows when it is picked up for dragging and when it is put down.
 */
public interface IOnDragVHListener {

    void onItemSelected();

    void onItemFinish();
}
