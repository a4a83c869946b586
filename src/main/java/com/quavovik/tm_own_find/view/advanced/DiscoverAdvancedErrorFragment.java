/*
 * Shows only the inflated error layout; it holds no state and handles no input itself.
 */
package com.quavovik.tm_own_find.view.advanced;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnelix.ventures.base.TMFragment;
import com.quavovik.tm_own_find.R;

/**
 * The advanced discover page's load failure: pulling its parent down tries again.
 */
public class DiscoverAdvancedErrorFragment extends TMFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_discover_advanced_error, container, false);
    }
}
