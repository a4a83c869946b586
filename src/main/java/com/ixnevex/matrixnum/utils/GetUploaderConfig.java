/*
 * Keeps the application context rather than the caller's, so it holds no screen alive. Each
 * getUploader call builds a new UploadUtils on that context.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;

import com.pelnelix.ventures.devkit.utils.UploadUtils;

/** The uploader the module's publish screens use: the devkit's, to the news server's file store. */
public class GetUploaderConfig {

    private final Context context;

    public GetUploaderConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public UploadUtils getUploader() {
        return new UploadUtils(context);
    }
}
