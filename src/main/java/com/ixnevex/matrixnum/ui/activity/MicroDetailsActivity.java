/*
 * Shows the detail page of one micro post. It sets up a themed title bar with fixed title text and
 * a back button that finishes the activity, reads the long mic_id extra and places a
 * MicDetailsFragment built from that id into the framlayout container.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.ui.MicDetailsFragment;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

/**
 *
 * 微说详情页面
 *
 */
public class MicroDetailsActivity extends TMActivity {

    /**
     * A missing mic_id extra leaves this at 0, and that 0 is still passed on to the fragment.
     */
    private long micId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_details);
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.mic_details_framelayout));
        TextView titleTextView = findViewById(R.id.image_media_title);
        ImageView imageView = findViewById(R.id.image_media_back);
        titleTextView.setText("动态详情");
        UITools.setImageColor(imageView);
        UITools.setTitleColor(titleTextView);
        imageView.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        //获取微视id
        micId = getIntent().getLongExtra("mic_id", 0);
        // Only the id crosses into the fragment, which is built through its newInstance factory;
        // the page contents are not handled in this activity.
        MicDetailsFragment detailsFragment = MicDetailsFragment.newInstance(micId);
        getSupportFragmentManager().beginTransaction().replace(R.id.framlayout, detailsFragment).commit();
    }
}
