/*
 * Binds a Matrixlist video item. The shared BaseViewHolder receives the callback and userSelf
 * value from the binder's constructor and fills the common views in setView(). After that, the
 * binder loads a center-cropped preview image through GlideUtils.
 */
package com.ixnevex.matrixnum.binder;

import android.text.TextUtils;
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

public class ClassVideoBinder extends ItemViewBinder<Matrixlist, ClassVideoBinder.VideoViewHolder> {
    /**
     * Both values are kept only to hand to each new VideoViewHolder; the binder's own bind code
     * never reads them.
     */
    private BinderViewCallBack viewCallBack;
    private int userSelf;

    public ClassVideoBinder(BinderViewCallBack viewCallBack, int userSelf) {
        this.viewCallBack = viewCallBack;
        this.userSelf = userSelf;
    }

    @NonNull
    @Override
    protected VideoViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new VideoViewHolder(layoutInflater.inflate(R.layout.matrix_item_class_video, viewGroup, false), userSelf, viewCallBack);
    }

    @Override
    protected void onBindViewHolder(@NonNull VideoViewHolder videoViewHolder, @NonNull Matrixlist matrixlist) {
        // Assigned before setView() so that call works on this item.
        videoViewHolder.matrixlist = matrixlist;
        videoViewHolder.setView();
        // TextUtils.isEmpty treats null and "" alike, so in either case the item's url itself is
        // loaded as the preview image.
        if (!TextUtils.isEmpty(matrixlist.thumbnail)) {
            GlideUtils.loadCenCrop(videoViewHolder.itemView.getContext(), matrixlist.thumbnail, videoViewHolder.image_video);
        } else {
            GlideUtils.loadCenCrop(videoViewHolder.itemView.getContext(), matrixlist.url, videoViewHolder.image_video);
        }
    }

    class VideoViewHolder extends BaseViewHolder {
        private ImageView image_video;

        public VideoViewHolder(@NonNull View itemView, int userSelf, BinderViewCallBack viewCallBack) {
            super(itemView, userSelf, viewCallBack);
            image_video = itemView.findViewById(R.id.image_video);
        }


    }
}
