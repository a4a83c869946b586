/*
 * Passes its two colors to SlowLiveSpan, whose constructor takes the context last; measuring and
 * drawing all come from there.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;

import com.pelnelix.ventures.tm_qing_news.widget.label.SlowLiveSpan;

/**
 * 圆角底色的文字（广告角标）
 */
public class RoundBackgroundColorSpan extends SlowLiveSpan {

    public RoundBackgroundColorSpan(Context context, int backgroundColor, int textColor) {
        super(backgroundColor, textColor, context);
    }
}
