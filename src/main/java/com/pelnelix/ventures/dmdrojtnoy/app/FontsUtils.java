/*
 * Replaces a static Typeface field by reflection with a font loaded from assets, so later uses of
 * that default get the new font.
 */
package com.pelnelix.ventures.dmdrojtnoy.app;

import android.content.Context;
import android.graphics.Typeface;

import com.pelnelix.ventures.log.TMLog;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static default fonts (DEFAULT, MONOSPACE, SERIF, SANS_SERIF) with a
 * font from the app's assets, so every view that uses that default shows the asset font.
 */
public class FontsUtils {

    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            // The field is static, so the target object is null. Any failure, such as an unknown
            // field name or a missing asset, is only logged and leaves the old font in place.
            field.set(null, typeface);
        } catch (Exception e) {
            TMLog.e("FontsUtils", "setDefaultFont: " + e.getMessage());
        }
    }
}
