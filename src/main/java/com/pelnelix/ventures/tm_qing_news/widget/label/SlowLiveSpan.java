/*
 * A text span that draws its characters on a rounded, filled background with fixed padding.
 * getSize reports the text width plus padding so layout leaves room, and draw paints the box and
 * then the text with the span's own colors. Padding and corner radius are fixed in dp and turned
 * into pixels once.
 */
package com.pelnelix.ventures.tm_qing_news.widget.label;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

/**
 * 圆角底色的文字标签（直播状态等）
 */
public class SlowLiveSpan extends ReplacementSpan {

    private final int backgroundColor;
    private final int textColor;
    private final float padding;
    private final float radius;

    public SlowLiveSpan(int backgroundColor, int textColor, Context context) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2 these are 8 px of padding on each side and a 4 px corner radius.
        padding = 4 * density;
        radius = 2 * density;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // A 40 px wide text at padding 8 reserves 56 px; fm is left untouched, so the line height
        // does not change.
        return (int) (paint.measureText(text, start, end) + 2 * padding);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // The paint is shared with the rest of the text, so its color is saved here and restored
        // at the end.
        int color = paint.getColor();
        paint.setColor(backgroundColor);
        // The box spans the whole line from top to bottom and uses the same width getSize reports.
        canvas.drawRoundRect(new RectF(x, top, x + getSize(paint, text, start, end, null), bottom), radius, radius, paint);
        paint.setColor(textColor);
        // The text starts one padding in and sits on the line's baseline y.
        canvas.drawText(text, start, end, x + padding, y, paint);
        paint.setColor(color);
    }
}
