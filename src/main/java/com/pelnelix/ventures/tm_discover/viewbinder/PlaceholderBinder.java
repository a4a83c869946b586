/*
 * MultiType binder for PlaceholderData rows: a plain View whose height is set from the data each
 * time the row is bound.
 */
package com.pelnelix.ventures.tm_discover.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_discover.pojo.PlaceholderData;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 列表末尾的留白，高度取自数据
 */
public class PlaceholderBinder extends ItemViewBinder<PlaceholderData, PlaceholderBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = new View(parent.getContext());
        // RecyclerView.LayoutParams is used so the list accepts the view; the height stays 0 until
        // the row is bound.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull PlaceholderData item) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Negative heights become 0, because -1 and -2 would be read as MATCH_PARENT and
        // WRAP_CONTENT.
        params.height = Math.max(0, item.height);
        // Setting the params again requests a new layout with the new height.
        holder.itemView.setLayoutParams(params);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
