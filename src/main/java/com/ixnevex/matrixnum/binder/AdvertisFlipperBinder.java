/*
 * Binds a Matrixlist feed item to the same flipper layout that the community ads use, so the
 * holder finds the flipper view and setFlipper rotates the item's ad list when it holds two or
 * more ads.
 */
package com.ixnevex.matrixnum.binder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;

import me.drakeet.multitype.ItemViewBinder;

public class AdvertisFlipperBinder extends ItemViewBinder<Matrixlist, AdvBaseViewHolder> {


    @NonNull
    @Override
    protected AdvBaseViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new AdvBaseViewHolder(inflater.inflate(R.layout.item_matrix_ad_flipper, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull AdvBaseViewHolder holder, @NonNull Matrixlist item) {
        holder.setFlipper(item.advertisResps);

    }

}
