/*
 * Adds spacing around the items of a single-row or single-column RecyclerView. The gap size is
 * fixed at construction, and which edges get a gap depends on the orientation and the item's
 * adapter position.
 */
package com.ixnevex.tvlive2.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.tvlive2.UITools;

//线性布局分隔器
public class LinearSpaceItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;
    /**
     * Gap in pixels. The constructor replaces this default with the value it passes through
     * UITools.dip2px.
     */
    private int mDividerHeight = 20;
    /**
     * Expected item count, used only to find the last position (itemLength - 1). It is not read
     * from the adapter, so it must match the data for the last-item case to apply.
     */
    private int itemLength = 0;
    private int mOrientation;

    public LinearSpaceItemDecoration(Context context, int orientation, int dividerHeight, int itemLength) {
        mOrientation = orientation;
        mDividerHeight = UITools.dip2px(context, dividerHeight);
        this.itemLength = itemLength;
        // The orientation is stored first and checked afterwards, so an unsupported value makes
        // the constructor throw.
        setOrientation(orientation);
    }

    private void setOrientation(int orientation) {
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (mOrientation == VERTICAL_LIST) {
            if (parent.getChildAdapterPosition(view) == 0) {
                // In a vertical list, only position 0 gets a top gap. Every item gets left and
                // right gaps, and none gets a bottom gap.
                outRect.set(mDividerHeight, mDividerHeight, mDividerHeight, 0);
            } else if (parent.getChildAdapterPosition(view) == itemLength - 1) {
                outRect.set(mDividerHeight, 0, mDividerHeight, 0);
            } else {
                outRect.set(mDividerHeight, 0, mDividerHeight, 0);
            }
        } else {
            // Horizontal: every item gets a left gap, and the last item also gets a right gap. For
            // example, with a gap of 20 and itemLength 3, position 2 gets (20, 0, 20, 0) and
            // position 1 gets (20, 0, 0, 0).
            if (parent.getChildAdapterPosition(view) == itemLength - 1) {
                outRect.set(mDividerHeight, 0, mDividerHeight, 0);
            } else {
                outRect.set(mDividerHeight, 0, 0, 0);
            }
        }
    }
}
