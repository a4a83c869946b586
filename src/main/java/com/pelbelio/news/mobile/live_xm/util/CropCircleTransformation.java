/*
 * Glide transformation that hands the work to TransformationUtils.circleCrop at the requested
 * size. equals, hashCode and the disk cache key all rest on the one ID constant, so every instance
 * counts as the same transformation in Glide's caches.
 */
package com.pelbelio.news.mobile.live_xm.util;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Crops a picture to a circle (avatars and logos).
 */
public class CropCircleTransformation extends BitmapTransformation {

    private static final String ID = "com.pelbelio.news.mobile.live_xm.util.CropCircleTransformation";

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CropCircleTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Changing ID changes the cache key, so pictures cached under the old key are no longer
        // found.
        messageDigest.update(ID.getBytes(CHARSET));
    }
}
