/*
 * Renders a Matrixlist item with the zero-image layout; the binder only hands the item to the
 * holder, and BaseMediaViewHolder.setView() fills all the views.
 */
package com.ixnevex.matrixnum.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;

import me.drakeet.multitype.ItemViewBinder;

public class ClassTop0ImageBinder extends ItemViewBinder<Matrixlist, ClassTop0ImageBinder.ZeroImgViewHolder> {

    @NonNull
    @Override
    protected ZeroImgViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new ZeroImgViewHolder(layoutInflater.inflate(R.layout.matrix_item_class_zero_img, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ZeroImgViewHolder zeroImgViewHolder, @NonNull Matrixlist matrixlist) {
        // The item is stored on the holder before setView() so that call renders this bind's item,
        // not one left over from a recycled row.
        zeroImgViewHolder.item = matrixlist;
        zeroImgViewHolder.setView();
    }

    class ZeroImgViewHolder extends BaseMediaViewHolder {

        public ZeroImgViewHolder(View itemView) {
            super(itemView);
        }
    }
}
