/*
 * Lets list pages read an account's follow state from the host and ask it to redraw with a new
 * state.
 */
package com.ixnevex.matrixnum.config.callBack;

/** The screen hosting an account's lists: its follow state, and a reload with a new one. */
public interface BinderViewCallBack {

    void onRefreshView(int isFollowed);

    int getState(int matrixId);
}
