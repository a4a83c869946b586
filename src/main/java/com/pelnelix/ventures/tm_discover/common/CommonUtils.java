package com.pelnelix.ventures.tm_discover.common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

/**
 * The discover pages' title bar: the stored theme colour behind it, its title and back in the
 * stored title text colour.
 */
public class CommonUtils {

    /** The back button: its left drawable (and its text, the arrow where there is no drawable) in the title colour. */
    public static void setDrawableLeftColor(TextView textView) {
        int color = Color.parseColor(TMSharedPUtil.getTMTitleTextColor(textView.getContext()));
        Drawable left = textView.getCompoundDrawables()[0];
        if (left != null) left.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        textView.setTextColor(color);
    }

    public static void setTitleColor(TextView textView) {
        textView.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(textView.getContext())));
    }

    public static void initTitleBar(Activity activity, View titleBar) {
        titleBar.setBackgroundColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(activity)));
    }
}
