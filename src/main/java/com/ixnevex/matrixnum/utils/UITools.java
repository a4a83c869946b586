/*
 * Stateless static helpers that the other screens call directly. Colour helpers read stored
 * strings through TMSharedPUtil and fall back to fixed colours when a value is missing or
 * unparsable. toLogin is the sign-in gate: callers such as CommunityUtils stop when it returns
 * null. The file helpers swallow failures and return null or a partly empty object instead of
 * throwing.
 */
package com.ixnevex.matrixnum.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaMetadataRetriever;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnevex.matrixnum.bean.VideoInfo;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Screen helpers of the media-account module: sizes, toasts, the title bar in the stored colours,
 * the sign-in gate, counts and topic text, and video covers.
 */
public class UITools {

    public static int dip2px(Context context, float dp) {
        // Rounds to the nearest pixel, e.g. 3dp at density 1.5 is 4.5+0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void toastShowLong(Context context, String msg) {
        // Skips a null context and an empty message, so callers can pass a server message that may
        // be missing.
        if (context == null || TextUtils.isEmpty(msg)) return;
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /** The signed-in member; with none, the login screen is opened and null is returned. */
    public static TMUser toLogin(Context context) {
        if (context == null) return null;
        TMUser user = TMSharedPUtil.getTMUser(context);
        // A stored user whose member_id is 0 or less counts as signed out.
        if (user != null && user.getMember_id() > 0) return user;
        // The login screen is found by an action built from the app's package name and limited to
        // that package. When nothing resolves, nothing opens, but null is still returned.
        Intent intent = new Intent(context.getPackageName() + ".usercenter.login").setPackage(context.getPackageName());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context.getPackageManager().resolveActivity(intent, 0) != null) context.startActivity(intent);
        return null;
    }

    /** Paints a title bar in the stored title bar colour (the theme colour when none is stored). */
    public static void initTitleBar(Activity activity, View titleBar) {
        if (titleBar == null) return;
        // Fallback chain: the stored title bar colour, else the stored theme colour, else white.
        // An unparsable string counts as missing at each step.
        titleBar.setBackgroundColor(parse(TMSharedPUtil.getTMTitleBarRgbColor(activity),
                parse(TMSharedPUtil.getTMThemeColor(activity), Color.WHITE)));
    }

    /** Paints a title bar in the colour given. */
    public static void initTitleBar(Activity activity, View titleBar, int color) {
        if (titleBar != null) titleBar.setBackgroundColor(color);
    }

    public static void setTitleColor(TextView textView) {
        if (textView == null) return;
        // Title text and title icons share the stored title text colour, black when none is
        // stored.
        textView.setTextColor(parse(TMSharedPUtil.getTMTitleTextColor(textView.getContext()), Color.BLACK));
    }

    public static void setImageColor(ImageView imageView) {
        if (imageView == null) return;
        imageView.setColorFilter(parse(TMSharedPUtil.getTMTitleTextColor(imageView.getContext()), Color.BLACK), PorterDuff.Mode.SRC_IN);
    }

    public static void setTextSpance(TextView textView) {
        // The second argument is the line-height multiplier, which MediaGetConfig.getSpace keeps
        // in ServerConfig.
        textView.setLineSpacing(0, ServerConfig.textViewLineSpance);
    }

    private static int parse(String color, int fallback) {
        try {
            // Color.parseColor throws IllegalArgumentException on an unknown string, which is
            // caught so the fallback is used.
            return TextUtils.isEmpty(color) ? fallback : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /** A count as shown: below ten thousand as is, above in 万 with one decimal (12345 → 1.2万). */
    public static String int2String(int count) {
        if (count < 10000) return String.valueOf(count);
        // Locale.ROOT keeps a dot as the decimal mark on every device. %.1f rounds, so 99999 shows
        // as 10.0万.
        return String.format(java.util.Locale.ROOT, "%.1f万", count / 10000f);
    }

    /** A post's text led by its topic as "#topic#" in the theme colour. */
    public static CharSequence getSpannableString(Context context, String content, String topicName) {
        if (content == null) content = "";
        // Without a topic the plain text comes back, not a Spannable.
        if (TextUtils.isEmpty(topicName)) return content;
        String topic = "#" + topicName + "#";
        SpannableString text = new SpannableString(topic + content);
        // Only the "#topic#" prefix is coloured, e.g. topic "news" colours the first 6 characters.
        text.setSpan(new ForegroundColorSpan(ServerConfig.getThemeColor(context)), 0, topic.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    public static void closeKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        // A null label becomes "", so callers such as shareMic always get a string.
        return label == null ? "" : label.toString();
    }

    /** A video's frame (MediaMetadataRetriever option, e.g. 2 = closest sync frame) and its size. */
    public static VideoInfo getVideoThumbnail(String path, int option) {
        VideoInfo info = new VideoInfo();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // A negative time lets the retriever choose a representative frame rather than one at
            // a given moment.
            info.setBitmap(retriever.getFrameAtTime(-1, option));
            info.setWidth(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.setHeight(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // release always runs to free the retriever, and any failure of release itself is
                // ignored.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return info;
    }

    /** The newest video recorded into a folder (the short-video recorder's), or null when there is none. */
    public static String getNewsShort(String dir) {
        // Only names ending in .mp4 count. listFiles returns null when the folder is missing or
        // unreadable, which the check below handles.
        File[] files = new File(dir).listFiles((folder, name) -> name.endsWith(".mp4"));
        File newest = null;
        if (files != null) {
            for (File file : files) {
                // Only a strictly newer file replaces the current pick, so among equal times the
                // first one listed is kept.
                if (newest == null || file.lastModified() > newest.lastModified()) newest = file;
            }
        }
        return newest == null ? null : newest.getAbsolutePath();
    }

    /** Saves a picture as a JPEG in the app's picture folder and returns its path (null without one). */
    public static String saveImageToGallery(Context context, Bitmap bitmap, String prefix) {
        if (bitmap == null) return null;
        // Falls back to internal storage when external files are unavailable.
        File dir = new File(context.getExternalFilesDir(null) == null ? context.getFilesDir() : context.getExternalFilesDir(null), "pictures");
        if (!dir.exists() && !dir.mkdirs()) return null;
        // The millisecond timestamp keeps names distinct for repeated saves with the same prefix.
        File file = new File(dir, prefix + "_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Compresses at JPEG quality 90. Any write failure is logged and gives null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
