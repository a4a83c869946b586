/*
 * Hosts the user-centre fragment as a standalone screen, passing the intent's extras through as
 * the fragment's arguments.
 */
package com.pelnelix.ventures.usercenter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.dmdrojtnoy.R;

/**
 * The user-centre page (UserCenterNew2Fragment) as a screen of its own.
 */
public class UserCenterActivity extends TMActivity {

    /**
     * The fragment is named by class name and built by FragmentFactory through reflection, so
     * renaming or moving that class breaks this string.
     */
    static final String USER_CENTER_FRAGMENT = "com.pelnelix.ventures.usercenter.UserCenterNew2Fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        // After recreation the FragmentManager restores the existing fragment, so adding another
        // would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), USER_CENTER_FRAGMENT);
            // getExtras may be null, in which case the fragment gets no arguments.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_host, fragment).commit();
        }
    }
}
