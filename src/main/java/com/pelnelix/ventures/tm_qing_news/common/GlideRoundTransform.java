/*
 * Rounded-corner transform whose radius is given in dp and converted to pixels for
 * RoundTransformation.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;

/**
 * 圆角图片（半径为 dp）
 */
public class GlideRoundTransform extends RoundTransformation {

    public GlideRoundTransform(Context context, int radiusDp) {
        super(UIUtils.dip2px(context, radiusDp));
    }
}
