package com.pelbelio.news.mobile.live_xm.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

/**
 * The module's view and user helpers: title bar colours, sizes, the signed-in user.
 */
public class CommonUtils {

    /** The title bar in the stored title bar picture, or the theme colour. */
    public static void initTitleBar(Activity activity, View title) {
        if (title == null) {
            return;
        }
        Bitmap bitmap = TMSharedPUtil.getTMTitleBarColor(activity);
        if (bitmap != null) {
            title.setBackground(new BitmapDrawable(activity.getResources(), bitmap));
        } else {
            title.setBackgroundColor(ServerConfig.getThemeColor(activity));
        }
    }

    /** The title text in the stored title text colour. */
    public static void setTitleColor(TextView view) {
        try {
            view.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(view.getContext())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setImageColor(ImageView view) {
        try {
            view.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(view.getContext())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** The name a user posts under: nickname, then member name, then the phone number. */
    public static String getUserName(TMUser user) {
        if (!TextUtils.isEmpty(user.getMember_nickname())) {
            return user.getMember_nickname();
        }
        if (!TextUtils.isEmpty(user.getMember_name())) {
            return user.getMember_name();
        }
        return user.getMobile();
    }

    /** The signed-in user, or null after opening the login page (or a toast when there is none). */
    public static TMUser toLogin(Context context) {
        TMUser user = TMSharedPUtil.getTMUser(context);
        if (user == null || user.getMember_id() == 0) {
            try {
                context.startActivity(new Intent(context.getPackageName() + ".usercenter.login"));
            } catch (Exception e) {
                Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            }
            return null;
        }
        return user;
    }

    /** The status bar's height in px (0 when the system gives none). */
    public static float getStatusBarHeight(Context context) {
        return com.pelnelix.ventures.tm_qing_news.common.CommonUtils.getStatusBarHeight(context);
    }

    /** The screen's width in px. */
    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** A count as shown: over ten thousand in 万 (12345 shows 1.2万). */
    public static String getPointNumber(int count) {
        return com.pelnelix.ventures.tm_qing_news.common.UIUtils.getPointNumber(String.valueOf(count));
    }

    /** A title after its topic ("#topic# title"), the topic in the theme colour. */
    public static SpannableString getSpannableString(Context context, String title, String topic) {
        String tag = "#" + topic + "# ";
        SpannableString text = new SpannableString(tag + (title == null ? "" : title));
        text.setSpan(new ForegroundColorSpan(ServerConfig.getThemeColor(context)), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
