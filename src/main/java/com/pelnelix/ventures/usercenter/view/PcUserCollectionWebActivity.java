/*
 * Copies the "paramStr" extra into the LOAD_URL extra before super.onCreate, so the link is
 * already in the intent when TMWebActivity's onCreate runs.
 */
package com.pelnelix.ventures.usercenter.view;

import android.os.Bundle;

import com.pelnelix.ventures.base.TMWebActivity;
import com.pelnelix.ventures.config.TMConstant;

/**
 * A favourite or a message's page on the web: the link in "paramStr".
 */
public class PcUserCollectionWebActivity extends TMWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(TMConstant.BundleParams.LOAD_URL, getIntent().getStringExtra("paramStr"));
        super.onCreate(savedInstanceState);
    }
}
