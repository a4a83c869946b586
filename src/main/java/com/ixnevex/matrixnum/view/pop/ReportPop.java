/*
 * Shows a fixed list of report reasons as a dropdown under an anchor view. Each row's click logs
 * the tap for tracking, dismisses the popup and passes the row's reason and the caller's object to
 * the listener. The type parameter only carries that object through, untouched.
 */
package com.ixnevex.matrixnum.view.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

/** A pop-up of report reasons under a view; the tapped reason goes to the listener with the item. */
public class ReportPop {

    /**
     * The order here is the order of the rows on screen; the listener receives the chosen string
     * itself, not its index.
     */
    static final String[] REASONS = {"违法违规", "虚假信息", "色情低俗", "广告营销", "谩骂攻击", "其他"};

    public interface OnReportListener<T> {
        void onReport(String reason, T obj);
    }

    public static <T> void show(View anchor, OnReportListener<T> listener, T obj) {
        Context context = anchor.getContext();
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        // The last argument makes the popup focusable, so it takes key events such as back.
        PopupWindow popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (String reason : REASONS) {
            TextView item = new TextView(context);
            item.setText(reason);
            item.setTextColor(Color.DKGRAY);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                // Dismissed before the callback runs, so the popup is gone even if the listener
                // throws.
                popup.dismiss();
                if (listener != null) listener.onReport(reason, obj);
            });
            list.addView(item);
        }
        popup.showAsDropDown(anchor);
    }
}
