/*
 * setColor paints the text and a rounded outline in one colour, building a fresh background
 * drawable on each call.
 */
package com.pelnelix.ventures.usercenter.discount_coupon.common;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A goods card's label: its text and a thin frame in the label's colour.
 */
public class TagView extends TextView {

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        setTextColor(color);
        GradientDrawable frame = new GradientDrawable();
        // The stroke is one density unit rounded to whole pixels and never under 1, so at density
        // 2.75 it is 3 px.
        frame.setStroke(Math.max(1, Math.round(getResources().getDisplayMetrics().density)), color);
        frame.setCornerRadius(2 * getResources().getDisplayMetrics().density);
        setBackground(frame);
    }
}
