/*
 * Converts the dp gap to pixels once, at construction, and adds it before every item but the
 * first. The gap goes on the left for orientation 0 and on top for any other value.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Space between a list's items: before each but the first, horizontally (0) or vertically (1), in dp. */
public class LinearSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int space;

    public LinearSpaceItemDecoration(Context context, int orientation, int spaceDp) {
        this.orientation = orientation;
        this.space = UITools.dip2px(context, spaceDp);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The item at adapter position 0 gets no offset, so gaps appear only between items and
        // never before the list.
        if (parent.getChildAdapterPosition(view) == 0) return;
        if (orientation == 0) outRect.left = space;
        else outRect.top = space;
    }
}
