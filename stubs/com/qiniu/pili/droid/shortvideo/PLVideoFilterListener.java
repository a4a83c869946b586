package com.qiniu.pili.droid.shortvideo;

/** Stand-in for Qiniu's short-video preview filter callbacks (device SDK; no GL preview here, never called). */
public interface PLVideoFilterListener {
    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void onSurfaceDestroy();

    int onDrawFrame(int texId, int texWidth, int texHeight, long timestampNs, float[] transformMatrix);
}
