/*
 * Defers loadLazyData until two conditions meet: onActivityCreated has run for this view, and the
 * fragment is visible to the user. Each visibility callback (the pager hint or a hidden change)
 * updates isUIVisible and retries. onActivityCreated marks the view made and counts the fragment
 * as visible only if the hint is true and it is not hidden. isViewCreated is cleared when the load
 * fires, so one view triggers at most one load until onActivityCreated runs again.
 */
package com.ixnevex.tvlive2.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A fragment that loads its data (loadLazyData) once its view is made and it is seen: in a pager
 * when it becomes the current page, in a host that shows and hides fragments (the main navigation,
 * which leaves the visible hint true) when it is shown. The NoLazy forms set isUIVisible first, so
 * they load as soon as the view is made.
 */
public abstract class LazyFragment extends Fragment implements View.OnClickListener {
    protected boolean isUIVisible;
    private boolean isViewCreated;

    protected abstract void loadLazyData();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        if (getUserVisibleHint() && !isHidden()) isUIVisible = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUIVisible = isVisibleToUser;
        lazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isUIVisible = !hidden;
        lazyLoad();
    }

    private void lazyLoad() {
        if (isViewCreated && isUIVisible) {
            // once per made view
            isViewCreated = false;
            loadLazyData();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
