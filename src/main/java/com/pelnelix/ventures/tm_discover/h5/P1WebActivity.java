/*
 * Hosts a web page in an H5Fragment under a themed title bar. onCreate styles the header, wires
 * the back button, builds the page address from getH5Url plus the server host, and adds the
 * fragment to the content container. Back presses go to FragmentBackHelper first and fall through
 * to the default behaviour only when it returns false.
 */
package com.pelnelix.ventures.tm_discover.h5;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tm_discover.R;
import com.pelnelix.ventures.tm_discover.common.CommonUtils;
import com.pelnelix.ventures.tm_discover.web.BaseH5Fragment;
import com.pelnelix.ventures.tm_discover.web.FragmentBackHelper;
import com.pelnelix.ventures.tm_discover.web.H5Fragment;

public class P1WebActivity extends TMActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_discover_activity_common_h5);
        TextView mTvBack = findViewById(R.id.discover_tv_back);
        TextView mTvTitle = findViewById(R.id.dc_title_tv);
        CommonUtils.setDrawableLeftColor(mTvBack);
        CommonUtils.setTitleColor(mTvTitle);
        CommonUtils.initTitleBar(this, findViewById(R.id.dc_base_header_rl));
        mTvBack.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            onBackPressed();
        });
        ((TextView) findViewById(R.id.dc_title_tv)).setText(getWebTitle());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // the page gets the server host without its scheme
        String params = TMServerConfig.BASE_URL.contains("https") ? TMServerConfig.BASE_URL.replace("https://", "") : TMServerConfig.BASE_URL.replace("http://", "");
        String url = getH5Url() + "?host=" + params;

        Bundle bundle = new Bundle();
        bundle.putString("load_url", url);
        BaseH5Fragment fragment = H5Fragment.newInstance(bundle);
        transaction.add(R.id.common_content_ll, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        if (!FragmentBackHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }


    /**
     * Subclasses override this and getWebTitle to point the activity at another page and title;
     * the title defaults to empty.
     */
    protected String getH5Url() {
        return "http://h5.example/application/fcpublic/web/p1.html";
    }

    protected String getWebTitle() {
        return "";
    }
}
