/*
 * Binds feed items with one image and an optional type label. It uses BaseMediaViewHolder, not
 * BaseViewHolder, and takes no callback or userSelf. BinderUtils.getNavigateType chooses the
 * label's icon and text, and the item's type and thumbnail choose how the single image is loaded.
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
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.XRatioImageView;

import me.drakeet.multitype.ItemViewBinder;

public class ClassLeftBinder extends ItemViewBinder<Matrixlist, ClassLeftBinder.LeftViewHolder> {

    @NonNull
    @Override
    protected LeftViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new LeftViewHolder(inflater.inflate(R.layout.matrix_item_class_left, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull LeftViewHolder holder, @NonNull Matrixlist item) {
        // This holder's field is item, not the matrixlist of BaseViewHolder; it is set before
        // setView is called.
        holder.item = item;
        holder.setView();
        BinderUtils.Type type = BinderUtils.getNavigateType(item);
        // A null type hides the label.
        if (type == null) {
            holder.itemType.setVisibility(View.GONE);
        } else {
            // Only the start (left) drawable is replaced; the other three are read back from
            // getCompoundDrawables, which lists left, top, right and bottom, so they are kept.
            Drawable drawable = holder.itemType.getContext().getDrawable(type.resId);
            holder.itemType.setCompoundDrawablesWithIntrinsicBounds(drawable,
                    holder.itemType.getCompoundDrawables()[1],
                    holder.itemType.getCompoundDrawables()[2],
                    holder.itemType.getCompoundDrawables()[3]);
            holder.itemType.setText(type.name);
            holder.itemType.setVisibility(View.VISIBLE);
        }
        // Type 2 loads the first url with plain loading, not setStyleImage, so no ratio or corner
        // style is applied and the image's visibility is not changed here.
        if (item.type == 2) {
            String[] urls = item.thumbnail.split(",");
            GlideUtils.nornalImage(holder.itemView.getContext(), urls[0], holder.image);
        } else if (!TextUtils.isEmpty(item.thumbnail)) {
            String[] urls = item.thumbnail.split(",");
            // With several urls only the first is shown; a single url is passed as the whole
            // string, which is the same as urls[0].
            if (urls.length > 1) {
                holder.setStyleImage(holder.image, urls[0]);
            } else {
                holder.setStyleImage(holder.image, item.thumbnail);
            }
            holder.image.setVisibility(View.VISIBLE);
        } else {
            // Hidden when there is no thumbnail, so a recycled row drops the previous item's
            // image.
            holder.image.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the single ratio image and the type label view.
     */
    class LeftViewHolder extends BaseMediaViewHolder {
        private XRatioImageView image;
        private TextView itemType;

        public LeftViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            itemType = itemView.findViewById(R.id.item_type);
        }
    }
}
