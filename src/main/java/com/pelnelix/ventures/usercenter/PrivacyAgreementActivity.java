/*
 * Shows the privacy policy by reusing PcMianzheshenminActivity with its "type" extra set to "1".
 */
package com.pelnelix.ventures.usercenter;

import android.os.Bundle;

import com.pelnelix.ventures.usercenter.view.PcMianzheshenminActivity;

/**
 * The privacy policy.
 */
public class PrivacyAgreementActivity extends PcMianzheshenminActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extra is set before super.onCreate so that the parent already sees it when it reads
        // its intent.
        getIntent().putExtra("type", "1");
        super.onCreate(savedInstanceState);
    }
}
