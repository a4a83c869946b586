/*
 * Binds a "follow grid" board: an optional header with the board name above a four-column grid of
 * recommended media accounts drawn by AtteentAdapter. Each ViewHolder owns its grid adapter,
 * created once with the holder, and every bind hands it the board's matrixLists.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.AtteentAdapter;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 说明：板块“关注宫格”：推荐的媒体号，每行四个，可关注、可打开其主页
 */
public class AttentionGridBinder extends ItemViewBinder<Plates.Plate, AttentionGridBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.tm_qing_news_attention_grid, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Plates.Plate plate) {
        // The header is shown only when isShowHeader is 1, and its text is set either way.
        holder.title.setVisibility(plate.isShowHeader == 1 ? View.VISIBLE : View.GONE);
        holder.title.setText(plate.plateName);
        // A board without media accounts adds nothing to the grid.
        if (plate.matrixLists != null) holder.adapter.addList(plate.matrixLists);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        /**
         * Created with the holder and attached to the grid in the constructor, so the grid has its
         * adapter before the first bind.
         */
        private final AtteentAdapter adapter = new AtteentAdapter();

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.plate_title);
            RecyclerView grid = itemView.findViewById(R.id.matrix_grid);
            // Four accounts per row; more accounts wrap to further rows.
            grid.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
            grid.setAdapter(adapter);
        }
    }
}
