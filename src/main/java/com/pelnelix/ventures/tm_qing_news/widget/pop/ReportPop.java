/*
 * Shows a dimmed popup with an arrow beside an anchor view, offering a fixed set of report
 * reasons. Tapping a reason closes the popup and passes that reason's text, together with the
 * caller's object, to the listener.
 */
package com.pelnelix.ventures.tm_qing_news.widget.pop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.tm_qing_news.R;

import me.ingxin.android.views.pop.Popup;
import me.ingxin.android.views.pop.Popups;

public class ReportPop {

    /**
     * Receives the text shown on the tapped reason view, plus the object given to show, passed
     * through unchanged.
     */
    public interface OnReportListener<T> {
        void onReport(String reason, T obj);
    }

    public static <T> void show(View anchor, OnReportListener<T> listener, T obj) {
        Context context = anchor.getContext();
        Popup showReportPopup = Popups.popup(context);
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.tm_qing_news_layout_report, null);
        // One handler serves all six reasons. The reason is read from the tapped view's text, so
        // it follows the layout's strings, not the view ids.
        View.OnClickListener onClickListener = v -> {
            AutoTrackerAgent.onViewClick(v);
            onReport(showReportPopup, listener, obj, v);
        };
        view.findViewById(R.id.tv_report_weifa).setOnClickListener(onClickListener);
        view.findViewById(R.id.tv_report_xujia).setOnClickListener(onClickListener);
        view.findViewById(R.id.tv_report_seq).setOnClickListener(onClickListener);
        view.findViewById(R.id.tv_report_ad).setOnClickListener(onClickListener);
        view.findViewById(R.id.tv_report_mm).setOnClickListener(onClickListener);
        view.findViewById(R.id.tv_report_bk).setOnClickListener(onClickListener);
        showReportPopup
                .view(view)
                .dimAmount(.6f)
                .offsetX(-180)
                .bgColor(Color.WHITE)
                .preferredDirection(0)
                .arrow(true)
                .radius(10)
                .arrowSize(20, 20)
                .show(anchor);
    }

    /**
     * Dismisses first, so the popup closes even when the view is not a TextView or no listener is
     * set. In those cases nothing is reported.
     */
    private static void onReport(Popup popup, OnReportListener listener, Object obj, View v) {
        popup.dismiss();
        if (v instanceof TextView) {
            String reason = ((TextView) v).getText().toString();
            if (listener != null) {
                listener.onReport(reason, obj);
            }

        }
    }
}
