/*
 * Both paths are computed once, when the class first loads. record.mp4 lies inside
 * VIDEO_STORAGE_DIR, so a scan of that folder for .mp4 files also sees it.
 */
package com.ixnevex.matrixnum.utils;

import android.os.Environment;

/** Where the short-video recorder keeps its sections and the joined recording. */
public class Config {

    public static final String VIDEO_STORAGE_DIR =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/ShortVideo/";
    public static final String RECORD_FILE_PATH = VIDEO_STORAGE_DIR + "record.mp4";
}
