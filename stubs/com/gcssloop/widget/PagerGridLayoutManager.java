/*
 * Stand-in for gcssloop's PagerGridLayoutManager (com.gcssloop.widget, not served by a registry): lays
 * the items out in pages of rows x columns side by side, scrolls across them and tells its listener
 * the page count and the page that comes to rest.
 */
package com.gcssloop.widget;

import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    public interface PageListener {
        void onPageSizeChanged(int pageSize);

        void onPageSelect(int pageIndex);
    }

    private final int mRows;
    private final int mColumns;
    private final int mOnePage;
    private int mOffset;
    private int mPageCount = -1;
    private int mPage = -1;
    private PageListener mPageListener;

    /**
     * The orientation is ignored and pages always run side by side, unlike gcssloop's manager,
     * which also pages vertically when given VERTICAL.
     */
    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        mRows = rows;
        mColumns = columns;
        mOnePage = rows * columns;
    }

    public void setPageListener(PageListener pageListener) {
        mPageListener = pageListener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    int pageCount() {
        return (getItemCount() + mOnePage - 1) / mOnePage;
    }

    int offset() {
        return mOffset;
    }

    int firstPositionOfPage(int page) {
        return page * mOnePage;
    }

    int pageOf(int position) {
        return position / mOnePage;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int pages = pageCount();
        if (pages != mPageCount) {
            mPageCount = pages;
            if (mPageListener != null) mPageListener.onPageSizeChanged(pages);
        }
        mOffset = Math.max(0, Math.min(mOffset, (pages - 1) * pageWidth()));
        fill(recycler);
        selectPage();
    }

    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int width = pageWidth();
        int cellWidth = width / mColumns;
        int cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / mRows;
        for (int i = 0; i < getItemCount(); i++) {
            int page = i / mOnePage, inPage = i % mOnePage;
            int left = getPaddingLeft() + page * width + (inPage % mColumns) * cellWidth - mOffset;
            if (left + cellWidth <= 0 || left >= getWidth()) continue;
            int top = getPaddingTop() + (inPage / mColumns) * cellHeight;
            View child = recycler.getViewForPosition(i);
            addView(child);
            child.measure(View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(cellHeight, View.MeasureSpec.EXACTLY));
            layoutDecorated(child, left, top, left + cellWidth, top + cellHeight);
        }
    }

    private void selectPage() {
        int width = pageWidth();
        int page = width <= 0 ? 0 : (mOffset + width / 2) / width;
        if (page != mPage && getItemCount() > 0) {
            mPage = page;
            if (mPageListener != null) mPageListener.onPageSelect(page);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(0, (pageCount() - 1) * pageWidth());
        int target = Math.max(0, Math.min(max, mOffset + dx));
        int moved = target - mOffset;
        mOffset = target;
        fill(recycler);
        return moved;
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) selectPage();
    }

    @Override
    public void scrollToPosition(int position) {
        mOffset = pageOf(position) * pageWidth();
        requestLayout();
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int target = pageOf(targetPosition) * pageWidth();
        return new PointF(Integer.signum(target - mOffset), 0);
    }
}
