/*
 * Shows an account's withdrawal records, the "withdraw" kind of WithDrawListFragment's list.
 */
package com.ixnevex.matrixnum.ui;

/** An account's withdrawals. */
public class GetMoneyFragment extends WithDrawListFragment {

    public static GetMoneyFragment newInstance(int matrixId) {
        GetMoneyFragment fragment = new GetMoneyFragment();
        fragment.setArguments(args(matrixId));
        return fragment;
    }

    /**
     * The only difference from GainFragment.
     */
    @Override
    protected String kind() {
        return "withdraw";
    }
}
