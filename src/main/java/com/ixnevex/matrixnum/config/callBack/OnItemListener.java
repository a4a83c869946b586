/*
 * Passes the manuscript's content id and type, the pair deleteManus needs.
 */
package com.ixnevex.matrixnum.config.callBack;

/** A manuscript row's delete action. */
public interface OnItemListener {

    void onItemDeletListener(int contentId, int type);
}
