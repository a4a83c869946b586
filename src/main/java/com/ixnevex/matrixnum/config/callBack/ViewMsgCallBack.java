/*
 * One no-argument call the dialog makes on its host.
 */
package com.ixnevex.matrixnum.config.callBack;

/** Asks the screen to reload after a follow or report from a dialog. */
public interface ViewMsgCallBack {

    void onRefresh();
}
