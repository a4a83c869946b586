/*
 * Loads the picker's pictures with Glide, bounded to the sizes it is given.
 */
package com.ixnevex.matisse.engine.impl;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixnevex.matisse.engine.ImageEngine;

/** The picker's pictures loaded through Glide. */
public class GlideEngine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri) {
        // Loads at resize x resize and center-crops, so the square thumbnail is filled without
        // distortion.
        Glide.with(context).load(uri).override(resize, resize).centerCrop().into(imageView);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // Loads within resizeX x resizeY with no crop.
        Glide.with(context).load(uri).override(resizeX, resizeY).into(imageView);
    }
}
