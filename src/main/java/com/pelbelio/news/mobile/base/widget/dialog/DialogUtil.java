/*
 * Builds bottom-anchored list dialogs and centred alert dialogs, and holds a camera-capture
 * launcher and screen-size helpers. The list dialogs turn strings or LiveType names into a white
 * vertical LinearLayout. Each row is a centred TextView tagged with its position and followed by a
 * 1px separator. setBottomOut then pins the window to the bottom edge at full screen width. A row
 * click is reported to AutoTrackerAgent, its index is passed to the listener, and the dialog is
 * cancelled. Alert dialogs are built, shown and then widened to 300dp. Every instance builder
 * reads themes, resources and strings through the shared mContext.
 */
package com.pelbelio.news.mobile.base.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelbelio.news.mobile.base.entity.LiveType;
import com.pelbelio.news.mobile.live_xm.R;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.io.File;
import java.util.List;

public class DialogUtil {

    /**
     * Source of themes, dimensions, colours and strings for every instance builder; take_photo
     * uses its own Activity argument instead.
     */
    public Context mContext;

    public DialogUtil(Context context) {
        this.mContext = context;
    }

    public Dialog createListDialog(DialogItemClickListener listener,
                                   String... items) {
        Dialog dialog = new Dialog(mContext,
                R.style.higgess_news_base_dialog);
        dialog.setContentView(createListView(dialog, listener, items));
        setBottomOut(dialog);
        return dialog;
    }

    public Dialog createListDialog(DialogItemClickListener listener,
                                   List<LiveType> items) {
        Dialog dialog = new Dialog(mContext, R.style.higgess_news_base_dialog);
        dialog.setContentView(createListView(dialog, listener, items));
        setBottomOut(dialog);
        return dialog;
    }

    /**
     * Launches the camera with request code 10000, so the caller's onActivityResult must check
     * that code. An output location is attached only when external storage is mounted; otherwise
     * the intent is started without EXTRA_OUTPUT.
     */
    public void take_photo(Activity context,File tempFile) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (hasSdcard()) {
            // Below API 24 the file path is passed as a file Uri. From 24 on, a MediaStore row
            // carrying the absolute path is inserted and the content Uri that insert returns is
            // passed instead.
            if (currentapiVersion < 24) {
                //7.0以下
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(tempFile));
            } else {
                // 7.0及以上通过 MediaStore 插入文件获取 Uri
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
            }
        }
        context.startActivityForResult(intent, 10000);
    }


    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // Only the exact MEDIA_MOUNTED state counts, so read-only mounts return false.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Anchors the window to the bottom-left corner with zero x/y offsets. Width is the full screen
     * width in pixels and height wraps the content rows. Both the back key and an outside touch
     * cancel the dialog.
     */
    private void setBottomOut(Dialog dialog) {
        Window w = dialog.getWindow();
        w.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        w.setWindowAnimations(R.style.slide_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = getScreenWidth(dialog.getContext());
        lp.height = LayoutParams.WRAP_CONTENT;
        lp.x = 0;
        lp.y = 0;
        w.setAttributes(lp);
    }

    private LinearLayout createListView(final Dialog dialog,
                                        final DialogItemClickListener listener, String... items) {
        // A null title means no header row is built.
        return createListView(dialog, listener, null, items);
    }

    private LinearLayout createListView(final Dialog dialog,
                                        final DialogItemClickListener listener, String title,
                                        String... items) {
        Context context = mContext;
        LinearLayout root = new LinearLayout(context);
        root.setBackgroundColor(Color.WHITE);
        root.setOrientation(LinearLayout.VERTICAL);
        int textColor = Color.parseColor("#767778");
        int textStyle = R.drawable.higgess_news_base_normal_white_click_bg;
        int padding = context.getResources().getDimensionPixelOffset(
                R.dimen.dialog_text_padding);
        int defaultLineColor = ContextCompat.getColor(context, R.color.higgess_news_base_default_line_color);
        // The header is clickable but has no listener, so tapping it neither notifies the listener
        // nor closes the dialog. Its separator keeps it visually apart from the first item.
        if (title != null) {
            TextView title_tv = new TextView(context);
            title_tv.setClickable(true);
            title_tv.setBackgroundResource(textStyle);
            title_tv.setTextColor(textColor);
            title_tv.setGravity(Gravity.CENTER);
            title_tv.setPadding(padding, padding, padding, padding);
            title_tv.setText(title);
            root.addView(title_tv);
            View lineView = new View(context);
            lineView.setBackgroundColor(defaultLineColor);
            root.addView(lineView, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 1));
        }
        // Each row's tag is its zero-based varargs position. For example, with items "Share" and
        // "Delete", tapping "Delete" calls itemClicked(1). A separator follows every row, the last
        // included. With no items only the white root (and any title) is shown.
        for (int i = 0; i < items.length; i++) {
            TextView view = new TextView(context);
            view.setTag(i);
            view.setClickable(true);
            view.setBackgroundResource(textStyle);
            view.setTextColor(textColor);
            view.setGravity(Gravity.CENTER);
            view.setPadding(padding, padding, padding, padding);
            view.setText(items[i]);
            // The order is fixed: the tracker records the click first, the listener then gets the
            // index, and only afterwards is the dialog cancelled, which also runs any cancel
            // listener set on it.
            view.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                listener.itemClicked((Integer) v.getTag());
                dialog.cancel();
            });
            root.addView(view);
            View lineView = new View(context);
            lineView.setBackgroundColor(defaultLineColor);
            root.addView(lineView, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 1));
        }
        return root;
    }

    /**
     * Same layout as the string version, but with no title, text in the app blue colour and row
     * text from getName. The running index gives the same zero-based positions as the list order.
     */
    private LinearLayout createListView(final Dialog dialog,
                                        final DialogItemClickListener listener, List<LiveType> items) {
        Context context = mContext;
        LinearLayout root = new LinearLayout(context);
        root.setBackgroundColor(Color.WHITE);
        root.setOrientation(LinearLayout.VERTICAL);
        int textColor = ContextCompat.getColor(context, R.color.higgess_news_base_app_blue_color);
        int textStyle = R.drawable.higgess_news_base_normal_white_click_bg;
        int padding = context.getResources().getDimensionPixelOffset(
                R.dimen.dialog_text_padding);
        int defaultLineColor = ContextCompat.getColor(context, R.color.higgess_news_base_default_line_color);
        int index = 0;
        for (LiveType item : items) {
            TextView view = new TextView(context);
            view.setTag(index++);
            view.setClickable(true);
            view.setBackgroundResource(textStyle);
            view.setTextColor(textColor);
            view.setGravity(Gravity.CENTER);
            view.setPadding(padding, padding, padding, padding);
            view.setText(item.getName());
            view.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                listener.itemClicked((Integer) v.getTag());
                dialog.cancel();
            });
            root.addView(view);
            View lineView = new View(context);
            lineView.setBackgroundColor(defaultLineColor);
            root.addView(lineView, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 1));
        }
        return root;
    }

    public interface DialogItemClickListener {
        void itemClicked(int index);
    }

    /**
     * Pixel width taken from the context's resource display metrics, which setBottomOut uses as
     * the dialog width.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        return metrics.widthPixels;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public Dialog createAlertDialog(final String message) {
        // With both listeners null only the confirm button is added, because the negative button
        // needs a cancel listener.
        return createAlertDialog(message, null, null);
    }

    public Dialog createAlertDialog(final String message, OnClickListener confirmListene, OnClickListener cancelListener) {
        // Fills the title, confirm and cancel texts from string resources, so only the message and
        // the listeners vary.
        return createAlertDialog(mContext.getString(R.string.higgess_news_base_alert), message,
                mContext.getString(R.string.higgess_news_base_confirm), mContext.getString(R.string.higgess_news_base_cancel),
                confirmListene, cancelListener);
    }

    public Dialog createAlertDialog(final String title, final String message, final String confirm, final String cancel, OnClickListener confirmListener, OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
                R.style.Alert_Dialog);
        // A null or empty title falls back to the default alert string.
        builder.setTitle(TextUtils.isEmpty(title) ? mContext.getString(R.string.higgess_news_base_alert) : title);
        builder.setMessage(message);
        builder.setPositiveButton(confirm, confirmListener);
        // When cancelListener is null the cancel text is ignored and no negative button appears.
        if (cancelListener != null) {
            builder.setNegativeButton(cancel, cancelListener);
        }
        Dialog dialog = builder.create();
        // Outside touches are ignored, but the dialog stays cancellable with the back key because
        // setCancelable is left at its default.
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is already visible when this method returns. Its width is written to the
        // window attributes after showing.
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Converted through the screen density. For example, at density 2.75 this is 300 * 2.75 +
        // 0.5 = 825.5, which truncates to 825 pixels.
        params.width = dip2px(mContext, 300);
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel instead of
        // truncating. For example, 7dp at density 1.5 gives 10.5 + 0.5 = 11, not 10.
        return (int) (dpValue * scale + 0.5f);
    }
}
