/*
 * A pager title text view with two colors: the normal text color shown while deselected and a clip
 * color shown while selected. The indicator calls onSelected and onDeselected to switch between
 * them; scroll progress is ignored, so the change happens at once.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 视频页的标题：未选中用文字颜色，选中时用剪裁色（主题色），字体为传入的标题字体（可为空）
 */
public class ClipPagerTitleView extends TextView implements IPagerTitleView {

    private int mTextColor;
    private int mClipColor;

    public ClipPagerTitleView(Context context, Typeface typeface) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        if (typeface != null) {
            setTypeface(typeface);
        }
    }

    @Override
    public void setTextColor(int color) {
        // Remembered so onDeselected can put it back after selection changed the shown color.
        mTextColor = color;
        super.setTextColor(color);
    }

    public void setClipColor(int color) {
        mClipColor = color;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // Calls the super method so mTextColor keeps the normal color; if setClipColor was never
        // called the color is 0, fully transparent.
        super.setTextColor(mClipColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.setTextColor(mTextColor);
    }

    /**
     * Left empty: no color blend while swiping between pages.
     */
    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }
}
