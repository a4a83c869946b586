/*
 * Loads the picker's pictures into views; the sizes are pixel bounds for the load.
 */
package com.ixnevex.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * How the picker loads the pictures it shows.
 */
public interface ImageEngine {
    /**
     * The thumbnail is square, resize pixels on each side.
     */
    void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri);

    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);
}
