/*
 * Loads the channel title typeface from assets. A missing or unreadable font gives null, which
 * callers must handle.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.graphics.Typeface;

/**
 * 频道标题字体（assets/TitleFont.ttc），没有时为 null
 */
public class FontUtils {

    public static Typeface getIndicatorTypeFace(Context context) {
        try {
            return Typeface.createFromAsset(context.getAssets(), "TitleFont.ttc");
        } catch (Exception e) {
            return null;
        }
    }
}
