/*
 * Both constructors just pass through to the parent class, and setRatioRequest forwards to its
 * setRatio, so all of the sizing happens in the parent.
 */
package com.pelbelio.news.mobile.live_xm.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The media module's ratio image view (height from width by a ratio, width / height) under the
 * name this module's layouts and binders use.
 */
public class XRatioImageView extends com.ixnevex.matrixnum.utils.XRatioImageView {

    public XRatioImageView(Context context) {
        super(context);
    }

    public XRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatioRequest(float ratio) {
        setRatio(ratio);
    }
}
