/*
 * Chooses the short-video query from one argument: a positive matrix_id lists that account's
 * videos, and anything else lists everyone's. The sort is always 2.
 */
package com.ixnevex.matrixnum.ui;

import android.os.Bundle;

/** Short videos of an account ("matrix_id"), or of everyone without one, newest first. */
public class ShortWaterPullFragment extends ShortVideoPageFragment {

    public static ShortWaterPullFragment newInstance(int matrixId) {
        ShortWaterPullFragment fragment = new ShortWaterPullFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("matrix_id", matrixId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int cls() {
        // Example: matrix_id 7 gives cls 3 with id 7, while no arguments give cls 0 with id 0.
        return id() > 0 ? CLS_ACCOUNT : CLS_ALL;
    }

    @Override
    protected int id() {
        return getArguments() == null ? 0 : getArguments().getInt("matrix_id", 0);
    }

    @Override
    protected int sort() {
        return 2;
    }
}
