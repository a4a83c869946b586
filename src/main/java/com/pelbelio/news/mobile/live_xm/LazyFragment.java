/*
 * Calls loadLazyData whenever the fragment becomes visible while resumed: on each resume if it is
 * shown and hinted visible, on being unhidden, and on gaining the pager hint. No flag is kept, so
 * loadLazyData runs again on every such event and must tolerate repeated calls.
 */
package com.pelbelio.news.mobile.live_xm;

import com.pelnelix.ventures.base.TMFragment;

/**
 * A fragment that loads its data the first time it is shown to the user (and again when its view
 * was made anew), not when it is made.
 */
public abstract class LazyFragment extends TMFragment {

    protected abstract void loadLazyData();

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && getUserVisibleHint()) {
            loadLazyData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            loadLazyData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            loadLazyData();
        }
    }
}
