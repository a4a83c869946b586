/*
 * Loads URLs into image views through Glide with the module's placeholders, after gone() turns
 * away contexts that can no longer host a load. loadCenCropTop and loadHeadImage simply forward to
 * the center-crop and circle loads.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ixnevex.matrixnum.R;

/** Image loading of the media-account module through Glide: plain, cropped, round and rounded. */
public class GlideUtils {

    /**
     * Glide refuses to start a load for a destroyed Activity, so loads for a finishing or
     * destroyed Activity are dropped. Any other context is turned away only when null.
     */
    private static boolean gone(Context context) {
        if (context instanceof android.app.Activity) {
            android.app.Activity activity = (android.app.Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return context == null;
    }

    public static void nornalImage(Context context, String url, ImageView imageView) {
        if (gone(context)) return;
        Glide.with(context).load(url).placeholder(R.drawable.matrix_image_placeholder).into(imageView);
    }

    public static void loadCenCrop(Context context, String url, ImageView imageView) {
        if (gone(context)) return;
        Glide.with(context).load(url).apply(new RequestOptions().centerCrop().placeholder(R.drawable.matrix_image_placeholder)).into(imageView);
    }

    public static void loadCenCropTop(Context context, String url, ImageView imageView) {
        loadCenCrop(context, url, imageView);
    }

    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        if (gone(context)) return;
        // circleCropTransform cuts the image to a circle, and avatars get the head placeholder
        // instead of the generic one.
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform().placeholder(R.drawable.matrix_head_placeholder)).into(imageView);
    }

    public static void loadHeadImage(Context context, String url, ImageView imageView) {
        loadCircleImage(context, url, imageView);
    }

    public static void loadCornerImage(Context context, String url, ImageView imageView) {
        if (gone(context)) return;
        // CenterCrop runs before RoundedCorners, so the corners are cut from the already-cropped
        // image. The 4dp radius becomes 12px at density 3 (4*3+0.5 truncated).
        Glide.with(context).load(url).apply(new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(UITools.dip2px(context, 4)))
                .placeholder(R.drawable.matrix_image_placeholder)).into(imageView);
    }
}
