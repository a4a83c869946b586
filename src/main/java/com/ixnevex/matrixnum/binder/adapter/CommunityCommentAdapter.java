/*
 * Shows the second-level comments under a post. Each row names the author and, for replies, whom
 * the comment answers, with the content rendered through the emoticon parser. The host supplies
 * the list through addList and a CommentCallBack through the constructor. A tap anywhere on a row
 * passes that row's comment id and author name to the callback.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ingxin.emoticons.emoticons.XEmoticon;
import cn.ingxin.emoticions.xlh.XlhResolverFactory;
import cn.ingxin.emoticons.def.DefResolverFactory;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MicInfos;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

//动态评论二级adapter
public class CommunityCommentAdapter extends RecyclerView.Adapter<CommunityCommentAdapter.CommentViewHolder> {


    private List<MicInfos.Comments> comments = new ArrayList<>();

    /**
     * The callback is invoked on every row tap without a null check, so it must not be null.
     */
    public CommunityCommentAdapter(CommentCallBack commentCallBack) {
        this.commentCallBack = commentCallBack;
        xEmoticon = new XEmoticon.Builder().addResolverFactory(XlhResolverFactory.create())
                .addResolverFactory(DefResolverFactory.create()).build();
    }

    @NonNull
    @Override
    public CommunityCommentAdapter.CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_community_comment_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommunityCommentAdapter.CommentViewHolder holder, int position) {
        MicInfos.Comments comments = this.comments.get(position);
        holder.items = comments;
        // For a reply, memberName goes to commentUser and the target objectName to userFirst, and
        // commentUser and reply are shown. Otherwise userFirst holds the author and both other
        // views are hidden.
        if (!TextUtils.isEmpty(comments.objectName)) {
            holder.commentUser.setText(comments.memberName);
            holder.userFirst.setText(comments.objectName);
            xEmoticon.displayEmoticon(holder.commentMsg,comments.content);
            // Visibility is set in both branches because a recycled holder may still carry the
            // other case's state.
            holder.commentUser.setVisibility(View.VISIBLE);
            holder.reply.setVisibility(View.VISIBLE);
        } else {
            holder.userFirst.setText(comments.memberName);
            xEmoticon.displayEmoticon(holder.commentMsg,comments.content);
            holder.commentUser.setVisibility(View.GONE);
            holder.reply.setVisibility(View.GONE);
        }
    }

    /**
     * Built in the constructor with the Xlh resolver factory added before the default one, and
     * shared by every row.
     */
    private XEmoticon xEmoticon;

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the argument are not
     * seen. A null argument makes addAll throw.
     */
    public void addList(List<MicInfos.Comments> list) {
        comments.clear();
        comments.addAll(list);
        notifyDataSetChanged();
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {
        private MicInfos.Comments items;
        private TextView commentUser;
        private TextView commentMsg;
        private TextView reply;
        private TextView userFirst;

        public CommentViewHolder(View itemView) {
            super(itemView);
            commentUser = (TextView) itemView.findViewById(R.id.comment_user);
            commentMsg = (TextView) itemView.findViewById(R.id.comment_msg);
            reply = (TextView) itemView.findViewById(R.id.reply);
            userFirst = (TextView) itemView.findViewById(R.id.comment_user_first);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AutoTrackerAgent.onViewClick(view);
                    // items is the comment bound last, so the callback gets the row currently on
                    // screen.
                    commentCallBack.onComments(items.commentId, items.memberName);
                }
            });
        }
    }

    private CommentCallBack commentCallBack;

    public interface CommentCallBack {
        void onComments(long commentId, String userName);
    }
}
