/*
 * Builds one AlertDialog whose choices report back through CallBack. callBack runs after the
 * system's per-app notification settings are opened. callCancel runs on the negative button, or
 * when the dialog is cancelled by back or a touch outside.
 */
package com.pelnelix.ventures.usercenter.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.pelnelix.ventures.usercenter.R;

/**
 * Asks to allow the app's notifications: "去开启" opens the system's notification settings for
 * the app, "取消" (or leaving the dialog) tells the caller no.
 */
public class RequestNoticeDialog {

    public interface CallBack {
        void callBack();

        void callCancel();
    }

    private final AlertDialog dialog;

    public RequestNoticeDialog(Context context, CallBack callBack) {
        // Button presses dismiss rather than cancel, so the cancel listener does not fire after
        // the negative button, and callCancel runs once per refusal.
        dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.uc_allow_notice)
                .setPositiveButton(R.string.uc_open_notice, (d, which) -> {
                    // ACTION_APP_NOTIFICATION_SETTINGS with EXTRA_APP_PACKAGE opens this app's
                    // page. callBack runs right after the page is started, before any change is
                    // made, so it cannot tell whether notifications are now on.
                    context.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName()));
                    callBack.callBack();
                })
                .setNegativeButton(R.string.uc_cancel, (d, which) -> callBack.callCancel())
                .setOnCancelListener(d -> callBack.callCancel())
                .create();
    }

    public void show() {
        dialog.show();
    }
}
