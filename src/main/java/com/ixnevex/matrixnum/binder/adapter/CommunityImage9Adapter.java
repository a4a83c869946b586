/*
 * Loads up to nine image URLs into image views with Glide and opens a large-image viewer on tap.
 * The list comes from the constructor or is replaced by addItems. getItemCount caps the rows at
 * nine, but the viewer still receives the whole list.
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
import com.ixnevex.matrixnum.utils.CommunityUtils;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//动态9张图片adapter
public class CommunityImage9Adapter extends RecyclerView.Adapter<CommunityImage9Adapter.Image9ViewHolder> {

    private List<String> imageItems = new ArrayList<>();

    /**
     * Keeps the caller's list itself, so a later addItems clears and refills that same list.
     */
    public CommunityImage9Adapter(List<String> imageItems) {
        this.imageItems = imageItems;
    }

    public CommunityImage9Adapter() {
    }

    @NonNull
    @Override
    public CommunityImage9Adapter.Image9ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Image9ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_image9_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommunityImage9Adapter.Image9ViewHolder holder, int position) {
        Glide.with(holder.itemView.getContext()).load(imageItems.get(position)).into(holder.imageCover);
    }

    @Override
    public int getItemCount() {
        // Twelve URLs give nine rows, and entries past the ninth are never bound.
        return imageItems.size() <= 9 ? imageItems.size() : 9;
    }

    public void addItems(String[] items) {
        imageItems.clear();
        Collections.addAll(imageItems,items);
        notifyDataSetChanged();
    }

    class Image9ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageCover;
        /**
         * Created on the first tap and reused for later taps on this holder.
         */
        private CommunityUtils communityUtils;

        public Image9ViewHolder(View itemView) {
            super(itemView);
            imageCover = (ImageView) itemView.findViewById(R.id.image_cover);
            imageCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AutoTrackerAgent.onViewClick(view);
                    if (communityUtils == null) {
                        communityUtils = new CommunityUtils(itemView.getContext());
                    }
                    // getAdapterPosition is read at tap time, so the index matches the row's
                    // current place even if the data changed after binding.
                    communityUtils.showImageBigView(imageCover,imageItems,getAdapterPosition());
                }
            });
        }
    }
}
