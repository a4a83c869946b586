/*
 * MultiType binder for a group's heading row; the inflated layout's root is itself the TextView
 * that shows TitleType.title.
 */
package com.pelnelix.ventures.tm_discover.viewbinder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_discover.R;
import com.pelnelix.ventures.tm_discover.pojo.TitleType;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 发现首页列表中分组的标题行
 */
public class TitleViewBinder3 extends ItemViewBinder<TitleType, TitleViewBinder3.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The cast requires tm_discover_title_item to have a TextView as its root; any other root
        // throws ClassCastException here.
        return new ViewHolder((TextView) inflater.inflate(R.layout.tm_discover_title_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull TitleType item) {
        holder.title.setText(item.title);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;

        ViewHolder(TextView itemView) {
            super(itemView);
            // The row and the title are one view, so no lookup by id is needed.
            title = itemView;
        }
    }
}
