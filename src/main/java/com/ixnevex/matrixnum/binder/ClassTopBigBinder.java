/*
 * Reuses all of ClassLeftBinder's binding and its LeftViewHolder, and overrides only holder
 * creation so that rows inflate the big top layout instead.
 */
package com.ixnevex.matrixnum.binder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ixnevex.matrixnum.R;

public class ClassTopBigBinder extends ClassLeftBinder {
    @NonNull
    @Override
    protected LeftViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new LeftViewHolder(layoutInflater.inflate(R.layout.item_matrix_class_top_big_layout, viewGroup, false));
    }
}
