/*
 * Binds a Matrixlist entry to a row with a single image and an optional type label. It is also the
 * base for the big and right variants, which only swap the layout. Binding assigns the item before
 * setView, fills the label from BinderUtils.getNavigateType, and then picks one image URL from the
 * comma-separated thumbnail.
 */
package com.ixnevex.matrixnum.binder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.utils.BinderUtils;
import com.ixnevex.matrixnum.utils.XRatioImageView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 左图样式
 */
public class RoundLeftBinder extends ItemViewBinder<Matrixlist, RoundLeftBinder.RoundLeftViewHolder> {

    @NonNull
    @Override
    protected RoundLeftViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new RoundLeftViewHolder(inflater.inflate(R.layout.item_matrix_class_round_left_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull RoundLeftViewHolder holder, @NonNull Matrixlist item) {
        holder.item = item;
        holder.setView();
        BinderUtils.Type type = BinderUtils.getNavigateType(item);
        if (type == null) {
            holder.itemType.setVisibility(View.GONE);
        } else {
            Drawable drawable = holder.itemType.getContext().getDrawable(type.resId);
            // Only the left drawable is replaced. getCompoundDrawables returns left, top, right
            // and bottom, so indices 1 to 3 keep the drawables the view already has.
            holder.itemType.setCompoundDrawablesWithIntrinsicBounds(drawable, holder.itemType.getCompoundDrawables()[1], holder.itemType.getCompoundDrawables()[2], holder.itemType.getCompoundDrawables()[3]);
            holder.itemType.setText(type.name);
            holder.itemType.setVisibility(View.VISIBLE);
        }

        // Type 2 entries use the first comma-separated URL and leave the image's visibility as it
        // is. Other entries show the first of several URLs, or the whole string when there is no
        // comma, so both "a" and "a,b" give "a". They hide the image when thumbnail is empty.
        if (item.type == 2) {
            // 只展示第一张图片
            String[] urls = item.thumbnail.split(",");
            holder.setStyleImage(holder.image, urls[0]);
        } else if (!TextUtils.isEmpty(item.thumbnail)) {
            String[] urls = item.thumbnail.split(",");
            if (urls.length > 1) {
                holder.setStyleImage(holder.image, urls[0]);
            } else {
                holder.setStyleImage(holder.image, item.thumbnail);
            }
            holder.image.setVisibility(View.VISIBLE);
        } else {
            holder.image.setVisibility(View.GONE);
        }
    }

    class RoundLeftViewHolder extends BaseMediaViewHolder {
        private XRatioImageView image;
        private TextView itemType;
        public RoundLeftViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            itemType = itemView.findViewById(R.id.item_type);

        }
    }
}
