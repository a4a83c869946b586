/*
 * Ignores the given height spec and measures with AT_MOST and Integer.MAX_VALUE shifted right by
 * two. That size fits in the spec's size bits, which leave the top two bits for the mode. The list
 * thus takes the height of all its rows, and scrolling is left to the enclosing page.
 */
package com.pelnelix.ventures.usercenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list inside the page's scrolling list: as tall as all its rows, so the page scrolls, not it.
 */
public class MaxRecyclerView extends RecyclerView {

    public MaxRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
