/*
 * Binds a community post (MicInfos) into a card showing avatar, name, time, text, optional
 * address, up to two cover pictures, a horizontal row of liker avatars and a vertical comment
 * list. onBindViewHolder fills the views from the item and stores it in the holder's micInfos
 * field. The holder's constructor wires most click handlers once, and those handlers read micInfos
 * and the lazily made CommunityUtils at click time, so they act on whichever post was bound last.
 * Like and unlike results are written back into the bound MicInfos object, so rebinding that same
 * object shows the updated count and avatars.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MicInfos;
import com.ixnevex.matrixnum.binder.adapter.CommunityCommentAdapter;
import com.ixnevex.matrixnum.binder.adapter.CommunityLikeAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.OnCommentListener;
import com.ixnevex.matrixnum.ui.activity.MicroDetailsActivity;
import com.ixnevex.matrixnum.ui.activity.ShortClassActivity;
import com.ixnevex.matrixnum.utils.CommunityUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;

public class Community2Binder extends ItemViewBinder<MicInfos, Community2Binder.Community2ViewHolder> {

    /**
     * Shared by every holder this binder creates; when it is null, comment and reply taps do
     * nothing.
     */
    private OnCommentListener onCommentListener;

    public Community2Binder(OnCommentListener onCommentListener ) {
        this.onCommentListener = onCommentListener;
    }

    @NonNull
    @Override
    protected Community2ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new Community2Binder.Community2ViewHolder(inflater.inflate(R.layout.item_matrix_community2_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Community2ViewHolder holder, @NonNull MicInfos item) {
        holder.micInfos = item;
        // Clearing this on every bind makes the next like, share or cover tap build a new
        // CommunityUtils from the post just stored, even when the same post object is bound again.
        holder.communityUtils = null;
        GlideUtils.loadCircleImage(holder.itemView.getContext(), item.headPic, holder.imageUserHead);
        holder.tvUserName.setText(item.memberName);
        holder.tvTime.setText(item.createTime);

        // A non-empty topic name turns the text into a spannable built from content and topic;
        // otherwise the content is shown as plain text.
        if (!TextUtils.isEmpty(item.topicName)) {
            holder.tvContent.setText(UITools.getSpannableString(holder.itemView.getContext(), item.content, item.topicName));
        } else {
            holder.tvContent.setText(item.content);
        }

        // Unlike the constructor's listeners, this one is set on each bind and captures item
        // directly. With a topic, it opens ShortClassActivity for that topic; without one, it
        // opens the post details, as tapping the card does.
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

        // The like bar needs both a positive count and at least one liker avatar. For example,
        // likeNum 3 with a null likeUsers list hides it.
        if (item.likeNum > 0 && item.likeUsers != null && item.likeUsers.size() > 0) {
            holder.likeNum.setText(item.likeNum + "赞");
            holder.linearLike.setVisibility(View.VISIBLE);
        } else {
            holder.linearLike.setVisibility(View.GONE);
        }

        // img is comma-separated. Covers load only when there are at least two entries, and only
        // the first two are used: "a.jpg,b.jpg,c.jpg" loads a.jpg and b.jpg. A single URL or an
        // empty string splits into one element and leaves both covers as they were.
        String[] images = item.img.split(",");
        if (images.length > 1) {
            Glide.with(holder.itemView.getContext()).load(images[0]).into(holder.imageCover1);
            Glide.with(holder.itemView.getContext()).load(images[1]).into(holder.imageCover2);
        }

        // The like adapter is fed only for a non-empty list; an empty list has already hidden the
        // bar above.
        if (item.likeUsers != null && item.likeUsers.size() > 0) {
            holder.likeAdapter.addList(item.likeUsers);
        }

        if (item.commentsList != null && item.commentsList.size() > 0) {
            holder.commentAdapter.addList(item.commentsList);
            holder.recyclerComment.setVisibility(View.VISIBLE);
        } else {
            holder.recyclerComment.setVisibility(View.GONE);
        }

        // Only isLike equal to 1 shows the filled heart; any other value shows the outline.
        if (item.isLike == 1) {
            holder.imageLike.setImageResource(R.mipmap.ic_matrix_iv_heart_like);
        } else {
            holder.imageLike.setImageResource(R.mipmap.matrix_media_iv_heart);
        }

    }

    /**
     * Declared as an inner, non-static class so its lambdas can reach the binder's
     * onCommentListener.
     */
    class Community2ViewHolder extends RecyclerView.ViewHolder {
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
        private ImageView imageCover1;
        private ImageView imageCover2;
        private LinearLayout linearLike;

        private CommunityLikeAdapter likeAdapter;
        private CommunityCommentAdapter commentAdapter;

        /**
         * Created on the first like, share or cover click with the micInfos bound at that moment,
         * then reused for later clicks on this holder until it is bound again.
         */
        private CommunityUtils communityUtils;


        public Community2ViewHolder(View view) {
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
            imageCover1 = view.findViewById(R.id.image_cover1);
            imageCover2 = view.findViewById(R.id.image_cover2);
            linearLike = view.findViewById(R.id.linear_like);

            // Likers scroll horizontally; the comment list below keeps the default vertical
            // orientation.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerLike.setLayoutManager(linearLayoutManager);
            likeAdapter = new CommunityLikeAdapter();
            recyclerLike.setAdapter(likeAdapter);


            recyclerComment.setLayoutManager(new LinearLayoutManager(view.getContext()));
            // The reply callback reports getAdapterPosition() at tap time, so it follows later
            // item moves. It can be RecyclerView.NO_POSITION while the holder is being removed.
            commentAdapter = new CommunityCommentAdapter((commentId, content) -> {
                if (onCommentListener != null) {
                    onCommentListener.onReplys(getAdapterPosition(), commentId, content);
                }
            });
            recyclerComment.setAdapter(commentAdapter);


            // CommunityUtils.micPraise decides whether this tap likes or unlikes and calls onLike
            // or onDisLike. memberId is read before that call so both callbacks tag the avatar
            // with the current user's id.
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

                        // Keeps at most 10 avatars. Below 10, the new one is appended; otherwise
                        // the oldest at index 0 is dropped first, so 10 stays 10. likeNum counts
                        // every like separately, so 25 likes with 10 avatars becomes 26 with 10.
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

                        // Removes the first avatar whose id matches the current user. The break
                        // right after remove stops the for-each loop before its iterator touches
                        // the changed list, which would throw ConcurrentModificationException.
                        for (MicInfos.Like likeUsers : micInfos.likeUsers) {
                            if (likeUsers.id == memberId) {
                                micInfos.likeUsers.remove(likeUsers);
                                break;
                            }
                        }
                        // The count drops by one even when no matching avatar was found, since the
                        // list may hold only the latest 10 likers.
                        micInfos.likeNum -= 1;
                        likeNum.setText(micInfos.likeNum + "赞");
                        likeAdapter.addList(micInfos.likeUsers);
                        // The bar hides only when no avatars remain, even if likeNum is still
                        // above zero.
                        if (micInfos.likeUsers.size() < 1) {
                            linearLike.setVisibility(View.GONE);
                        }
                    }
                });
            });

            // Share uses the same lazily created CommunityUtils as the like button, tied to the
            // post bound when it was first made.
            imageShare.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (communityUtils == null) {
                    communityUtils = new CommunityUtils(micInfos, view.getContext());
                }
                communityUtils.shareMic();
            });

            // Cover taps open the large image viewer at index 0 or 1, matching the first two
            // entries of img.
            imageCover1.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (communityUtils == null) {
                    communityUtils = new CommunityUtils(micInfos, view.getContext());
                }
                communityUtils.showImageBigView(imageCover1, null, 0);
            });
            imageCover2.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (communityUtils == null) {
                    communityUtils = new CommunityUtils(micInfos, view.getContext());
                }
                communityUtils.showImageBigView(imageCover1, null, 1);
            });

            // Only the position is passed on; the listener's owner handles comment entry.
            tvComment.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (onCommentListener != null) {
                    onCommentListener.onComments(getAdapterPosition());
                }
            });

            // A tap elsewhere on the card opens details for the post held in micInfos at tap time.
            view.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                Intent intent = new Intent(view.getContext(), MicroDetailsActivity.class);
                intent.putExtra("mic_id", micInfos.id);
                view.getContext().startActivity(intent);
            });
        }

    }
}
