/*
 * Implemented by an adapter, so ItemDragHelperCallback can move its data while a drag crosses
 * items.
 */
package com.pelnelix.ventures.tm_qing_news.common.chanel;

/**
 * An adapter whose items a drag moves from one adapter position to another.
 */
public interface IOnItemMoveListener {

    void onItemMove(int fromPosition, int toPosition);
}
