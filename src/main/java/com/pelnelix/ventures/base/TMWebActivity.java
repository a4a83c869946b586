package com.pelnelix.ventures.base;

import android.os.Bundle;

import com.pelnelix.ventures.dmdrojtnoy.R;

/**
 * A web page as a screen of its own: the intent's extras are the web fragment's arguments.
 */
public class TMWebActivity extends TMActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_host, TMWebFragment.newInstance(args)).commit();
        }
    }
}
