/*
 * Builds and removes paths under app-private storage for start-ad files. getFilePath and
 * clearFilePath share startDir, so clearing a start id removes every ad type's files beneath it.
 */
package com.pelnelix.ventures.usercenter.utils.download;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Where the start ad's files are kept: files/&lt;package&gt;/start/&lt;start id&gt;/&lt;ad type&gt;/&lt;file name&gt;.
 */
public class FileUtils {

    private static File startDir(Context context, String packageName, int startId) {
        return new File(new File(context.getFilesDir(), packageName), "start/" + startId);
    }

    public static String getFilePath(Context context, String packageName, String url, int startId, int advType) {
        String name = Uri.parse(url).getLastPathSegment();
        // When the url has no last path segment, the decimal hashCode of the url string names the
        // file instead.
        if (TextUtils.isEmpty(name)) name = String.valueOf(url.hashCode());
        return new File(new File(startDir(context, packageName, startId), String.valueOf(advType)), name).getPath();
    }

    /** Deletes the files kept for that start id. */
    public static void clearFilePath(Context context, String packageName, int startId) {
        delete(startDir(context, packageName, startId));
    }

    /**
     * Deletes depth first, children before their folder, since File.delete fails on a non-empty
     * directory. listFiles returns null for plain files and missing paths, which ends the
     * recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }
}
