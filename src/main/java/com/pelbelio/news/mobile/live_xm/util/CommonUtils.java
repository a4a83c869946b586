/*
 * Static helpers for the module's screens: title bar styling from values TMSharedPUtil stores, dp
 * to px, the user's shown name and a login gate, counts and titles in the theme colour, and a box
 * blur done in plain Java. Nothing is cached, so each call reads preferences or resources afresh.
 */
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
import android.widget.FrameLayout;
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
        // A missing title view is ignored, so screens without a title bar can call this.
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
            // Color.parseColor throws on a null or malformed value; the catch then leaves the text
            // colour as it was.
            view.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(view.getContext())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setImageColor(ImageView view) {
        try {
            // Uses the same colour and catch as setTitleColor, applied here as the icon's tint.
            view.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(view.getContext())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // and adding 0.5 gives 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /** The name a user posts under: nickname, then member name, then the phone number. */
    public static String getUserName(TMUser user) {
        // user must not be null. isEmpty treats null and "" alike, so an empty nickname falls
        // through, and the phone number comes back even if it is empty.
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
        // A stored user with member id 0 counts as signed out, the same as no user.
        if (user == null || user.getMember_id() == 0) {
            try {
                // Opens login through an implicit action built from the package name; if
                // startActivity throws, a toast asking the user to log in first shows instead.
                // Either way the caller gets null and should stop.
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
        // Topic "news" and title "Hi" give "#news# Hi" with characters 0 to 7 coloured, the
        // trailing space included; a null title becomes empty.
        SpannableString text = new SpannableString(tag + (title == null ? "" : title));
        text.setSpan(new ForegroundColorSpan(ServerConfig.getThemeColor(context)), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /** The title bar drawn with this picture, stretched over it. */
    public static void initTitleBarBitMap(Activity activity, FrameLayout title, Bitmap bitmap) {
        // Unlike initTitleBar there is no theme colour fallback, so a null picture leaves the
        // background as it was.
        if (title == null || bitmap == null) {
            return;
        }
        BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
        drawable.setGravity(android.view.Gravity.FILL);
        title.setBackground(drawable);
    }

    /**
     * A blurred copy of the picture: each pixel the mean of the square of radius around it (twice
     * over, so the blur is soft). The picture itself is left as it is.
     */
    public static Bitmap rsBlur(Context context, Bitmap source, int radius) {
        int w = source.getWidth(), h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        // Runs a horizontal then a vertical box blur, twice over; repeated box blurs approximate a
        // Gaussian and are softer than a single pass.
        for (int pass = 0; pass < 2; pass++) {
            pixels = boxBlur(pixels, w, h, radius, true);
            pixels = boxBlur(pixels, w, h, radius, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Blurs each row (rows true) or each column: every output pixel is the truncated mean of each
     * channel over the pixels within radius, with the window cut off at the edges. For length 5
     * and radius 1, i 0 averages k 0 and 1, so n is 2. radius must be 0 or more; a negative one
     * leaves n at 0 and the division throws.
     */
    private static int[] boxBlur(int[] in, int w, int h, int radius, boolean rows) {
        int[] out = new int[in.length];
        int lines = rows ? h : w, length = rows ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = in[rows ? line * w + k : k * w + line];
                    // Alpha is taken with >>> 24 so no sign comes with it; the other channels
                    // shift and mask with 0xff so the sign of a negative ARGB int doesn't leak in.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Integer division rounds each mean down; radius 0 gives n 1 and copies the pixel
                // unchanged.
                out[rows ? line * w + i : i * w + line] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }

    /** What a card holds: a video's or an audio's length (type 1, 2), an album's number of items (3). */
    public static String getMediaType(Context context, String value, int type) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        // Type 1 prefixes 视频 (video), type 2 prefixes 音频 (audio), and type 3 reads 专辑 N个内容 (album,
        // N items), so value 12 gives 专辑 12个内容; any other type returns the value bare.
        switch (type) {
            case 1:
                return "视频 " + value;
            case 2:
                return "音频 " + value;
            case 3:
                return "专辑 " + value + "个内容";
            default:
                return value;
        }
    }

    /** As getMediaType, the kind in the theme colour. */
    public static SpannableString getMediaListType(Context context, String value, int type) {
        String text = getMediaType(context, value, type);
        SpannableString span = new SpannableString(text);
        // The kind is the text before the first space, such as 视频 in "视频 03:12", which colours
        // characters 0 to 2; kind > 0 skips colouring when there is no space or the text starts
        // with one.
        int kind = text.indexOf(' ');
        if (kind > 0) {
            span.setSpan(new ForegroundColorSpan(ServerConfig.getThemeColor(context)), 0, kind, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
