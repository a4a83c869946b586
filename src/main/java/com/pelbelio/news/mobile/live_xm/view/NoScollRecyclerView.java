/*
 * Replaces the height spec with AT_MOST of a very large size, so the list measures every row and
 * takes their total height while keeping the width spec it was given. Integer.MAX_VALUE >> 2 stays
 * within the spec's size bits.
 */
package com.pelbelio.news.mobile.live_xm.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list inside a scrolling page: as tall as all its rows, it doesn't scroll by itself.
 */
public class NoScollRecyclerView extends RecyclerView {

    public NoScollRecyclerView(Context context) {
        super(context);
    }

    public NoScollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
