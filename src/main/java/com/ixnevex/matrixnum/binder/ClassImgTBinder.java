/*
 * Binds feed items that show three thumbnails under the shared header. onBindViewHolder hides the
 * image row for a null or empty thumbnail string; otherwise it splits the string on commas and
 * passes each part to setStyleImage, so every slot gets the style-based ratio and corner rule.
 */
package com.ixnevex.matrixnum.binder;

import android.text.TextUtils;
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

public class ClassImgTBinder extends ItemViewBinder<Matrixlist, ClassImgTBinder.ThreeImgViewHolder> {

    private int userSelf = 0;
    private BinderViewCallBack viewCallBack;

    public ClassImgTBinder(BinderViewCallBack viewCallBack, int userSelf) {
        this.viewCallBack = viewCallBack;
        this.userSelf = userSelf;
    }

    @NonNull
    @Override
    protected ThreeImgViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ThreeImgViewHolder(inflater.inflate(R.layout.matrix_item_three_img, parent, false), userSelf, viewCallBack);
    }

    @Override
    protected void onBindViewHolder(@NonNull ThreeImgViewHolder holder, @NonNull Matrixlist item) {
        // Set before setView, since the base holder reads matrixlist there.
        holder.matrixlist = item;
        holder.setView();
        // TextUtils.isEmpty covers both null and "", so either one hides the whole image row.
        if (TextUtils.isEmpty(item.thumbnail)) {
            holder.linear_image.setVisibility(View.GONE);
        } else {
            holder.linear_image.setVisibility(View.VISIBLE);
            String[] thumArr = item.thumbnail.split(",");
            // The first two parts are loaded without checking the array length.
            holder.setStyleImage(holder.image1, thumArr[0]);
            holder.setStyleImage(holder.image2, thumArr[1]);
            // The third slot gets a url only when there are exactly three parts; any other count,
            // such as 2 or 4, passes an empty path, so a fourth url is never shown.
            if (thumArr.length == 3) {
                holder.setStyleImage(holder.image3, thumArr[2]);
            } else {
                holder.setStyleImage(holder.image3, "");
            }
        }
    }

    /**
     * Adds the three ratio image slots and their container to the shared views.
     */
    class ThreeImgViewHolder extends BaseViewHolder {

        private XRatioImageView image1;
        private XRatioImageView image2;
        private XRatioImageView image3;
        private LinearLayout linear_image;

        public ThreeImgViewHolder(@NonNull View itemView, int userSelf, BinderViewCallBack callBack) {
            super(itemView, userSelf, callBack);
            image1 = itemView.findViewById(R.id.image1);
            image2 = itemView.findViewById(R.id.image2);
            image3 = itemView.findViewById(R.id.image3);
            linear_image = itemView.findViewById(R.id.linear_image);
        }
    }
}
