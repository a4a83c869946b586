/*
 * Glide transformation that rounds all four corners of a loaded image with a fixed pixel radius,
 * leaving the drawing to TransformationUtils.roundedCorners. The cache key, equality and hash all
 * combine the class name with the radius, so Glide reuses a cached result only for the same
 * radius.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 圆角图片（半径为像素）
 */
public class RoundTransformation extends BitmapTransformation {

    private final int radius;

    public RoundTransformation(int radius) {
        // Clamps the radius to at least 1, so 0 or -5 becomes 1 before it reaches roundedCorners.
        this.radius = Math.max(1, radius);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((getClass().getName() + radius).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((RoundTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return (getClass().getName() + radius).hashCode();
    }
}
