/*
 * Binds manuscripts whose layout has a cover image. It hands the item to the shared
 * ManusBaseViewHolder logic through setView, then loads the first URL from the comma-separated img
 * field into the cover. For type 2 it also shows img_num in a badge.
 */
package com.ixnevex.matrixnum.binder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.ManusItems;
import com.ixnevex.matrixnum.config.callBack.OnItemListener;
import com.ixnevex.matrixnum.utils.XRatioImageView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 有图片的文章
 */
public class ManuscriptOneBinder extends ItemViewBinder<ManusItems, ManuscriptOneBinder.ManusOneViewHolder> {

    private OnItemListener onItemListener;

    public ManuscriptOneBinder(OnItemListener onItemListener) {
        this.onItemListener=onItemListener;
    }

    @NonNull
    @Override
    protected ManusOneViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ManusOneViewHolder(inflater.inflate(R.layout.item_matrix_manuscript_one_layout,parent,false),onItemListener);
    }

    @Override
    protected void onBindViewHolder(@NonNull ManusOneViewHolder holder, @NonNull ManusItems item) {
        holder.manusItems=item;
        holder.setView();

        if (!TextUtils.isEmpty(item.img)){
            // split drops trailing empty strings. For example, img "a.jpg,b.jpg" loads "a.jpg",
            // while img "," yields an empty array and the length check skips the load.
            String[] split = item.img.split(",");
            if (split.length>0){
                Glide.with(holder.itemView.getContext()).load(split[0]).into(holder.manuscript_cover);
            }
        }

        // Only type 2, which setView labels "图集", shows the image count; other types hide the
        // badge so a recycled holder does not keep a stale count.
        if (item.type==2){
            holder.tv_video_img_type.setText(String.valueOf(item.img_num));
            holder.tv_video_img_type.setVisibility(View.VISIBLE);
        }else{
            holder.tv_video_img_type.setVisibility(View.GONE);
        }
    }


    class ManusOneViewHolder extends ManusBaseViewHolder{
        private XRatioImageView manuscript_cover;
        private TextView tv_video_img_type;
        public ManusOneViewHolder(View itemView, OnItemListener onItemListener) {
            super(itemView, onItemListener);
            manuscript_cover=itemView.findViewById(R.id.manuscript_cover);
            tv_video_img_type=itemView.findViewById(R.id.tv_video_img_type);
        }
    }
}
