/*
 * Binds a Matrixlist item to a layout with up to three thumbnail images and an optional type
 * label. After the shared BaseMediaViewHolder.setView(), the binder asks BinderUtils for the
 * item's navigate type, which sets the label's icon, text and visibility. It then splits the
 * comma-separated thumbnail string to fill the image slots.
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

public class ClassTop3ImgBinder extends ItemViewBinder<Matrixlist, ClassTop3ImgBinder.Top3ImgViewHolder> {

    @NonNull
    @Override
    protected Top3ImgViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new Top3ImgViewHolder(layoutInflater.inflate(R.layout.item_matrix_class_top_three_img, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Top3ImgViewHolder viewHolder, @NonNull Matrixlist matrixlist) {
        viewHolder.item = matrixlist;
        viewHolder.setView();
        // A null type hides the label; otherwise the type's resId and name supply the icon and the
        // text.
        BinderUtils.Type navigateType = BinderUtils.getNavigateType(matrixlist);
        if (navigateType == null) {
            viewHolder.itemType.setVisibility(View.GONE);
        } else {
            Drawable drawable = viewHolder.itemType.getContext().getDrawable(navigateType.resId);
            // getCompoundDrawables() returns left, top, right and bottom in that order, so only
            // the left icon is replaced and the other three are passed back unchanged.
            viewHolder.itemType.setCompoundDrawablesWithIntrinsicBounds(drawable, viewHolder.itemType.getCompoundDrawables()[1], viewHolder.itemType.getCompoundDrawables()[2], viewHolder.itemType.getCompoundDrawables()[3]);
            viewHolder.itemType.setText(navigateType.name);
            viewHolder.itemType.setVisibility(View.VISIBLE);
        }
        // String.split drops trailing empty strings, so ",," yields zero entries and no image is
        // touched. "a.jpg,b.jpg" yields two entries, which fill image1 and image2, and image3 gets
        // ""; entries past the third are ignored.
        String[] images = matrixlist.thumbnail.split(",");
        if (images.length > 0) {
            if (images.length == 1) {
                viewHolder.setStyleImage(viewHolder.image1, images[0]);
            } else if (images.length == 2) {
                viewHolder.setStyleImage(viewHolder.image1, images[0]);
                viewHolder.setStyleImage(viewHolder.image2, images[1]);
                viewHolder.setStyleImage(viewHolder.image3, "");
            } else {
                viewHolder.setStyleImage(viewHolder.image1, images[0]);
                viewHolder.setStyleImage(viewHolder.image2, images[1]);
                viewHolder.setStyleImage(viewHolder.image3, images[2]);
            }
        }
    }

    class Top3ImgViewHolder extends BaseMediaViewHolder {
        private XRatioImageView image1, image2, image3;
        private TextView itemType;

        public Top3ImgViewHolder(@NonNull View itemView) {
            super(itemView);
            image1 = itemView.findViewById(R.id.image1);
            image2 = itemView.findViewById(R.id.image2);
            image3 = itemView.findViewById(R.id.image3);
            itemType = itemView.findViewById(R.id.item_type);
        }
    }
}
