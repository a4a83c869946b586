/*
 * A MagicIndicator page navigator that draws one dot per page, centred in the view, with the
 * selected page in mCircleColor and the rest light grey. Only onPageSelected, setCircleCount and
 * setCircleColor change what is drawn. Scroll offsets are ignored, so the highlight jumps between
 * dots rather than sliding.
 */
package com.pelnelix.ventures.tm_discover.navigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * 分页圆点：每页一个点，当前页为主题色，其余为浅灰
 */
public class DotNavigator extends View implements IPagerNavigator {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The dot radius and gap are 3dp and 8dp, turned into pixels once at construction.
     */
    private final float mRadius;
    private final float mSpacing;
    private int mCircleColor = Color.DKGRAY;
    private int mCircleCount;
    private int mSelected;

    public DotNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mSpacing = 8 * density;
    }

    public void setCircleColor(int circleColor) {
        mCircleColor = circleColor;
        invalidate();
    }

    public void setCircleCount(int circleCount) {
        mCircleCount = circleCount;
        // A selection past the new last page would highlight nothing, so it returns to the first
        // dot.
        if (mSelected >= circleCount) mSelected = 0;
        invalidate();
    }

    public int getCircleCount() {
        return mCircleCount;
    }

    public int getSelected() {
        return mSelected;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Total width of the row: 3 dots at density 2 (radius 6, spacing 16) give 3×12 + 2×16 =
        // 68. max keeps zero dots from subtracting a gap.
        float width = mCircleCount * 2 * mRadius + Math.max(0, mCircleCount - 1) * mSpacing;
        // x starts at the centre of the first dot, half the free width in from the left.
        float x = (getWidth() - width) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mCircleCount; i++) {
            mPaint.setColor(i == mSelected ? mCircleColor : Color.LTGRAY);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += 2 * mRadius + mSpacing;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mSelected = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        // This only redraws; a new page count must come through setCircleCount.
        invalidate();
    }
}
