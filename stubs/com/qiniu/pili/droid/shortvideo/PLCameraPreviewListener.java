package com.qiniu.pili.droid.shortvideo;

/** Stand-in for Qiniu's short-video camera frame callback (device SDK; no camera here, never called). */
public interface PLCameraPreviewListener {
    boolean onPreviewFrame(byte[] data, int width, int height, int rotation, int format, long timestampNs);
}
