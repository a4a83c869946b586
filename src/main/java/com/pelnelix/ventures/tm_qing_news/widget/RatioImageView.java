/*
 * An image view whose height is always its width divided by ratio, whatever height the parent
 * allows. setRatio changes the ratio and asks for a new layout.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 按宽高比（宽/高）定高的图片
 */
public class RatioImageView extends AppCompatImageView {

    private float ratio = 2.0f;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        // Zero or negative ratios are ignored, which keeps the division safe, and an equal ratio
        // skips a needless layout.
        if (ratio > 0 && ratio != this.ratio) {
            this.ratio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A width of 720 with ratio 2.0 gives an exact height of 360.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY));
    }
}
