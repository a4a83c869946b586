/*
 * Makes the folder if needed, then compresses the bitmap into a file there.
 */
package com.pelbelio.news.mobile.live_xm.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves a picture (a shot of the player) as a JPEG file.
 */
public class BitmapUtils {

    /** The file's path, or null when it couldn't be written. */
    public static String saveBitmap(Context context, String dir, String name, Bitmap bitmap) {
        File folder = new File(dir);
        // If the folder is missing and can't be made, the call returns null before any file is
        // opened.
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality is 90 of 100; a file of the same name is overwritten, and try-with-resources
            // closes the stream on both paths.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
