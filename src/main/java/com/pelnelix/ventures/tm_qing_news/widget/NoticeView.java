/*
 * A view flipper of news titles, one row per Information. addNotice rebuilds the rows, and each
 * row's click is tracked and then passed with its index and item to the listener. The listener is
 * read at click time, so one set after the rows exist still applies.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.List;

/**
 * 快讯：逐条翻动的标题，点击告知所点的一条
 */
public class NoticeView extends ViewFlipper {

    public interface OnNoticeClickListener {
        void onNoticeClick(int position, Information item);
    }

    private OnNoticeClickListener listener;

    public NoticeView(Context context) {
        super(context);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the XML constructor sets the three-second interval.
        setFlipInterval(3000);
    }

    public void setOnNoticeClickListener(OnNoticeClickListener listener) {
        this.listener = listener;
    }

    public void addNotice(List<Information> notices) {
        // Cleared before the null check, so passing null empties the flipper.
        removeAllViews();
        if (notices == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < notices.size(); i++) {
            Information item = notices.get(i);
            // A local copy of i, since the click lambda needs an effectively final value.
            int position = i;
            TextView row = (TextView) inflater.inflate(R.layout.tm_qing_news_plate_item_row, this, false);
            row.setText(item.informationTitle);
            row.setOnClickListener(v -> {
                // Tracking runs before the listener, and runs even when no listener is set.
                AutoTrackerAgent.onViewClick(v);
                if (listener != null) {
                    listener.onNoticeClick(position, item);
                }
            });
            addView(row);
        }
    }
}
