/*
 * Binds a community post with three or more pictures into a card whose pictures sit in a
 * three-column grid, alongside avatar, name, time, text, optional address, liker avatars and
 * comments. onBindViewHolder copies fields from the MicInfos into the views and stores the item in
 * the holder. The holder's constructor wires most listeners once, and they read that stored item
 * when tapped. Like and unlike change the bound MicInfos in place, keeping at most 10 liker
 * avatars while likeNum tracks the full count. Comment and reply taps go to the OnCommentListener
 * with the holder's adapter position at tap time.
 */
package com.ixnevex.matrixnum.binder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MicInfos;
import com.ixnevex.matrixnum.binder.adapter.CommunityCommentAdapter;
import com.ixnevex.matrixnum.binder.adapter.CommunityImage9Adapter;
import com.ixnevex.matrixnum.binder.adapter.CommunityLikeAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.OnCommentListener;
import com.ixnevex.matrixnum.ui.activity.MicroDetailsActivity;
import com.ixnevex.matrixnum.ui.activity.ShortClassActivity;
import com.ixnevex.matrixnum.utils.CommunityUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import me.drakeet.multitype.ItemViewBinder;

public class CommunityMoreBinder extends ItemViewBinder<MicInfos, CommunityMoreBinder.CommunityMoreViewHolder> {

    /**
     * Shared by all holders; when it is null, comment and reply taps are ignored.
     */
    private OnCommentListener onCommentListener;

    public CommunityMoreBinder(OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }

    @NonNull
    @Override
    protected CommunityMoreViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        return new CommunityMoreBinder.CommunityMoreViewHolder(inflater.inflate(R.layout.item_matrix_community_more_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull CommunityMoreViewHolder holder, @NonNull MicInfos item) {
        // The cached CommunityUtils is dropped only when a different object is bound, compared by
        // reference. Rebinding the same MicInfos instance keeps the existing one, which already
        // points at it.
        if (holder.micInfos != item) {
            holder.communityUtils = null;
        }
        holder.micInfos = item;
        GlideUtils.loadCircleImage(holder.itemView.getContext(), item.headPic, holder.imageUserHead);
        holder.tvUserName.setText(item.memberName);
        holder.tvTime.setText(item.createTime);
        // With a topic name, the text is rendered as a spannable built from content and topic;
        // otherwise it is plain content.
        if (!TextUtils.isEmpty(item.topicName)) {
            holder.tvContent.setText(UITools.getSpannableString(holder.itemView.getContext(), item.content, item.topicName));
        } else {
            holder.tvContent.setText(item.content);
        }

        // Set on each bind and captures item. With a topic, it opens ShortClassActivity for that
        // topic; otherwise it opens the post details.
        holder.tvContent.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            if (!TextUtils.isEmpty(item.topicName)) {
                Intent intent = new Intent(holder.itemView.getContext(), ShortClassActivity.class);
                intent.putExtra("class_type", "topic");
                intent.putExtra("id", item.topicId);
                intent.putExtra("title", item.topicName);
                holder.itemView.getContext().startActivity(intent);
            } else {
                Intent intent = new Intent(holder.itemView.getContext(), MicroDetailsActivity.class);
                intent.putExtra("mic_id", item.id);
                holder.itemView.getContext().startActivity(intent);
            }
        });

        if (!TextUtils.isEmpty(item.address)) {
            holder.tvAddr.setText(item.address);
            holder.tvAddr.setVisibility(View.VISIBLE);
        } else {
            holder.tvAddr.setVisibility(View.GONE);
        }

        // Both a positive likeNum and a non-empty likeUsers list are needed to show the bar. For
        // example, likeNum 4 with an empty list hides it.
        if (item.likeNum > 0 && item.likeUsers != null && item.likeUsers.size() > 0) {
            holder.likeNum.setText(item.likeNum + "赞");
            holder.linearLike.setVisibility(View.VISIBLE);
        } else {
            holder.linearLike.setVisibility(View.GONE);
        }

        // img is comma-separated. The linker sends posts of 3 or more pictures here; the grid shows them all.
        String[] images = item.img.split(",");
        // With fewer than three entries, such as "a.jpg,b.jpg", the grid adapter is not given new
        // items on this bind.
        if (images.length >= 3) {
            holder.image9Adapter.addItems(images);
        }


        // The like adapter receives data only when there is at least one liker.
        if (item.likeUsers != null && item.likeUsers.size() > 0) {
            holder.likeAdapter.addList(item.likeUsers);
        }

        if (item.commentsList != null && item.commentsList.size() > 0) {
            holder.commentAdapter.addList(item.commentsList);
            holder.recyclerComment.setVisibility(View.VISIBLE);
        } else {
            holder.recyclerComment.setVisibility(View.GONE);
        }

        // Only isLike equal to 1 shows the filled heart.
        if (item.isLike == 1) {
            holder.imageLike.setImageResource(R.mipmap.ic_matrix_iv_heart_like);
        } else {
            holder.imageLike.setImageResource(R.mipmap.matrix_media_iv_heart);
        }

    }

    /**
     * Inner, non-static class so its listeners can use the binder's onCommentListener.
     */
    class CommunityMoreViewHolder extends RecyclerView.ViewHolder {
        private MicInfos micInfos;
        private ImageView imageUserHead;
        private TextView tvUserName;
        private TextView tvTime;
        private TextView tvContent;
        private TextView tvAddr;
        private TextView likeNum;
        private RecyclerView recyclerLike;
        private RecyclerView recyclerComment;
        private TextView tvComment;
        private ImageView imageShare;
        private ImageView imageLike;
        private RecyclerView recyclerImage9;
        private LinearLayout linearLike;

        private CommunityLikeAdapter likeAdapter;
        private CommunityCommentAdapter commentAdapter;
        private CommunityImage9Adapter image9Adapter;

        /**
         * Created on the first like or share click with the micInfos bound then, and reused
         * until another post is bound.
         */
        private CommunityUtils communityUtils;


        public CommunityMoreViewHolder(View view) {
            super(view);
            imageUserHead = view.findViewById(R.id.image_user_head);
            tvUserName = view.findViewById(R.id.tv_user_name);
            tvTime = view.findViewById(R.id.tv_time);
            tvContent = view.findViewById(R.id.tv_content);
            tvAddr = view.findViewById(R.id.tv_addr);
            likeNum = view.findViewById(R.id.like_num);
            recyclerLike = view.findViewById(R.id.recycler_like);
            recyclerComment = view.findViewById(R.id.recycler_comment);
            tvComment = view.findViewById(R.id.tv_comment);
            imageShare = view.findViewById(R.id.image_share);
            imageLike = view.findViewById(R.id.image_like);
            recyclerImage9 = view.findViewById(R.id.recycler_image9);
            linearLike = view.findViewById(R.id.linear_like);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerLike.setLayoutManager(linearLayoutManager);
            likeAdapter = new CommunityLikeAdapter();
            recyclerLike.setAdapter(likeAdapter);


            // The reply callback reads getAdapterPosition() when tapped; it can be
            // RecyclerView.NO_POSITION while the holder is being removed.
            recyclerComment.setLayoutManager(new LinearLayoutManager(view.getContext()));
            commentAdapter = new CommunityCommentAdapter((commentId, content) -> {
                if (onCommentListener != null) {
                    onCommentListener.onReplys(getAdapterPosition(), commentId, content);
                }
            });
            recyclerComment.setAdapter(commentAdapter);

            // The grid width is the window width less the value dip2px gives for 178. On a
            // 1080-pixel window where that value is 534, the grid gets 546 pixels, about 182 per
            // column across the three columns.
            ViewGroup.LayoutParams layoutParams = recyclerImage9.getLayoutParams();
            layoutParams.width = UITools.getWindowWidth(view.getContext()) - UITools.dip2px(view.getContext(), 178);
            recyclerImage9.setLayoutParams(layoutParams);
            recyclerImage9.setLayoutManager(new GridLayoutManager(view.getContext(), 3));
            image9Adapter = new CommunityImage9Adapter();
            recyclerImage9.setAdapter(image9Adapter);

            // micPraise chooses between onLike and onDisLike. memberId is taken first so the
            // avatar added or removed is the current user's.
            imageLike.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (communityUtils == null) {
                    communityUtils = new CommunityUtils(micInfos, view.getContext());
                }
                int memberId = ServerConfig.getUserId(view.getContext());
                communityUtils.micPraise(imageLike, new CommunityUtils.MicPraiseCallBack() {
                    @Override
                    public void onLike(String headPic) {
                        MicInfos.Like like = new MicInfos.Like();
                        like.id = memberId;
                        like.headPic = headPic;

                        // A null list is created on first like. At 10 avatars, the oldest at index
                        // 0 is removed before appending, so the list stays at 10 while likeNum
                        // keeps rising, e.g. 30 becomes 31.
                        if (micInfos.likeUsers == null) {
                            micInfos.likeUsers = new ArrayList<>();
                        }
                        if (micInfos.likeUsers.size() < 10) {
                            micInfos.likeUsers.add(like);
                        } else {
                            micInfos.likeUsers.remove(0);
                            micInfos.likeUsers.add(like);
                        }
                        micInfos.likeNum += 1;
                        likeNum.setText(micInfos.likeNum + "赞");
                        likeAdapter.addList(micInfos.likeUsers);
                        linearLike.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onDisLike(String headPic) {
                        MicInfos.Like like = new MicInfos.Like();
                        like.id = memberId;
                        like.headPic = headPic;

                        // Breaking right after remove ends the for-each loop before its iterator
                        // sees the modified list, avoiding ConcurrentModificationException. Only
                        // the first avatar with the user's id is removed.
                        for (MicInfos.Like likeUsers : micInfos.likeUsers) {
                            if (likeUsers.id == memberId) {
                                micInfos.likeUsers.remove(likeUsers);
                                break;
                            }
                        }
                        // Decremented even when the user's avatar was not among the kept 10.
                        micInfos.likeNum -= 1;
                        likeNum.setText(micInfos.likeNum + "赞");
                        likeAdapter.addList(micInfos.likeUsers);
                        // The bar hides only when the avatar list is empty.
                        if (micInfos.likeUsers.size() < 1) {
                            linearLike.setVisibility(View.GONE);
                        }
                    }
                });
            });

            // Share reuses the CommunityUtils made by an earlier like or share on this post, or
            // makes one now.
            imageShare.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (communityUtils == null) {
                    communityUtils = new CommunityUtils(micInfos, view.getContext());
                }
                communityUtils.shareMic();
            });

            // Reports only the holder position; the listener's owner opens comment input.
            tvComment.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (onCommentListener != null) {
                    onCommentListener.onComments(getAdapterPosition());
                }
            });

            // A tap elsewhere on the card opens details for the post held in micInfos when tapped.
            view.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                Intent intent = new Intent(view.getContext(), MicroDetailsActivity.class);
                intent.putExtra("mic_id", micInfos.id);
                view.getContext().startActivity(intent);
            });
        }

    }
}
