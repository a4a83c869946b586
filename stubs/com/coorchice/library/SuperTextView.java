package com.coorchice.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for CoorChice's SuperTextView (not served by a registry): a TextView; the library's
 * drawing extras (corners, strokes, state drawables) are not rebuilt, the layout gives a background.
 */
public class SuperTextView extends TextView {

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
