/*
 * Binds feed items that show one cover image under the shared header. onBindViewHolder fills the
 * shared views through setView and then loads the thumbnail into image_short with
 * GlideUtils.loadCenCrop.
 */
package com.ixnevex.matrixnum.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.utils.GlideUtils;

import me.drakeet.multitype.ItemViewBinder;

public class ClassLiveBinder extends ItemViewBinder<Matrixlist, ClassLiveBinder.LiveViewHolder> {

    private BinderViewCallBack viewCallBack;
    private int userSelf;

    public ClassLiveBinder(BinderViewCallBack viewCallBack, int userSelf) {
        this.viewCallBack = viewCallBack;
        this.userSelf = userSelf;
    }

    @NonNull
    @Override
    protected LiveViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new LiveViewHolder(inflater.inflate(R.layout.matrix_item_class_live, parent, false), userSelf, viewCallBack);
    }

    @Override
    protected void onBindViewHolder(@NonNull LiveViewHolder holder, @NonNull Matrixlist item) {
        // Set before setView, since the base holder reads matrixlist there.
        holder.matrixlist = item;
        holder.setView();
        // The whole thumbnail string is passed as the url, without splitting on commas, and goes
        // through loadCenCrop instead of setStyleImage, so the style ratio and corner rule are not
        // applied.
        GlideUtils.loadCenCrop(holder.itemView.getContext(), item.thumbnail, holder.image_short);
    }

    /**
     * Adds the single cover image view to the shared views.
     */
    class LiveViewHolder extends BaseViewHolder {

        private ImageView image_short;

        public LiveViewHolder(@NonNull View itemView, int userSelf, BinderViewCallBack callBack) {
            super(itemView, userSelf, callBack);
            image_short = itemView.findViewById(R.id.image_short);
        }

    }
}
