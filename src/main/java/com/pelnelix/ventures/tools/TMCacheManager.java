/*
 * Reports and clears the app's internal and external cache folders. Both operations walk the
 * folders recursively; the total size is formatted as B, KB or MB. The external folder may be
 * null, and every step skips it in that case.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache folders (internal and external): their size, and clearing them.
 */
public class TMCacheManager {

    private static File[] folders(Context context) {
        return new File[]{context.getCacheDir(), context.getExternalCacheDir()};
    }

    public static String getTotalCacheSize(Context context) {
        long size = 0;
        for (File folder : folders(context)) size += sizeOf(folder);
        // Below 1024 bytes the count is shown as is; 1023 gives "1023B".
        if (size < 1024) return size + "B";
        // Locale.US keeps a dot as decimal separator: 1536 bytes gives "1.5KB".
        if (size < 1024 * 1024) return String.format(Locale.US, "%.1fKB", size / 1024.0);
        return String.format(Locale.US, "%.1fMB", size / 1024.0 / 1024.0);
    }

    public static void clearAllCache(Context context) {
        for (File folder : folders(context)) {
            File[] children = folder == null ? null : folder.listFiles();
            // Only the contents are deleted; the cache folders themselves stay.
            if (children != null) for (File child : children) delete(child);
        }
    }

    private static long sizeOf(File file) {
        // A null or missing file counts as zero.
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) for (File child : children) size += sizeOf(child);
        return size;
    }

    private static void delete(File file) {
        // Children go first because a folder must be empty before File.delete can remove it.
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }
}
