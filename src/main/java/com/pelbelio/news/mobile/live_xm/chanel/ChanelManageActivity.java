/*
 * Lets the member move channels of one type between their own list and the rest, then saves their
 * list. mWarp holds both lists from ChannelUtils; each tap moves one category between them, and
 * show rebuilds both boxes from scratch. Only the done button saves and answers RESULT_OK; back
 * finishes without saving, so edits are dropped.
 */
package com.pelbelio.news.mobile.live_xm.chanel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.pojo.VideoCategory;
import com.pelbelio.news.mobile.live_xm.util.ChannelUtils;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;

/**
 * The member's channels of a kind (extra "type"): a tap on one of theirs takes it away, a tap on
 * another adds it; "完成" keeps the choice and answers RESULT_OK.
 */
public class ChanelManageActivity extends TMActivity {

    private String mType;
    private ChannelUtils.ChannelWarp mWarp;
    private LinearLayout mMine, mOthers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_xm_activity_channel);
        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        mType = getIntent().getStringExtra("type");
        ImageView back = findViewById(R.id.back);
        TextView title = findViewById(R.id.title);
        TextView done = findViewById(R.id.tv_add);
        title.setText(R.string.live_xm_channels);
        done.setText(R.string.live_xm_done);
        done.setVisibility(TextView.VISIBLE);
        CommonUtils.setImageColor(back);
        CommonUtils.setTitleColor(title);
        CommonUtils.setTitleColor(done);
        back.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        done.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // Saves the edited list for mType before reporting RESULT_OK to the caller.
            ChannelUtils.saveMyChannel(this, mWarp.myChannel, mType);
            setResult(RESULT_OK);
            finish();
        });
        mMine = findViewById(R.id.my_channels);
        mOthers = findViewById(R.id.other_channels);
        // Loaded before show, which reads both of its lists; taps change those lists in place.
        mWarp = ChannelUtils.getChannelWarp(this, mType, null);
        show();
    }

    private void show() {
        fill(mMine, true);
        fill(mOthers, false);
    }

    private void fill(LinearLayout box, boolean mine) {
        // Every view is removed and recreated, so after each tap the boxes match the lists exactly
        // and keep their order.
        box.removeAllViews();
        for (VideoCategory category : mine ? mWarp.myChannel : mWarp.otherChannel) {
            TextView item = (TextView) LayoutInflater.from(this).inflate(R.layout.live_xm_item_channel, box, false);
            item.setText(category.getPlate_name());
            item.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (mine) {
                    // Removing the last channel is refused, so a list that opened non-empty can't
                    // be saved empty.
                    if (mWarp.myChannel.size() == 1) {
                        ToastUtil.showToast("至少保留一个频道");
                        return;
                    }
                    mWarp.myChannel.remove(category);
                    // The tapped category goes to the end of the other list, so moving it back
                    // doesn't restore its old place.
                    mWarp.otherChannel.add(category);
                } else {
                    mWarp.otherChannel.remove(category);
                    mWarp.myChannel.add(category);
                }
                show();
            });
            box.addView(item);
        }
    }
}
