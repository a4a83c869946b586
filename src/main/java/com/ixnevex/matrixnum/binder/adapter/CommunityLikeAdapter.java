/*
 * Shows the avatars of users who liked a post as round images. When an entry has no picture, a
 * bundled default head is used instead. addList replaces all entries and redraws.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MicInfos;
import com.ixnevex.matrixnum.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

//动态点赞头像展示adapter
public class CommunityLikeAdapter extends RecyclerView.Adapter<CommunityLikeAdapter.LikeViewHolder> {

    private List<MicInfos.Like> likeUsers = new ArrayList<>();

    @NonNull
    @Override
    public CommunityLikeAdapter.LikeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LikeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_community_like_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommunityLikeAdapter.LikeViewHolder holder, int position) {
        // An empty or null headPic takes the default image. Because both branches load an image, a
        // recycled holder never keeps the previous avatar.
        if (!TextUtils.isEmpty(likeUsers.get(position).headPic)) {
            GlideUtils.loadCircleImage(holder.itemView.getContext(),likeUsers.get(position).headPic,holder.imageHead);
        }else {
            Glide.with(holder.itemView.getContext()).load(R.mipmap.matrix_community_default_head)
                    .apply(new RequestOptions().circleCrop())
                    .into(holder.imageHead);
        }
    }

    @Override
    public int getItemCount() {
        return likeUsers.size();
    }

    /**
     * Copies the elements into the adapter's own list. A null argument makes addAll throw.
     */
    public void addList(List<MicInfos.Like> list) {
        likeUsers.clear();
        likeUsers.addAll(list);
        notifyDataSetChanged();
    }

    class LikeViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageHead;

        public LikeViewHolder(View itemView) {
            super(itemView);
            imageHead = (ImageView) itemView.findViewById(R.id.image_head);
        }
    }
}
