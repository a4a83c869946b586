/*
 * Hosts one TMWebFragment under a header. The page's title arrives through OnWebTitleListener, and
 * back, from the button or the key, steps through the page's history before it closes the screen.
 */
package com.pelnelix.ventures.base;

import android.os.Bundle;
import android.widget.TextView;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.R;

/**
 * A web page in its own window: a header with back and the page's title, and a TMWebFragment given
 * the intent's extras (load_url, config_xml, multi_window_arguments).
 */
public class TMWebActivity extends TMActivity implements TMWebFragment.OnWebTitleListener {

    private TMWebFragment webFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_activity_web);
        findViewById(R.id.back_rl).setOnClickListener(this);
        // The fragment is added only on a fresh start, and commitNow attaches it at once so
        // webFragment is ready immediately.
        if (savedInstanceState == null) {
            webFragment = (TMWebFragment) TMWebFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_web, webFragment).commitNow();
        } else {
            // After recreation the fragment manager has already restored the fragment, so it is
            // looked up rather than added twice.
            webFragment = (TMWebFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_web);
        }
    }

    public TMWebFragment getWebFragment() {
        return webFragment;
    }

    @Override
    public void onWebTitle(String title) {
        ((TextView) findViewById(R.id.title_tv)).setText(title);
    }

    @Override
    public void onClick(android.view.View v) {
        // Every click goes to the tracker before it is handled.
        AutoTrackerAgent.onViewClick(v);
        if (v.getId() == R.id.back_rl) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // The screen closes only when there is no fragment or the page has no back step.
        if (webFragment == null || !webFragment.goBack()) {
            super.onBackPressed();
        }
    }
}
