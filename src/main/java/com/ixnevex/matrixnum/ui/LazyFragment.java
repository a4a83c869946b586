/*
 * Runs loadLazyData once per created view, on the first resume that has a view.
 */
package com.ixnevex.matrixnum.ui;

import com.pelnelix.ventures.base.TMFragment;

/** A page that loads its data the first time it is shown (resumed) with a view, not when made. */
public abstract class LazyFragment extends TMFragment {

    private boolean loaded;

    protected abstract void loadLazyData();

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded && getView() != null) {
            loaded = true;
            loadLazyData();
        }
    }

    @Override
    public void onDestroyView() {
        // Resetting here makes a recreated view load again on its next resume.
        loaded = false;
        super.onDestroyView();
    }
}
