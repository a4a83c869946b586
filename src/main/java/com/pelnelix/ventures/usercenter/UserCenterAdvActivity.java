/*
 * Opens a user-centre link in the shared web screen by copying the link extra into LOAD_URL and
 * putting the given title in the title bar.
 */
package com.pelnelix.ventures.usercenter;

import android.os.Bundle;
import android.widget.TextView;

import com.pelnelix.ventures.base.TMWebActivity;
import com.pelnelix.ventures.config.TMConstant;

/**
 * A link from the user centre (a banner, a menu entry, a notice) on the web:
 * "launchAdvertisingLinksAndroid", titled "launchAdvertisingTitleAndroid" until the page names itself.
 */
public class UserCenterAdvActivity extends TMWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before super.onCreate, which is where TMWebActivity reads LOAD_URL.
        getIntent().putExtra(TMConstant.BundleParams.LOAD_URL, getIntent().getStringExtra("launchAdvertisingLinksAndroid"));
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(com.pelnelix.ventures.R.id.title_tv)).setText(getIntent().getStringExtra("launchAdvertisingTitleAndroid"));
    }
}
