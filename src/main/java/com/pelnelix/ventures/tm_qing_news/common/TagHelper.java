/*
 * Styles a tag label with the theme color from ServerConfig. It gives the label an unfilled
 * background with a 2 dp corner radius and a 0.5 dp outline. When the label contains the child
 * text view with id lable_type, that text gets the same color.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;

/**
 * 标签：主题色描边与文字
 */
public class TagHelper {

    public static void setBackGround(View label) {
        int color = ServerConfig.getThemeColor(label.getContext());
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(UIUtils.dip2px(label.getContext(), 2));
        drawable.setStroke(UIUtils.dip2px(label.getContext(), 0.5f), color);
        label.setBackground(drawable);
        TextView text = label.findViewById(R.id.lable_type);
        if (text != null) {
            text.setTextColor(color);
        }
    }
}
