/*
 * Stand-in for gcssloop's PagerGridSnapHelper (see PagerGridLayoutManager): a fling or a drag comes
 * to rest at the start of a whole page.
 */
package com.gcssloop.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class PagerGridSnapHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        int page = manager.pageOf(manager.getPosition(targetView));
        // The y distance is always 0, so only horizontal paging snaps, while gcssloop's helper
        // also handles grids that page vertically.
        return new int[]{page * manager.pageWidth() - manager.offset(), 0};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        int width = manager.pageWidth();
        if (width <= 0) return null;
        return manager.findViewByPosition(manager.firstPositionOfPage((manager.offset() + width / 2) / width));
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        int width = manager.pageWidth();
        if (width <= 0 || manager.pageCount() == 0) return RecyclerView.NO_POSITION;
        int page = manager.offset() / width + (velocityX > 0 ? 1 : 0);
        return manager.firstPositionOfPage(Math.max(0, Math.min(manager.pageCount() - 1, page)));
    }
}
