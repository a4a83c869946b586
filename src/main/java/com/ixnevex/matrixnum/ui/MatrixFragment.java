/*
 * Hosts the module's home page inside a plain frame whose id is chosen once and kept when the
 * fragment is recreated. onCreateView builds the frame and fixes its id, taking it from the saved
 * state or making a new one. onSaveInstanceState stores that id. onViewCreated adds a
 * MediaFragment under a tag only when no such page exists yet, and hands this fragment's arguments
 * on to it.
 */
package com.ixnevex.matrixnum.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnelix.ventures.base.TMFragment;

/**
 * The media-account module's entry: the tab the main navigation (and the news channels) open by
 * class name. It hosts the module's home, MediaFragment.
 */
public class MatrixFragment extends TMFragment {

    private static final String HOME_TAG = "matrix_home";
    private static final String KEY_CONTAINER_ID = "matrix_container_id";

    /**
     * Stays View.NO_ID until onCreateView picks an id. It lives on the instance, so a view rebuilt
     * while the fragment lives keeps the same container id.
     */
    private int containerId = View.NO_ID;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // The saved id matters because the child manager puts restored fragments back into their
        // container by id. With a new id, a restored home page would find no view to go in.
        if (containerId == View.NO_ID && savedInstanceState != null) {
            containerId = savedInstanceState.getInt(KEY_CONTAINER_ID, View.NO_ID);
        }
        if (containerId == View.NO_ID) {
            containerId = View.generateViewId();
        }
        root.setId(containerId);
        return root;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, containerId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A home page restored after recreation is left alone. Replacing it would swap it for a
        // fresh instance and lose its state.
        if (getChildFragmentManager().findFragmentByTag(HOME_TAG) == null) {
            MediaFragment home = new MediaFragment();
            home.setArguments(getArguments());
            // commitNow adds the home page before this method returns, rather than at some later
            // frame.
            getChildFragmentManager().beginTransaction().replace(view.getId(), home, HOME_TAG).commitNow();
        }
    }
}
