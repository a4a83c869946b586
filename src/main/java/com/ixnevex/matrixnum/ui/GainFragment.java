/*
 * Shows an account's gain records, the "gain" kind of WithDrawListFragment's list.
 */
package com.ixnevex.matrixnum.ui;

/** An account's gains (gold earned by adopted contents). */
public class GainFragment extends WithDrawListFragment {

    public static GainFragment newInstance(int matrixId) {
        GainFragment fragment = new GainFragment();
        fragment.setArguments(args(matrixId));
        return fragment;
    }

    /**
     * The only difference from GetMoneyFragment.
     */
    @Override
    protected String kind() {
        return "gain";
    }
}
