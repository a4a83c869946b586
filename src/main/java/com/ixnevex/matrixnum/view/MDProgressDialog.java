/*
 * Builds the dialog in code with no layout file: a horizontal row holding a spinner and a text
 * label, padded on every side. Because it is not cancelable, neither the back key nor an outside
 * tap closes it, so it goes only when code dismisses it.
 */
package com.ixnevex.matrixnum.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The module's waiting dialog: a spinner and "加载中...", not cancelable while work runs. */
public class MDProgressDialog extends Dialog {

    public MDProgressDialog(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp times the screen density, e.g. 48 px at density 3.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setPadding(padding, 0, 0, 0);
        content.addView(text);
        setContentView(content);
        setCancelable(false);
    }
}
