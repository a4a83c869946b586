/*
 * Binds a MicInfos item to the large single-ad row. It inflates the big community ad layout and
 * passes the item's ad list to AdvBaseViewHolder.setBig, which shows the first ad and makes the
 * whole row open it.
 */
package com.ixnevex.matrixnum.binder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MicInfos;

import me.drakeet.multitype.ItemViewBinder;

public class AdvCommunityBigBinder extends ItemViewBinder<MicInfos, AdvBaseViewHolder> {
    @NonNull
    @Override
    protected AdvBaseViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new AdvBaseViewHolder(inflater.inflate(R.layout.item_matrix_community_advertis_big, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull AdvBaseViewHolder holder, @NonNull MicInfos item) {
        holder.setBig(item.advertisResps);
    }
}
