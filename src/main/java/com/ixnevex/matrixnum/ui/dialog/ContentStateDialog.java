/*
 * Shows a centered, full-width dialog with a heading and a text body: type 1 gives a red heading
 * for a return reason, any other type a blue heading for a remark, with the reason string as the
 * body. The dialog is shown right away and no reference to it is kept, so only its close icon
 * dismisses it from code.
 */
package com.ixnevex.matrixnum.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

public class ContentStateDialog {

    /**
     * 退回原因
     */
    public void showDialog(String reason, Context context, int type) {
        Dialog dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_return_layout, null);
        ImageView tvCancel = (ImageView) view.findViewById(R.id.tv_cancel);
        TextView tvReason = (TextView) view.findViewById(R.id.text_reason);
        TextView tvContentState = (TextView) view.findViewById(R.id.content_state);
        if (type == 1) {
            tvContentState.setTextColor(Color.parseColor("#F31808"));
            tvContentState.setText("退回原因");
        } else {
            tvContentState.setTextColor(Color.parseColor("#02A7F0"));
            tvContentState.setText("备注");
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoTrackerAgent.onViewClick(view);
                dialog.dismiss();
            }
        });
        // The reason text is set the same way for both types; only the heading label and its
        // colour change with type.
        tvReason.setText(reason);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // requestFeature must run before setContentView, since the framework rejects window
        // features once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

}
