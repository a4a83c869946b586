/*
 * Wraps an AlertDialog built once in the constructor. The positive button starts
 * LoginByValidateCodeActivity, the negative one only dismisses, and show may be called again on
 * the same dialog.
 */
package com.pelnelix.ventures.usercenter.widget.dialog;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.pelnelix.ventures.usercenter.LoginByValidateCodeActivity;
import com.pelnelix.ventures.usercenter.R;

/**
 * Asks a person who is not signed in to log in first; "登录" opens the login screen.
 */
public class LoginDialog {

    private final AlertDialog dialog;

    public LoginDialog(Context context) {
        // The login screen is started from the passed context without FLAG_ACTIVITY_NEW_TASK, so
        // an Activity context is expected.
        dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.uc_login_first)
                .setPositiveButton(R.string.uc_login, (d, which) ->
                        context.startActivity(new Intent(context, LoginByValidateCodeActivity.class)))
                .setNegativeButton(R.string.uc_cancel, null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
