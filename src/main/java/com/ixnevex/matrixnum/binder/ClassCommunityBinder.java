/*
 * Binds community-style feed items with an image area that changes with the number of
 * comma-separated thumbnails. One or two urls load into two cover images inside a linear
 * container. Three or more go to a three-column grid backed by a CommunityImage9Adapter. Each
 * holder builds its own grid once in the constructor, and each bind switches visibility between
 * the covers and the grid.
 */
package com.ixnevex.matrixnum.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.binder.adapter.CommunityImage9Adapter;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.utils.UITools;

import me.drakeet.multitype.ItemViewBinder;

public class ClassCommunityBinder extends ItemViewBinder<Matrixlist, ClassCommunityBinder.ViewHolder> {
    private int userSelf = 0;
    private BinderViewCallBack binderViewCallBack;

    public ClassCommunityBinder(BinderViewCallBack binderViewCallBack, int userSelf) {
        this.binderViewCallBack = binderViewCallBack;
        this.userSelf = userSelf;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.class_item_matrix_community1_layout, parent, false), userSelf, binderViewCallBack);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Matrixlist item) {
        // Set before setView, since the base holder reads matrixlist there.
        holder.matrixlist = item;
        holder.setView();
        // thumbnail is split without a null check, so this binder expects a non-null string.
        String[] thumArr = item.thumbnail.split(",");
        // Exactly two urls: the grid is hidden and both covers are shown and loaded directly with
        // Glide.
        if (thumArr.length == 2) {
            holder.recyclerImage9.setVisibility(View.GONE);
            holder.linearImage.setVisibility(View.VISIBLE);
            holder.imageCover2.setVisibility(View.VISIBLE);
            Glide.with(holder.itemView.getContext())
                    .load(thumArr[0])
                    .into(holder.imageCover1);
            Glide.with(holder.itemView.getContext())
                    .load(thumArr[1])
                    .into(holder.imageCover2);
        } else if (thumArr.length >= 3) {
            // Three or more urls use the grid instead of the covers; five urls, for example, fill
            // one row of three and a second row of two.
            holder.recyclerImage9.setVisibility(View.VISIBLE);
            holder.linearImage.setVisibility(View.GONE);
            // The whole split array goes to the holder's own adapter; no cover image is loaded on
            // this path.
            holder.image9Adapter.addItems(thumArr);
        } else {
            // One url, including an empty thumbnail that splits to a single empty string, loads
            // into the first cover only.
            Glide.with(holder.itemView.getContext())
                    .load(thumArr[0])
                    .into(holder.imageCover1);
            holder.recyclerImage9.setVisibility(View.GONE);
            holder.linearImage.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the second cover's space so the first cover keeps the size it has in
            // the two-image layout.
            holder.imageCover2.setVisibility(View.INVISIBLE);
        }
    }

    class ViewHolder extends BaseViewHolder {

        private LinearLayout linearImage;
        private ImageView imageCover1;
        private ImageView imageCover2;
        private RecyclerView recyclerImage9;
        private CommunityImage9Adapter image9Adapter;

        public ViewHolder(@NonNull View itemView, int userSelf, BinderViewCallBack callBack) {
            super(itemView, userSelf, callBack);
            linearImage = itemView.findViewById(R.id.linear_image);
            imageCover1 = itemView.findViewById(R.id.image_cover1);
            imageCover2 = itemView.findViewById(R.id.image_cover2);
            recyclerImage9 = itemView.findViewById(R.id.recycler_image9);
            // The grid is sized once per holder: the window width minus UITools.dip2px of 178, so
            // every bind reuses the same width.
            ViewGroup.LayoutParams layoutParams = recyclerImage9.getLayoutParams();
            layoutParams.width = UITools.getWindowWidth(itemView.getContext()) - UITools.dip2px(itemView.getContext(), 178);
            recyclerImage9.setLayoutParams(layoutParams);
            // Three columns, matching the three-or-more branch in onBindViewHolder.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(itemView.getContext(), 3);
            recyclerImage9.setLayoutManager(gridLayoutManager);
            // One adapter per holder, created here and reused for every bind of that holder.
            image9Adapter = new CommunityImage9Adapter();
            recyclerImage9.setAdapter(image9Adapter);
        }

    }
}
