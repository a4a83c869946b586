/*
 * Each constructor fixes the list of platforms before the dialog is shown, and onCreate turns each
 * one into a tappable label with a tinted icon in the row. Changing the inputs after construction
 * has no effect. A tap closes the sheet and then calls the listener; the cancel button only closes
 * it.
 */
package com.pelnelix.ventures.share.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelix.ventures.R;
import com.pelnelix.ventures.share.bean.TMSharePlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * The sheet at the foot of the screen where the person picks where to share. Without a list of
 * platforms it offers WeChat (11), Moments (12), QQ (13), QZone (14) and copy link (21); the
 * WeChat-only sheet offers 11 and 12, the QQ-only sheet 13 and 14. A pick closes the sheet and
 * reports the type code.
 */
public class ShareDialog extends Dialog {

    public interface ShareTypeSelectListener {
        void onTypeSelect(int type);
    }

    private final ShareTypeSelectListener listener;
    /**
     * Filled once by a constructor and only read afterwards, in onCreate.
     */
    private final List<TMSharePlatform> platforms = new ArrayList<>();

    public ShareDialog(Context context, ShareTypeSelectListener listener, List<TMSharePlatform> sharePlatformList) {
        super(context);
        this.listener = listener;
        // The caller's entries are copied, so later changes to their list don't reach the dialog;
        // a null or empty list falls back to the five defaults.
        if (sharePlatformList != null && !sharePlatformList.isEmpty()) {
            platforms.addAll(sharePlatformList);
        } else {
            addDefault(context, 11, 12, 13, 14, 21);
        }
    }

    public ShareDialog(Context context, ShareTypeSelectListener listener, boolean wechatOnly) {
        super(context);
        this.listener = listener;
        addDefault(context, wechatOnly ? new int[]{11, 12} : new int[]{11, 12, 13, 14, 21});
    }

    /**
     * Only the boolean's position tells this overload from the WeChat-only one: true offers QQ and
     * QZone, false the same five as the default.
     */
    public ShareDialog(Context context, boolean qqOnly, ShareTypeSelectListener listener) {
        super(context);
        this.listener = listener;
        addDefault(context, qqOnly ? new int[]{13, 14} : new int[]{11, 12, 13, 14, 21});
    }

    private void addDefault(Context context, int... types) {
        for (int type : types) {
            platforms.add(new TMSharePlatform(type, context.getString(nameOf(type))));
        }
    }

    /**
     * Any unlisted code, 21 included, gets the copy-link name.
     */
    private static int nameOf(int type) {
        switch (type) {
            case 11:
                return R.string.share_wechat;
            case 12:
                return R.string.share_moments;
            case 13:
                return R.string.share_qq;
            case 14:
                return R.string.share_qzone;
            case 15:
                return R.string.share_wechat_target;
            default:
                return R.string.share_copy_link;
        }
    }

    /**
     * WeChat and the WeChat target (11 and 15) share a colour, and unlisted codes get the
     * copy-link colour.
     */
    private static int colorOf(int type) {
        switch (type) {
            case 11:
            case 15:
                return R.color.share_wechat;
            case 12:
                return R.color.share_moments;
            case 13:
                return R.color.share_qq;
            case 14:
                return R.color.share_qzone;
            default:
                return R.color.share_copy_link;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android refuses window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width at the bottom of the screen, as tall as its content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        LinearLayout row = findViewById(R.id.share_platform_ll);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (TMSharePlatform platform : platforms) {
            // Inflating against the row without attaching gives the item the row's layout
            // parameters; the layout's root must be a TextView for the cast.
            TextView item = (TextView) inflater.inflate(R.layout.item_share_platform, row, false);
            item.setText(platform.getName());
            // mutate gives each item its own drawable state, so tinting one icon does not recolour
            // the others loaded from the same resource.
            GradientDrawable icon = (GradientDrawable) getContext().getResources()
                    .getDrawable(R.drawable.share_platform_icon, null).mutate();
            icon.setColor(getContext().getResources().getColor(colorOf(platform.getType()), null));
            item.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            item.setOnClickListener(v -> {
                // The sheet is already dismissed by the time the listener runs.
                dismiss();
                if (listener != null) listener.onTypeSelect(platform.getType());
            });
            row.addView(item);
        }
        // Cancel closes the sheet without calling the listener, so the caller hears nothing.
        findViewById(R.id.share_cancel_tv).setOnClickListener(v -> dismiss());
    }
}
