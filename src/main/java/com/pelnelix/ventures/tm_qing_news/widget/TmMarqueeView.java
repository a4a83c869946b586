/*
 * A single-line text view that scrolls as a marquee, started and stopped through its selected
 * state. init caps its width at the display width.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 单行滚动的文字（跑马灯）
 */
public class TmMarqueeView extends AppCompatTextView {

    public TmMarqueeView(Context context) {
        this(context, null);
    }

    public TmMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 scrolls forever.
        setMarqueeRepeatLimit(-1);
    }

    /** 按屏幕宽度准备滚动 */
    public void init(WindowManager windowManager) {
        setMaxWidth(windowManager.getDefaultDisplay().getWidth());
    }

    public void startScroll() {
        // A marquee moves only while its view is selected, so selection is the switch that
        // isScrolling reports back.
        setSelected(true);
    }

    public void stopScroll() {
        setSelected(false);
    }

    public boolean isScrolling() {
        return isSelected();
    }
}
