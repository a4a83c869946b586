/*
 * A Glide BitmapTransformation that rounds corners. The constructor turns the dp radius into
 * pixels once, transform hands each bitmap and that radius to TransformationUtils.roundedCorners,
 * and the cache key carries the pixel radius.
 */
package com.pelnelix.ventures.usercenter.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Rounds a picture's corners by the radius given in dp.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private final int radius;

    public GlideRoundTransform(Context context, int dp) {
        radius = DisplayUtil.dip2px(context, dp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key includes the pixel radius, so images rounded with different radii, or on screens
        // of different density, are cached apart instead of one reusing the other's bitmap.
        messageDigest.update(("GlideRoundTransform" + radius).getBytes());
    }
}
