/*
 * Sets isUIVisible to true before the inherited onActivityCreated runs, so that call already sees
 * it.
 */
package com.ixnevex.tvlive2.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

public class TvShowNoLazyFragment extends TvShowDetailsFragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        isUIVisible = true;
        super.onActivityCreated(savedInstanceState);
    }
}
