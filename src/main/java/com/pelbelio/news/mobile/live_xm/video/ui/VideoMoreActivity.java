/*
 * Shows the title bar of a plate's full list. The title comes from the "video_more_title" extra,
 * and CommonUtils tints the title and back icon. The back button finishes the page, and the rest
 * comes from the layout.
 */
package com.pelbelio.news.mobile.live_xm.video.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;

/**
 * A video plate's full list (video_more_title, video_more_plateid, video_style).
 */
public class VideoMoreActivity extends TMActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_more);
        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        ImageView back = findViewById(R.id.back);
        TextView title = findViewById(R.id.title);
        // A missing extra gives null, which TextView shows as empty text.
        title.setText(getIntent().getStringExtra("video_more_title"));
        CommonUtils.setTitleColor(title);
        CommonUtils.setImageColor(back);
        back.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
    }
}
