/*
 * Shows the agreement with agree and decline buttons and reports the choice as the activity
 * result. Launched with an isTop extra after agreement was stored, it opens the top or bottom main
 * screen instead and finishes.
 */
package com.pelnelix.ventures.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.dmdrojtnoy.R;

/**
 * The user agreement. Agreeing answers RESULT_OK (the start screen stores it and goes on);
 * declining leaves the app. Opened with "isTop" once the agreement is stored, it goes straight on
 * to the main screen, top or bottom navigation.
 */
public class UserProtocolActivity extends TMActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both checks must hold; without stored agreement, the screen shows even when isTop is
        // present.
        if (getIntent().hasExtra("isTop") && TMSharedPUtil.getTMAgreeAgreement(this)) {
            boolean isTop = getIntent().getBooleanExtra("isTop", false);
            startActivity(new Intent(this, isTop ? TopNavigationActivity.class : BottomNavigationActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_user_protocol);
        findViewById(R.id.protocol_agree_btn).setOnClickListener(this);
        findViewById(R.id.protocol_disagree_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        super.onClick(v);
        if (v.getId() == R.id.protocol_agree_btn) {
            setResult(RESULT_OK);
            finish();
        } else if (v.getId() == R.id.protocol_disagree_btn) {
            setResult(RESULT_CANCELED);
            // finishAffinity closes this activity and those below it in the task with the same
            // affinity, so declining leaves the app.
            finishAffinity();
        }
    }

    @Override
    public void onBackPressed() {
        // Back acts like declining, so going back can't skip the agreement.
        setResult(RESULT_CANCELED);
        finishAffinity();
    }
}
