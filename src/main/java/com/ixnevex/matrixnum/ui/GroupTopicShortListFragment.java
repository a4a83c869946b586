/*
 * Stores cls, sort and id in the arguments and hands them back through the getters the
 * ShortVideoPageFragment base overrides.
 */
package com.ixnevex.matrixnum.ui;

import android.os.Bundle;

/** Short videos of a circle (cls 1) or topic (cls 2) by its id, in an order (1 all, 2 newest, 3 hottest). */
public class GroupTopicShortListFragment extends ShortVideoPageFragment {

    public static GroupTopicShortListFragment newInstance(int cls, int sort, int id) {
        GroupTopicShortListFragment fragment = new GroupTopicShortListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("cls", cls);
        bundle.putInt("sort", sort);
        bundle.putInt("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int cls() {
        // Like the other getters, reads 0 when the key is absent and expects arguments from
        // newInstance.
        return getArguments().getInt("cls");
    }

    @Override
    protected int id() {
        return getArguments().getInt("id");
    }

    @Override
    protected int sort() {
        return getArguments().getInt("sort");
    }
}
