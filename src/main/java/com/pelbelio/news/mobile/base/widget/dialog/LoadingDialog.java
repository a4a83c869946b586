/*
 * Plain Dialog whose content comes from live_xm_dialog_loading, with a transparent window
 * background so only the layout's own drawing shows. Callers show and dismiss it themselves.
 */
package com.pelbelio.news.mobile.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.pelbelio.news.mobile.live_xm.R;

/**
 * A "please wait" dialog over a screen while it sends or loads.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_xm_dialog_loading);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}
