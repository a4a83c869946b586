package com.qiniu.pili.droid.shortvideo;

/** Stand-in for Qiniu's short-video save callbacks (device SDK, not served). */
public interface PLVideoSaveListener {
    void onSaveVideoSuccess(String filePath);

    void onSaveVideoFailed(int errorCode);

    void onSaveVideoCanceled();

    void onProgressUpdate(float percentage);
}
