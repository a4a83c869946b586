/*
 * A RecyclerView decoration that gives every item a bottom gap of space pixels and, for type 1
 * only, half that gap on each side.
 */
package com.pelnelix.ventures.usercenter.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between a list's items: type 0 below each, type 1 around each cell of a grid.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int type;

    public SpaceItemDecoration(int space, int type) {
        this.space = space;
        this.type = type;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
        // Neighbouring cells each give half, so the gap between them is about space. With an odd
        // space such as 9, the integer halves are 4, and the gap is 8.
        if (type == 1) {
            outRect.left = space / 2;
            outRect.right = space / 2;
        }
    }
}
