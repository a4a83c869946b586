/*
 * Shows a board's "more" page: the title from the intent's "title" extra above a
 * TMNewsNoLazyPageFragment that lists the news of the board whose id arrives in "plate_id".
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;

/**
 * 板块的“更多”：标题与该板块（plate_id）的资讯列表
 */
public class TMNewsListMoreActivity extends TMActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_activity_more);
        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        TextView title = findViewById(R.id.title);
        // A missing "title" extra leaves the title blank.
        title.setText(getIntent().getStringExtra("title"));
        CommonUtils.setTitleColor(title);
        findViewById(R.id.back).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // here would stack a second list.
        if (savedInstanceState == null) {
            TMNewsNoLazyPageFragment fragment = new TMNewsNoLazyPageFragment();
            Bundle bundle = new Bundle();
            // A missing "plate_id" gives 0, and the fragment then requests the list for plate 0.
            bundle.putInt("plate_id", getIntent().getIntExtra("plate_id", 0));
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.more_container, fragment).commit();
        }
    }
}
