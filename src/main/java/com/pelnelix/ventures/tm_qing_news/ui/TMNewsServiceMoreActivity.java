/*
 * Shows a service board's "more" page: the title from the "title" extra above a TMWebFragment that
 * loads the "url" extra. The board id from the "plate_id" extra is passed to the web page as its
 * "param" argument.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.base.TMWebFragment;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;

/**
 * 服务板块的“更多”：标题与板块给出的页面（url）
 */
public class TMNewsServiceMoreActivity extends TMActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_activity_more);
        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        TextView title = findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("title"));
        CommonUtils.setTitleColor(title);
        findViewById(R.id.back).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        // A restored activity already has its web fragment back from the fragment manager, so one
        // is added only on a first creation.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putString(TMConstant.BundleParams.LOAD_URL, getIntent().getStringExtra("url"));
            // The id is read with getStringExtra, so it reaches the page only when the sender put
            // it as a String.
            bundle.putString("param", getIntent().getStringExtra("plate_id"));
            getSupportFragmentManager().beginTransaction().add(R.id.more_container, TMWebFragment.newInstance(bundle)).commit();
        }
    }
}
