/*
 * Reuses the personal application screen for organisations. It shows the organisation-name field,
 * relabels the name field as the contact, and takes both the type and the title from asset_type.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.os.Bundle;
import android.view.View;

/**
 * An organisation's application for a media account (MediaAttestActivity's other rows, extra
 * asset_type 2 an institution, 3 a company, 4 a government body, 5 another organisation): as a
 * person's, with the organisation's name.
 */
public class MediaAssetMechanismActivity extends MediaAssetPushActivity {
    private static final String[] TITLES = {"机构认证", "企业认证", "政府认证", "其他组织认证"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, because the fields are found there and are null before it.
        editOrgName.setVisibility(View.VISIBLE);
        editRealName.setHint("联系人");
    }

    @Override
    protected int assetType() {
        return getIntent().getIntExtra("asset_type", 5);
    }

    @Override
    protected String titleText() {
        // The type is clamped to 2..5 before it is used as an index, so any value gets a title.
        // Example: 5 or a missing extra gives index 3, 0 gives index 0, and 9 gives index 3.
        return TITLES[Math.min(Math.max(assetType(), 2), 5) - 2];
    }
}
