/*
 * Binds a community post (MicInfos) to a feed row showing the author, time, text with an optional
 * topic, address, first cover image, a horizontal row of liker avatars and a list of comments.
 * Taps on the text, cover, like and share icons and the whole row open screens or run actions.
 * Comment taps, and reply taps inside the comment list, go to the OnCommentListener with the row's
 * adapter position. Listeners created in the holder's constructor read the holder's micInfos field
 * at tap time, so each bind must set that field first; the text listener is instead re-created on
 * every bind.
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

public class Community1Binder extends ItemViewBinder<MicInfos, Community1Binder.Community1ViewHolder> {
    /**
     * May be null; both uses check it, so comment and reply taps then do nothing.
     */
    private OnCommentListener onCommentListener;

    public Community1Binder(OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;

    }

    @NonNull
    @Override
    protected Community1ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new Community1ViewHolder(layoutInflater.inflate(R.layout.item_matrix_community1_layout, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Community1ViewHolder community1ViewHolder, @NonNull MicInfos micInfos) {
        community1ViewHolder.micInfos = micInfos;
        // Cleared because a recycled holder would otherwise keep a CommunityUtils built for its
        // previous post; the click listeners rebuild it lazily from the micInfos assigned just
        // above.
        community1ViewHolder.communityUtils = null;
        GlideUtils.loadCircleImage(community1ViewHolder.itemView.getContext(), micInfos.headPic, community1ViewHolder.imageUserHead);
        community1ViewHolder.tvUserName.setText(micInfos.memberName);
        community1ViewHolder.tvTime.setText(micInfos.createTime);
        // With a topic, UITools.getSpannableString builds the text from the content and topic
        // name. A tap on it then opens the topic's ShortClassActivity list rather than the post
        // detail.
        if (!TextUtils.isEmpty(micInfos.topicName)) {
            community1ViewHolder.tvContent.setText(UITools.getSpannableString(community1ViewHolder.itemView.getContext(), micInfos.content, micInfos.topicName));
        } else {
            community1ViewHolder.tvContent.setText(micInfos.content);
        }
        // Set on every bind, unlike the constructor listeners, so the lambda captures this bind's
        // micInfos directly.
        community1ViewHolder.tvContent.setOnClickListener(v -> {
            // Each click handler reports the view to AutoTrackerAgent before acting.
            AutoTrackerAgent.onViewClick(v);
            if (!TextUtils.isEmpty(micInfos.topicName)) {
                Intent intent = new Intent(community1ViewHolder.itemView.getContext(), ShortClassActivity.class);
                intent.putExtra("class_type", "topic");
                intent.putExtra("id", micInfos.topicId);
                intent.putExtra("title", micInfos.topicName);
                community1ViewHolder.itemView.getContext().startActivity(intent);
            } else {
                Intent intent = new Intent(community1ViewHolder.itemView.getContext(), MicroDetailsActivity.class);
                intent.putExtra("mic_id", micInfos.id);
                community1ViewHolder.itemView.getContext().startActivity(intent);
            }
        });
        if (!TextUtils.isEmpty(micInfos.address)) {
            community1ViewHolder.tvAddr.setText(micInfos.address);
            community1ViewHolder.tvAddr.setVisibility(View.VISIBLE);
        } else {
            community1ViewHolder.tvAddr.setVisibility(View.GONE);
        }
        // The row needs both a positive count and a non-empty liker list; for example, likeNum 3
        // with a null likeUsers hides it.
        if (micInfos.likeNum > 0 && micInfos.likeUsers != null && micInfos.likeUsers.size() > 0) {
            community1ViewHolder.likeNum.setText(micInfos.likeNum + "赞");
            community1ViewHolder.linearLike.setVisibility(View.VISIBLE);
        } else {
            community1ViewHolder.linearLike.setVisibility(View.GONE);
        }
        // Only the first image is shown. split yields [""] for an empty string, and for ",b.jpg"
        // the first entry is also "", so in both cases the cover is hidden.
        String[] strings = micInfos.img.split(",");
        if (strings.length > 0 && !TextUtils.isEmpty(strings[0])) {
            Glide.with(community1ViewHolder.itemView.getContext()).load(strings[0]).into(community1ViewHolder.imageCover);
            community1ViewHolder.imageCover.setVisibility(View.VISIBLE);
        } else {
            community1ViewHolder.imageCover.setVisibility(View.GONE);
        }
        // With no likers the adapter is left untouched; the like row's visibility set above is
        // what hides them.
        if (micInfos.likeUsers != null && micInfos.likeUsers.size() > 0) {
            community1ViewHolder.likeAdapter.addList(micInfos.likeUsers);
        }
        if (micInfos.commentsList != null && micInfos.commentsList.size() > 0) {
            community1ViewHolder.commentAdapter.addList(micInfos.commentsList);
            community1ViewHolder.recyclerComment.setVisibility(View.VISIBLE);
        } else {
            community1ViewHolder.recyclerComment.setVisibility(View.GONE);
        }
        // Only isLike == 1 counts as liked; any other value shows the plain heart.
        if (micInfos.isLike == 1) {
            community1ViewHolder.imageLike.setImageResource(R.mipmap.ic_matrix_iv_heart_like);
        } else {
            community1ViewHolder.imageLike.setImageResource(R.mipmap.matrix_media_iv_heart);
        }
    }

    class Community1ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageUserHead, imageShare, imageLike, imageCover;
        private TextView tvUserName, tvTime, tvContent, tvAddr, likeNum, tvComment;
        private RecyclerView recyclerLike, recyclerComment;
        private LinearLayout linearLike;
        /**
         * Created on the first like, share or cover tap from the post bound at that moment, then
         * kept until the holder is bound again.
         */
        private CommunityUtils communityUtils;
        private CommunityLikeAdapter likeAdapter;
        private CommunityCommentAdapter commentAdapter;
        private MicInfos micInfos;

        public Community1ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageUserHead = itemView.findViewById(R.id.image_user_head);
            tvUserName = itemView.findViewById(R.id.tv_user_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvAddr = itemView.findViewById(R.id.tv_addr);
            likeNum = itemView.findViewById(R.id.like_num);
            recyclerLike = itemView.findViewById(R.id.recycler_like);
            recyclerComment = itemView.findViewById(R.id.recycler_comment);
            tvComment = itemView.findViewById(R.id.tv_comment);
            imageShare = itemView.findViewById(R.id.image_share);
            imageLike = itemView.findViewById(R.id.image_like);
            imageCover = itemView.findViewById(R.id.image_cover);
            linearLike = itemView.findViewById(R.id.linear_like);
            // Horizontal so the liker avatars line up in a single row; the comments below use the
            // default vertical layout.
            LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerLike.setLayoutManager(manager);
            likeAdapter = new CommunityLikeAdapter();
            recyclerLike.setAdapter(likeAdapter);
            recyclerComment.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            // Reply taps inside the nested comment list arrive with the comment's position.
            // getAdapterPosition() is read at tap time, so the listener gets this row's current
            // position in the outer list.
            commentAdapter = new CommunityCommentAdapter((pos, replys) -> {
                if (onCommentListener != null) {
                    onCommentListener.onReplys(getAdapterPosition(), pos, replys);
                }
            });
            recyclerComment.setAdapter(commentAdapter);
            imageLike.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                // Built lazily from the micInfos bound at tap time. The share and cover listeners
                // do the same, so whichever tap comes first creates the instance they share.
                if (communityUtils == null) {
                    communityUtils = new CommunityUtils(micInfos, itemView.getContext());
                }
                // Held in a one-element array so the anonymous callback can read it. It is the
                // current user's id, used to tag the new like and to find it again on unlike.
                final int[] memberId = {ServerConfig.getUserId(itemView.getContext())};
                communityUtils.micPraise(imageLike, new CommunityUtils.MicPraiseCallBack() {
                    @Override
                    public void onLike(String headPic) {
                        MicInfos.Like like = new MicInfos.Like();
                        like.id = memberId[0];
                        like.headPic = headPic;
                        if (micInfos.likeUsers == null) {
                            micInfos.likeUsers = new ArrayList<>();
                        }
                        // Keeps at most ten avatars. With ten already present, the oldest (index
                        // 0) is dropped before appending, so the list stays at ten while likeNum
                        // still rises, for example from 25 to 26.
                        if (micInfos.likeUsers.size() < 10) {
                            micInfos.likeUsers.add(like);
                        } else {
                            micInfos.likeUsers.remove(0);
                            micInfos.likeUsers.add(like);
                        }
                        // The bound MicInfos is changed, not just the views, so a rebind from the
                        // same object shows the new count.
                        micInfos.likeNum++;
                        likeNum.setText(micInfos.likeNum + "赞");
                        linearLike.setVisibility(View.VISIBLE);
                        likeAdapter.addList(micInfos.likeUsers);
                    }

                    @Override
                    public void onDisLike(String headPic) {
                        MicInfos.Like like = new MicInfos.Like();
                        like.id = memberId[0];
                        like.headPic = headPic;
                        // Removes only the first entry with the current user's id. The break is
                        // needed because removing an element during a for-each and then continuing
                        // would throw ConcurrentModificationException.
                        for (MicInfos.Like lk : micInfos.likeUsers) {
                            if (lk.id == memberId[0]) {
                                micInfos.likeUsers.remove(lk);
                                break;
                            }
                        }
                        micInfos.likeNum--;
                        likeNum.setText(micInfos.likeNum + "赞");
                        likeAdapter.addList(micInfos.likeUsers);
                        // The row is hidden only when no avatars remain, judged by the list size
                        // rather than likeNum.
                        if (micInfos.likeUsers.size() < 1) {
                            linearLike.setVisibility(View.GONE);
                        }
                    }
                });
            });
            // Sharing is left to CommunityUtils for this row's current post.
            imageShare.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (communityUtils == null) {
                    communityUtils = new CommunityUtils(micInfos, itemView.getContext());
                }
                communityUtils.shareMic();
            });
            imageCover.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (communityUtils == null) {
                    communityUtils = new CommunityUtils(micInfos, itemView.getContext());
                }
                communityUtils.showImageBigView(imageCover, null, 0);
            });
            // Opening a comment is left to the listener, which gets only the row position to
            // locate the post.
            tvComment.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (onCommentListener != null) {
                    onCommentListener.onComments(getAdapterPosition());
                }
            });
            // Taps on the row outside views with their own listeners open the post detail by
            // mic_id. This is the same screen the text opens when there is no topic.
            itemView.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                Intent intent = new Intent(itemView.getContext(), MicroDetailsActivity.class);
                intent.putExtra("mic_id", micInfos.id);
                itemView.getContext().startActivity(intent);
            });
        }
    }
}
