/*
 * Draws a SlowLiveSpan with the given background and text colors, passing the context last.
 */
package com.pelnelix.ventures.tm_qing_news.widget.label;

import android.content.Context;

/**
 * 标题前的状态标签（直播中、预告、回看）
 */
public class TopSpan extends SlowLiveSpan {

    public TopSpan(Context context, int backgroundColor, int textColor) {
        super(backgroundColor, textColor, context);
    }
}
