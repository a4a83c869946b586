/*
 * Base fragment with a theme hook and a way to claim the back key; unlike TMActivity, nothing here
 * calls onThemeChanged, so the host must call it.
 */
package com.pelnelix.ventures.base;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: a click listener and a theme hook that subclasses fill in.
 */
public class TMFragment extends Fragment implements View.OnClickListener {

    protected final String TAG = getClass().getSimpleName();

    public void onThemeChanged() {
        initTheme();
    }

    protected void initTheme() {
    }

    /** True when the fragment handled the back key itself. */
    public boolean onBackPress() {
        // Returning false lets the host handle the back key itself.
        return false;
    }

    @Override
    public void onClick(View v) {
    }
}
