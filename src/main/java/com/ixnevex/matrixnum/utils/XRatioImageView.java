/*
 * Keeps the height tied to the measured width: setRatio stores width divided by height and asks
 * for a new layout, and onMeasure lets the parent size the view first, then replaces only the
 * height.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view whose height follows its width by a ratio (width / height, e.g. 1.77 for 16:9). */
public class XRatioImageView extends AppCompatImageView {

    /**
     * Zero until setRatio is called; a value of zero or below leaves the normal measurement
     * untouched.
     */
    private float ratio;

    public XRatioImageView(Context context) {
        super(context);
    }

    public XRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) {
            int width = getMeasuredWidth();
            // E.g. width 1080 at ratio 1.77 gives 610.2, truncated by the int cast to 610.
            setMeasuredDimension(width, (int) (width / ratio));
        }
    }
}
