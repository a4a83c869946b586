package com.qiniu.pili.droid.shortvideo;

/** Stand-in for Qiniu's short-video recorder's focus callbacks (device SDK; no camera here, never called). */
public interface PLFocusListener {
    void onManualFocusStart(boolean result);

    void onManualFocusStop(boolean result);

    void onManualFocusCancel();

    void onAutoFocusStart();

    void onAutoFocusStop();
}
