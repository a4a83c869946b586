/*
 * Extends RadioDetailsNewFragment and sets isUIVisible to true before the parent's
 * onActivityCreated runs, so that call sees the flag set.
 */
package com.ixnevex.tvlive2.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

public class RadioShowNoLazyFragment extends RadioDetailsNewFragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        isUIVisible = true;
        super.onActivityCreated(savedInstanceState);

    }

}
