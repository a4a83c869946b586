/*
 * Static helpers that read the app's label and icon through the package manager, plus a
 * pass-through to the stored auto-play setting; getAppBitmap only delegates to getBitmap.
 */
package com.pelbelio.news.mobile.live_xm.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

/**
 * The app's own name and icon, shown as the creator of the module's items.
 */
public class AppInfoUtils {

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /** The app icon as a bitmap. */
    public static Bitmap getBitmap(Context context) {
        Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
        // A drawable without an intrinsic size reports -1; clamping to 1 keeps createBitmap from
        // throwing on a zero or negative size.
        int w = Math.max(1, icon.getIntrinsicWidth()), h = Math.max(1, icon.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, because a drawable draws into its bounds and those start
        // empty.
        icon.setBounds(0, 0, w, h);
        icon.draw(canvas);
        return bitmap;
    }

    public static Bitmap getAppBitmap(Context context) {
        return getBitmap(context);
    }

    /** The user's setting "play videos by themselves" (user centre). */
    public static boolean getVideoAutoPlay(Context context) {
        return TMSharedPUtil.getTMListVideoAutoPlay(context);
    }
}
