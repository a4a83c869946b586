/*
 * The callback for taps in the advanced discover list: data is a DataBean, which may be the
 * made-up "more" item, and position is the section's index in the outer list.
 */
package com.quavovik.tm_own_find.Listener;

/**
 * A tap on a service of the advanced discover list: the item's data and its section's position.
 */
public interface OnDiscoverAdvancedItemClickListener {

    void onItemClick(Object data, int position);
}
