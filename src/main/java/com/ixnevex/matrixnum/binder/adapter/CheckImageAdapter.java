/*
 * Shows a grid of picked images, followed by an "add image" tile while fewer than nine are picked.
 * The adapter keeps the caller's own list, so the owner changes it and then notifies. Every tile,
 * image or add slot, reports its position through OnCheckImageListener, and a position equal to
 * the list size means the add tile.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class CheckImageAdapter extends RecyclerView.Adapter<CheckImageAdapter.CheckImageViewHolder> {

    private List<String> imageStrings = new ArrayList<>();

    /**
     * Keeps the caller's list reference rather than a copy, so items the owner adds appear after a
     * notify call.
     */
    public CheckImageAdapter(List<String> list) {
        this.imageStrings = list;
    }

    private OnCheckImageListener onCheckImageListener;

    public void setOnCheckImageListener(OnCheckImageListener onCheckImageListener) {
        this.onCheckImageListener = onCheckImageListener;
    }

    @NonNull
    @Override
    public CheckImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CheckImageViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_matrix_check_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CheckImageViewHolder holder, int position) {
        // With fewer than 9 images the last slot is the "add image" button
        if (imageStrings.size() < 9 && position == imageStrings.size()) {
            holder.imageAdd.setImageResource(R.drawable.ic_matrix_add_image_default);
        } else {
            // For positions below the list size, the string at that index is loaded into the tile
            // with Glide.
            Glide.with(holder.itemView).load(imageStrings.get(position)).into(holder.imageAdd);
        }
        holder.imageAdd.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            if (onCheckImageListener != null) {
                // Passes the position captured at bind time; the listener tells the add tile apart
                // by comparing it with the list size.
                onCheckImageListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // 3 images give 4 items, with position 3 as the add tile; 9 images give 9 items and no add
        // tile.
        if (imageStrings.size() < 9) {
            return imageStrings.size() + 1;
        }
        return imageStrings.size();
    }

    class CheckImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageAdd;

        public CheckImageViewHolder(View itemView) {
            super(itemView);
            imageAdd = itemView.findViewById(R.id.image_add);
            int width = UITools.getWindowWidth(itemView.getContext());
            ViewGroup.LayoutParams layoutParams = imageAdd.getLayoutParams();
            // Tile height is the window width minus UITools.dip2px(40), split three ways: a 1080
            // px window with 120 px subtracted gives 320 px tiles.
            layoutParams.height = (int) ((width - UITools.dip2px(itemView.getContext(), 40.0F)) / 3);
            imageAdd.setLayoutParams(layoutParams);
        }
    }

    public interface OnCheckImageListener {
        void onItemClick(int position);
    }
}
