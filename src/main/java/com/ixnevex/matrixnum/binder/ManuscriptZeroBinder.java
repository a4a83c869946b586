/*
 * Binds manuscripts whose layout has no cover image. It stores the item on the holder and calls
 * setView, leaving labels, button visibility and click handling to ManusBaseViewHolder. The
 * listener given at construction is passed to every holder it creates.
 */
package com.ixnevex.matrixnum.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.ManusItems;
import com.ixnevex.matrixnum.config.callBack.OnItemListener;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 没有图片的文章
 */
public class ManuscriptZeroBinder extends ItemViewBinder<ManusItems, ManuscriptZeroBinder.ManusZeroViewHolder> {

    private OnItemListener onItemListener;

    public ManuscriptZeroBinder(OnItemListener onItemListener) {
        this.onItemListener=onItemListener;
    }

    @NonNull
    @Override
    protected ManusZeroViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ManusZeroViewHolder(inflater.inflate(R.layout.item_matrix_manuscript_zero_layout,parent,false),onItemListener);
    }

    @Override
    protected void onBindViewHolder(@NonNull ManusZeroViewHolder holder, @NonNull ManusItems item) {
        // manusItems must be assigned before setView, which reads it throughout; the holder's
        // click listeners also read it when tapped.
        holder.manusItems=item;
        holder.setView();//设置界面信息
    }

    class ManusZeroViewHolder extends ManusBaseViewHolder{

        public ManusZeroViewHolder(View itemView, OnItemListener onItemListener) {
            super(itemView, onItemListener);
        }
    }
}
