/*
 * The callback that FcPlayer forwards star and casting taps to; it holds no state.
 */
package com.pelbelio.news.mobile.live_xm.player;

import android.widget.CheckBox;

/**
 * The player's own buttons that its page answers: the star box and casting (DLNA).
 */
public interface OnClicksListener {

    void onStar(CheckBox checkBox);

    void onDlna();
}
