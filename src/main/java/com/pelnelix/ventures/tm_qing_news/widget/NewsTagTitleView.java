/*
 * Wraps an inner pager title view in a frame that adds horizontal padding from the margin list and
 * draws a theme-colored bar under the inner view while selected. Selection callbacks set a flag,
 * pass on to the inner title and trigger a redraw; onDraw reads the flag to decide whether to draw
 * the bar. The inner view must be set with setInnerTitleView before callbacks can reach it.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.pojo.IndicatorMarginResp;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.List;

/**
 * 频道标题：包住内部标题，按 marginList 中本位置的间距留白，选中时下方画主题色短线
 */
public class NewsTagTitleView extends FrameLayout implements IPagerTitleView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IPagerTitleView innerTitleView;
    private boolean selected;

    public NewsTagTitleView(Context context, List<IndicatorMarginResp> marginList, int position) {
        super(context);
        // A FrameLayout skips onDraw by default, so without this the bar would never appear.
        setWillNotDraw(false);
        // A position past the list's end, or a null list, leaves the frame with no padding.
        if (marginList != null && position < marginList.size()) {
            IndicatorMarginResp margin = marginList.get(position);
            setPadding(margin.leftMargin, 0, margin.rightMargin, 0);
        }
    }

    public void setThemeColor(int color) {
        paint.setColor(color);
    }

    /**
     * Replaces any earlier inner view; a title that is not a View still gets callbacks but is not
     * shown.
     */
    public void setInnerTitleView(IPagerTitleView titleView) {
        innerTitleView = titleView;
        removeAllViews();
        if (titleView instanceof View) {
            // Centered at its own width and the frame's full height.
            addView((View) titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    public String getTitle() {
        // An empty string when the inner title is not a TextView.
        return innerTitleView instanceof TextView ? ((TextView) innerTitleView).getText().toString() : "";
    }

    @Override
    public boolean isSelected() {
        // Reports the flag set by the pager callbacks, not the View's own selected state.
        return selected;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bar covers the middle half of the child, 3 dp high at the bottom: a child from 20 to
        // 100 px gives a bar from 40 to 80.
        if (selected && getChildCount() > 0) {
            View child = getChildAt(0);
            float h = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRect(child.getLeft() + child.getWidth() / 4f, getHeight() - h,
                    child.getRight() - child.getWidth() / 4f, getHeight(), paint);
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        selected = true;
        if (innerTitleView != null) innerTitleView.onSelected(index, totalCount);
        // Needed so onDraw runs again and the bar appears or disappears.
        invalidate();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        selected = false;
        if (innerTitleView != null) innerTitleView.onDeselected(index, totalCount);
        invalidate();
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Passed through untouched; this frame adds nothing while swiping.
        if (innerTitleView != null) innerTitleView.onLeave(index, totalCount, leavePercent, leftToRight);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (innerTitleView != null) innerTitleView.onEnter(index, totalCount, enterPercent, leftToRight);
    }
}
