package com.cjt2325.cameralibrary.listener;

/** Stand-in for the cjt2325 camera view's error callbacks (camera library, not served). */
public interface ErrorListener {
    void onError();

    void AudioPermissionError();
}
