/*
 * Adds nothing of its own: the constructor forwards the context and the radius in dp, so all
 * behaviour comes from the news module's class.
 */
package com.pelbelio.news.mobile.live_xm.util;

import android.content.Context;

/**
 * Rounded corners of a radius in dp (the news module's transformation) under this module's name.
 */
public class GlideRoundTransform extends com.pelnelix.ventures.tm_qing_news.common.GlideRoundTransform {

    public GlideRoundTransform(Context context, int radiusDp) {
        super(context, radiusDp);
    }
}
