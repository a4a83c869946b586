package com.pelnelix.ventures.devkit.common;

/** An upload's outcome: the file's address once stored, or why it failed; progress in percent. */
public interface UploadListener {

    void uploadComplete(String url);

    void uploadFail(String message);

    void updateProgress(int progress);
}
