/*
 * Reuses all of ClassLeftBinder's binding and its LeftViewHolder, and overrides only holder
 * creation so that rows inflate the matrix_item_class_media_right layout instead.
 */
package com.ixnevex.matrixnum.binder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ixnevex.matrixnum.R;

public class ClassTopRightBinder extends ClassLeftBinder {
    @NonNull
    @Override
    protected LeftViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new LeftViewHolder(layoutInflater.inflate(R.layout.matrix_item_class_media_right, viewGroup, false));
    }
}
