/*
 * Binds feed items that have a single styled image. onBindViewHolder fills the shared views, then
 * either loads the thumbnail through setStyleImage or hides the image when the thumbnail is null
 * or empty.
 */
package com.ixnevex.matrixnum.binder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.utils.XRatioImageView;

import me.drakeet.multitype.ItemViewBinder;

public class ClassRightBinder extends ItemViewBinder<Matrixlist, ClassRightBinder.RightViewHolder> {

    private int userSelf = 0;
    private BinderViewCallBack binderViewCallBack;

    public ClassRightBinder(BinderViewCallBack binderViewCallBack, int userSelf) {
        this.binderViewCallBack = binderViewCallBack;
        this.userSelf = userSelf;
    }

    @NonNull
    @Override
    protected RightViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new RightViewHolder(inflater.inflate(R.layout.matrix_item_class_right, parent, false), userSelf, binderViewCallBack);
    }

    @Override
    protected void onBindViewHolder(@NonNull RightViewHolder holder, @NonNull Matrixlist item) {
        // Set before setView, since the base holder reads matrixlist there.
        holder.matrixlist = item;
        holder.setView();
        if (!TextUtils.isEmpty(item.thumbnail)) {
            // The thumbnail string is passed unsplit, so a comma-separated value is used as one
            // path.
            holder.setStyleImage(holder.image, item.thumbnail);
            holder.image.setVisibility(View.VISIBLE);
        } else {
            // Hidden for a null or empty thumbnail, so a recycled row drops the previous item's
            // image.
            holder.image.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the single ratio image slot to the shared views.
     */
    class RightViewHolder extends BaseViewHolder {
        private XRatioImageView image;

        public RightViewHolder(@NonNull View itemView, int userSelf, BinderViewCallBack callBack) {
            super(itemView, userSelf, callBack);
            image = itemView.findViewById(R.id.image);

        }
    }
}
