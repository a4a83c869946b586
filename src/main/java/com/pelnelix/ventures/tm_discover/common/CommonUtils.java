/*
 * Helpers for the discover screens. The title bar and back button take the theme and title text
 * colours stored in TMSharedPUtil, and there are conversions for pixels and dates. Each method
 * reads the stored colour again on every call, so a changed colour shows the next time a screen
 * calls it.
 */
package com.pelnelix.ventures.tm_discover.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The discover pages' title bar: the stored theme colour behind it, its title and back in the
 * stored title text colour.
 */
public class CommonUtils {

    /** The back button: its left drawable (and its text, the arrow where there is no drawable) in the title colour. */
    public static void setDrawableLeftColor(TextView textView) {
        // Color.parseColor throws IllegalArgumentException when the stored string is not a colour.
        int color = Color.parseColor(TMSharedPUtil.getTMTitleTextColor(textView.getContext()));
        Drawable left = textView.getCompoundDrawables()[0];
        // Index 0 is the left drawable. mutate gives this view its own copy, so the tint does not
        // spread to other views that use the same resource.
        if (left != null) left.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        textView.setTextColor(color);
    }

    public static void setTitleColor(TextView textView) {
        textView.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(textView.getContext())));
    }

    public static void initTitleBar(Activity activity, View titleBar) {
        titleBar.setBackgroundColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(activity)));
    }

    /** 状态栏高度（像素），系统没有该尺寸时为 0 */
    public static float getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension.
        return resourceId > 0 ? context.getResources().getDimension(resourceId) : 0;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
        // plus 0.5 gives 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String dateFormat(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** 按格式解析的时间（毫秒） */
    public static long parseData(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            // A parse failure becomes an unchecked exception, so callers must pass text that
            // matches the pattern.
            throw new IllegalArgumentException(e);
        }
    }
}
