/*
 * Builds its content view in code as a single frame and hosts one WebInvokeFragment in it, passing
 * the intent's extras on as the fragment's arguments. After recreation the fragment manager
 * restores the fragment, so the activity only looks it up again.
 */
package com.example.pengpai;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.pelnelix.ventures.base.TMActivity;

/**
 * A details page opened from a bridged page ("load_url"): the page in a WebInvokeFragment; back
 * walks its history before leaving.
 */
public class WebInvokeActivity extends TMActivity {

    private WebInvokeFragment page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The frame needs an id both for the add transaction and for finding the restored fragment
        // after recreation.
        container.setId(android.R.id.custom);
        setContentView(container);
        if (savedInstanceState == null) {
            page = new WebInvokeFragment();
            page.setArguments(getIntent().getExtras());
            // commitNow adds the fragment at once, so page is in place before any back press can
            // arrive.
            getSupportFragmentManager().beginTransaction().add(android.R.id.custom, page).commitNow();
        } else {
            page = (WebInvokeFragment) getSupportFragmentManager().findFragmentById(android.R.id.custom);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment takes the back press while its web view has history; only when it has none
        // does the activity go back as usual.
        if (page != null && page.onBackPressed()) return;
        super.onBackPressed();
    }
}
