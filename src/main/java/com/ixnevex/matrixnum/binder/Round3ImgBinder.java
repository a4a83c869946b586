/*
 * Binds a Matrixlist entry to a row with up to three images and an optional type label.
 * onBindViewHolder assigns the item to the holder before setView. It then asks BinderUtils for a
 * navigation type to fill the label, and spreads the comma-separated thumbnail string across
 * image1 to image3. The holder's item field and setStyleImage come from BaseMediaViewHolder.
 */
package com.ixnevex.matrixnum.binder;

import android.graphics.drawable.Drawable;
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
 * 三图栏目支持
 */
public class Round3ImgBinder extends ItemViewBinder<Matrixlist, Round3ImgBinder.Round3ViewHolder> {


    @NonNull
    @Override
    protected Round3ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Round3ViewHolder(inflater.inflate(R.layout.item_matrix_class_round_three_img, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Round3ViewHolder holder, @NonNull Matrixlist item) {
        holder.item = item;
        holder.setView();
        // A null type hides the label. Otherwise the type's icon replaces only the left compound
        // drawable, and indices 1 to 3 (top, right, bottom) are passed back unchanged.
        BinderUtils.Type type = BinderUtils.getNavigateType(item);
        if (type == null) {
            holder.itemType.setVisibility(View.GONE);
        } else {
            Drawable drawable = holder.itemType.getContext().getDrawable(type.resId);
            holder.itemType.setCompoundDrawablesWithIntrinsicBounds(drawable, holder.itemType.getCompoundDrawables()[1], holder.itemType.getCompoundDrawables()[2], holder.itemType.getCompoundDrawables()[3]);
            holder.itemType.setText(type.name);
            holder.itemType.setVisibility(View.VISIBLE);
        }
        // All three slots are set on each bind, with an empty string for any slot beyond the URL
        // count. For example, "a,b" puts a in image1, b in image2 and "" in image3; with four or
        // more URLs only the first three are shown.
        String[] urls = item.thumbnail.split(",");
        if (urls.length > 0) {
            if (urls.length == 1) {
                holder.setStyleImage(holder.image1, urls[0]);
                holder.setStyleImage(holder.image2, "");
                holder.setStyleImage(holder.image3, "");
            } else if (urls.length == 2) {
                holder.setStyleImage(holder.image1, urls[0]);
                holder.setStyleImage(holder.image2, urls[1]);
                holder.setStyleImage(holder.image3, "");
            } else {
                holder.setStyleImage(holder.image1, urls[0]);
                holder.setStyleImage(holder.image2, urls[1]);
                holder.setStyleImage(holder.image3, urls[2]);
            }
        }
    }

    class Round3ViewHolder extends BaseMediaViewHolder {
        private XRatioImageView image1;
        private XRatioImageView image2;
        private XRatioImageView image3;
        private TextView itemType;

        public Round3ViewHolder(View itemView) {
            super(itemView);
            image1 = itemView.findViewById(R.id.image1);
            image2 = itemView.findViewById(R.id.image2);
            image3 = itemView.findViewById(R.id.image3);
            itemType = itemView.findViewById(R.id.item_type);
        }
    }
}
