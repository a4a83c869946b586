/*
 * Hosts the show's programme list in a single screen. It sets up and colours the title bar, with a
 * back button that closes the activity. It reads show_type and show_id from the intent and puts a
 * ShowListFragment built from them into container_frameLayout.
 */
package com.ixnevex.tvlive2.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.ixnevex.tvlive2.UITools;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.TitleChange;
import com.xw.tvlive2.R;

/**
 * 节目页面
 */

public class ShowListActivity extends TMActivity {

    @SuppressLint("CommitTransaction")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_list_tv_live2);
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.title_container));
        ImageView finishImage = findViewById(R.id.iv_back);
        TextView titles = findViewById(R.id.text_title_subsc);
        UITools.setImageColor(finishImage);
        UITools.setTitleColor(titles);
        finishImage.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });

        String showType = getIntent().getStringExtra("show_type");
        int showId = getIntent().getIntExtra("show_id",0);
        // finish() does not return from onCreate. The fragment below is still created with a
        // showId of 0 while the activity closes.
        if(showId == 0){
            UITools.toastShowLong(this,"参数错误");
            finish();
        }
        ShowListFragment showListFragment = ShowListFragment.newInstance(showId ,showType);
        getSupportFragmentManager().beginTransaction().replace(R.id.container_frameLayout, showListFragment).commitAllowingStateLoss();
    }
}
