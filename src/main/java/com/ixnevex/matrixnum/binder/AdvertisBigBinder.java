/*
 * Binds a Matrixlist feed item to the large single-ad layout. AdvBaseViewHolder.setBig then shows
 * the first entry of the item's ad list and makes the whole row open that ad.
 */
package com.ixnevex.matrixnum.binder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;

import me.drakeet.multitype.ItemViewBinder;

public class AdvertisBigBinder extends ItemViewBinder<Matrixlist, AdvBaseViewHolder> {


    @NonNull
    @Override
    protected AdvBaseViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new AdvBaseViewHolder(inflater.inflate(R.layout.item_matrix_advertis_big, parent, false));

    }

    @Override
    protected void onBindViewHolder(@NonNull AdvBaseViewHolder holder, @NonNull Matrixlist item) {
        holder.setBig(item.advertisResps);
    }

}
