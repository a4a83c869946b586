/*
 * Draws a SlowLiveSpan with the given background and text color -1, which as ARGB is opaque white.
 */
package com.pelnelix.ventures.tm_qing_news.widget.label;

import android.content.Context;

/**
 * 标题前的标签（置顶、专题）：主题色底白字
 */
public class IconTextSpan extends SlowLiveSpan {

    public IconTextSpan(Context context, int backgroundColor, String text) {
        super(backgroundColor, -1, context);
    }
}
