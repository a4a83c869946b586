/*
 * Adds a fixed gap before every item of a RecyclerView except the first, on the left for
 * orientation 0 and on top otherwise. The gap is given in dp and turned into pixels once, in the
 * constructor.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项之间的间距（dp）：orientation 0 横向，1 纵向
 */
public class LinearSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int space;

    public LinearSpaceItemDecoration(Context context, int orientation, int spaceDp) {
        this.orientation = orientation;
        // Rounded to the nearest pixel: 8 dp at density 2.75 gives 22 plus 0.5, truncated to 22.
        this.space = (int) (spaceDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Leaving the first item alone puts gaps only between items, never before the list.
        if (parent.getChildAdapterPosition(view) == 0) {
            return;
        }
        if (orientation == 0) {
            outRect.left = space;
        } else {
            outRect.top = space;
        }
    }
}
