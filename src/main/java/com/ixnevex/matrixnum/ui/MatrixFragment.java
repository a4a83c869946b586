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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setId(View.generateViewId());
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentByTag(HOME_TAG) == null) {
            MediaFragment home = new MediaFragment();
            home.setArguments(getArguments());
            getChildFragmentManager().beginTransaction().replace(view.getId(), home, HOME_TAG).commitNow();
        }
    }
}
