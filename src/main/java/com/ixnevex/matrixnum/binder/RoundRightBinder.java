/*
 * Reuses RoundLeftBinder's binding unchanged and only inflates the right layout, which must
 * provide the image and item_type views that RoundLeftViewHolder looks up.
 */
package com.ixnevex.matrixnum.binder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ixnevex.matrixnum.R;

public class RoundRightBinder extends RoundLeftBinder{

    @NonNull
    @Override
    protected RoundLeftBinder.RoundLeftViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new RoundLeftBinder.RoundLeftViewHolder(inflater.inflate(R.layout.item_matrix_class_round_right_layout, parent, false));
    }
}
