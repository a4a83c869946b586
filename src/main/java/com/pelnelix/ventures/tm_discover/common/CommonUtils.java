package com.pelnelix.ventures.tm_discover.common;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelnelix.ventures.tm_discover.R;

/**
 * The discover pages' title bar: the theme colour behind it (the app's colorPrimary), its title and
 * back in the title text colour.
 */
public class CommonUtils {

    /** The back button: its left drawable (and its text, the arrow where there is no drawable) in the title colour. */
    public static void setDrawableLeftColor(TextView textView) {
        int color = ContextCompat.getColor(textView.getContext(), R.color.tm_title_text_color);
        Drawable left = textView.getCompoundDrawables()[0];
        if (left != null) left.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        textView.setTextColor(color);
    }

    public static void setTitleColor(TextView textView) {
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.tm_title_text_color));
    }

    public static void initTitleBar(Activity activity, View titleBar) {
        titleBar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
    }
}
