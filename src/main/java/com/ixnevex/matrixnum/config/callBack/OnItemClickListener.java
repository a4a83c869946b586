/*
 * One callback taking the tapped item's adapter position.
 */
package com.ixnevex.matrixnum.config.callBack;

/** A tapped list item, by position. */
public interface OnItemClickListener {

    void onItemListener(int position);
}
