/*
 * Callbacks through which an upload reports. UploadUtils posts every one of them to the main
 * looper.
 */
package com.pelnelix.ventures.devkit.common;

/**
 * How a file upload goes: its progress, then its address or why it failed (on the main thread).
 */
public interface UploadListener {
    void updateProgress(int progress);

    void uploadFail(String msg);

    void uploadComplete(String url);
}
