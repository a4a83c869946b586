/*
 * Binds feed items that show up to three thumbnails in a row beneath the shared header.
 * onBindViewHolder splits the comma-separated thumbnail string and fills one to three ratio images
 * through setStyleImage, hiding unused slots. The holder adds the three image views and their
 * container to the common views.
 */
package com.ixnevex.matrixnum.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.utils.XRatioImageView;

import me.drakeet.multitype.ItemViewBinder;

public class ClassAtlasBinder extends ItemViewBinder<Matrixlist, ClassAtlasBinder.AtlasViewHolder> {

    private BinderViewCallBack viewCallBack;
    private int userSelf;

    public ClassAtlasBinder(BinderViewCallBack viewCallBack, int userSelf) {
        this.viewCallBack = viewCallBack;
        this.userSelf = userSelf;
    }

    @NonNull
    @Override
    protected AtlasViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new AtlasViewHolder(inflater.inflate(R.layout.item_matrix_atlas_layout, parent, false), userSelf, viewCallBack);
    }

    @Override
    protected void onBindViewHolder(@NonNull AtlasViewHolder holder, @NonNull Matrixlist item) {
        // Set before setView, since the base holder reads matrixlist there.
        holder.matrixlist = item;
        holder.setView();
        // Only null hides the image row; an empty string splits to one empty element and follows
        // the one-image branch.
        if (item.thumbnail == null) {
            holder.linear_image.setVisibility(View.GONE);
        } else {
            holder.linear_image.setVisibility(View.VISIBLE);
            // Urls are split on commas: "a,b,c,d" gives four parts, and only the first three are
            // shown.
            String[] thumArr = item.thumbnail.split(",");
            if (thumArr.length == 1) {
                holder.setStyleImage(holder.image1, thumArr[0]);
                // INVISIBLE rather than GONE keeps the unused slots' space, so a single image
                // keeps its place at the start of the row.
                holder.image2.setVisibility(View.INVISIBLE);
                holder.image3.setVisibility(View.INVISIBLE);
            } else if (thumArr.length == 2) {
                holder.setStyleImage(holder.image1, thumArr[0]);
                holder.setStyleImage(holder.image2, thumArr[1]);
                holder.image2.setVisibility(View.VISIBLE);
                holder.image3.setVisibility(View.INVISIBLE);
            } else if (thumArr.length >= 3) {
                // Three or more urls fill all slots; any extras are ignored.
                holder.setStyleImage(holder.image1, thumArr[0]);
                holder.setStyleImage(holder.image2, thumArr[1]);
                holder.setStyleImage(holder.image3, thumArr[2]);
                // Visibility is reset on every bind, because a recycled holder may still carry
                // INVISIBLE from a shorter item.
                holder.image2.setVisibility(View.VISIBLE);
                holder.image3.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds the three thumbnail slots and their container on top of the shared views.
     */
    class AtlasViewHolder extends BaseViewHolder {
        private XRatioImageView image1;
        private XRatioImageView image2;
        private XRatioImageView image3;
        private LinearLayout linear_image;

        public AtlasViewHolder(View itemView, int userSelf, BinderViewCallBack callBack) {
            super(itemView, userSelf, callBack);
            image1 = itemView.findViewById(R.id.image1);
            image2 = itemView.findViewById(R.id.image2);
            image3 = itemView.findViewById(R.id.image3);
            linear_image = itemView.findViewById(R.id.linear_image);
        }
    }
}
