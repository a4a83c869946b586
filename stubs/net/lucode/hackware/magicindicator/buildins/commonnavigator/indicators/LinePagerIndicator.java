package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for MagicIndicator's LinePagerIndicator: a rounded line under the selected title, as
 * wide as the title (MODE_MATCH_EDGE), its text (MODE_WRAP_CONTENT) or the line width (MODE_EXACTLY).
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private int mode;
    private float lineWidth;
    private float lineHeight;
    private float roundRadius;
    private List<Integer> colors;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), (int) Math.ceil(lineHeight));
    }

    @Override
    public void onPageSelected(View titleView) {
        if (titleView == null) return;
        View parent = (View) titleView.getParent();
        float left = titleView.getLeft() + (parent == null ? 0 : parent.getLeft());
        float width = titleView.getWidth();
        float lineLeft = left;
        float lineRight = left + width;
        if (mode == MODE_EXACTLY) {
            lineLeft = left + (width - lineWidth) / 2;
            lineRight = lineLeft + lineWidth;
        } else if (mode == MODE_WRAP_CONTENT) {
            lineLeft = left + titleView.getPaddingLeft();
            lineRight = left + width - titleView.getPaddingRight();
        }
        line.set(lineLeft, 0, lineRight, lineHeight);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colors != null && !colors.isEmpty()) paint.setColor(colors.get(0));
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }
}
