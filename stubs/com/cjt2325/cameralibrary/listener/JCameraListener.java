package com.cjt2325.cameralibrary.listener;

import android.graphics.Bitmap;

/** Stand-in for the cjt2325 camera view's result callbacks (camera library, not served). */
public interface JCameraListener {
    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);
}
