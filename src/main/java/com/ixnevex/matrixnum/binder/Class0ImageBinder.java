/*
 * Binds feed items that have no image area of their own: it inflates its layout and leaves all
 * content and clicks to BaseViewHolder. The callback and userSelf given to the constructor are
 * passed unchanged to every holder it creates.
 */
package com.ixnevex.matrixnum.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;

import me.drakeet.multitype.ItemViewBinder;

public class Class0ImageBinder extends ItemViewBinder<Matrixlist, Class0ImageBinder.Image0ViewHolder> {

    private int userSelf = 0;
    private BinderViewCallBack viewCallBack;

    /**
     * Both values are stored once and shared by every holder this binder creates.
     */
    public Class0ImageBinder(BinderViewCallBack viewCallBack, int userSelf) {
        this.viewCallBack = viewCallBack;
        this.userSelf = userSelf;
    }

    @NonNull
    @Override
    protected Image0ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Image0ViewHolder(inflater.inflate(R.layout.matrix_item_zero_img, parent, false), userSelf, viewCallBack);
    }

    @Override
    protected void onBindViewHolder(@NonNull Image0ViewHolder holder, @NonNull Matrixlist item) {
        // The item is assigned before setView, which reads it.
        holder.matrixlist = item;
        holder.setView();
    }

    /**
     * Adds nothing to BaseViewHolder.
     */
    class Image0ViewHolder extends BaseViewHolder {

        public Image0ViewHolder(View itemView, int userSelf, BinderViewCallBack callBack) {
            super(itemView, userSelf, callBack);

        }

    }
}
