/*
 * The callback pair DownloadApi.download uses: onLoad before the request, onFinish on the main
 * thread after a successful write.
 */
package com.pelnelix.ventures.usercenter.utils.download;

/**
 * A download's progress: onLoad when it starts, onFinish when it ends.
 */
public interface DownloadCallBack {

    void onLoad();

    void onFinish();
}
