/*
 * Hosts a channel manager fragment under a themed title bar with a back button that closes the
 * screen. The fragment class is chosen once in onCreate from the static
 * ServerConfig.recommendSecend: the value 2 selects ClassChannelManagerFragment, and any other
 * value selects MediaChannelManagerFragment.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.ui.ClassChannelManagerFragment;
import com.ixnevex.matrixnum.ui.MediaChannelManagerFragment;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

public class MediaChannelManagerActivity extends TMActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_channel_manager);
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.title_container));
        ImageView imageView = findViewById(R.id.iv_back);
        UITools.setImageColor(imageView);
        // Each tap is reported to AutoTrackerAgent before the activity finishes.
        imageView.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            finish();
        });
        // replace swaps out whatever fragment is already in the fragmet_manager container instead
        // of adding a second one on top of it.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (ServerConfig.recommendSecend == 2) {
            ft.replace(R.id.fragmet_manager, new ClassChannelManagerFragment()).commit();
        } else {
            ft.replace(R.id.fragmet_manager, new MediaChannelManagerFragment()).commit();
        }
    }
}
