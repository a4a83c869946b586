/*
 * Wraps a non-cancelable AlertDialog that asks for an authorization code and reports the user's
 * choice through OnAuthCodeListener. The constructor builds the view and wires both buttons.
 * Callers then attach a listener with the chainable setter and call show. Neither button closes
 * the dialog, so callers must call dismiss themselves.
 */
package com.pelnelix.ventures.tm_qing_news.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;

/**
 * 请输入授权码弹窗
 */
public class AuthCodeDialog {

    private AlertDialog mDialog;
    /**
     * This is read at click time, not at construction, so a listener set after the constructor
     * still gets events. With none set, clicks only reach the tracker.
     */
    private OnAuthCodeListener onAuthCodeListener;

    public AuthCodeDialog(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.tm_qing_news_dialog_auth_code, null);

        EditText editText = contentView.findViewById(R.id.et_auth_code);
        Button btnCancel = contentView.findViewById(R.id.btn_cancel);
        Button btnEnsure = contentView.findViewById(R.id.btn_ensure);
        btnEnsure.setTextColor(ServerConfig.getThemeColor(context));
        btnCancel.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            if (onAuthCodeListener != null) {
                onAuthCodeListener.onAuthCancel();
            }
        });
        btnEnsure.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            String authCode = editText.getText().toString();
            // An empty field shows a toast and skips onAuthEnsure, so the listener never gets an
            // empty code. Whitespace-only input still passes, because this check only tests for
            // zero length.
            if (TextUtils.isEmpty(authCode)) {
                ToastUtils.showToast(view.getContext(), "授权码为空");
            } else {
                if (onAuthCodeListener != null) {
                    onAuthCodeListener.onAuthEnsure(authCode);
                }
            }
        });

        mDialog = new AlertDialog.Builder(context, R.style.NewsCommonDialog).setView(contentView).create();
        // Back presses and outside taps are both blocked. Only the cancel button's listener or an
        // explicit dismiss call can end the dialog.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
    }

    public AuthCodeDialog setOnAuthCodeListener(OnAuthCodeListener onAuthCodeListener) {
        this.onAuthCodeListener = onAuthCodeListener;
        return this;
    }

    public void show() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public interface OnAuthCodeListener {

        /**
         * 取消授权
         */
        void onAuthCancel();

        /**
         * 确认授权码
         *
         * @param authCode 授权码
         */
        void onAuthEnsure(String authCode);
    }

}
