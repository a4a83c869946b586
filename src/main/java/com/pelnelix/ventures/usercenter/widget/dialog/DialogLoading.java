/*
 * A dialog in the TMDialog style holding only an indeterminate ProgressBar. It is not cancelable,
 * so back presses leave it open and the caller must dismiss it.
 */
package com.pelnelix.ventures.usercenter.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.pelnelix.ventures.usercenter.R;

/**
 * A spinning wheel shown while a request is out.
 */
public class DialogLoading extends Dialog {

    public DialogLoading(Context context) {
        super(context, R.style.TMDialog);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
