/*
 * Shows a comment or reply list in a RecyclerView and sends row actions (reply, like, delete and
 * report) back to listeners set by the caller. The listeners must be set before rows are created,
 * because each ViewHolder copies them in onCreateViewHolder. Binding fills the author, the
 * emoticon-rendered content, the date, the optional reply count, the like state and the visibility
 * of the delete button. The like button changes its count and icon at once for a logged-in user,
 * without changing the bound Comment, and then reports the tap to its listener.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ingxin.emoticions.xlh.XlhResolverFactory;
import cn.ingxin.emoticons.def.DefResolverFactory;
import cn.ingxin.emoticons.emoticons.XEmoticon;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CropCircleTransformation;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.Comment;
import com.pelnelix.ventures.tm_qing_news.widget.pop.ReportPop;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表、回复列表
 **/
public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder> {

    /**
     * Always non-null; setData either replaces it or appends to it, and removeComment removes
     * single entries.
     */
    private List<Comment> data;

    private OnItemClickListener<Comment> replyClickListener;
    private OnItemClickListener<Comment> likeClickListener;
    private OnItemClickListener<Comment> delteCommentListener;
    private ReportPop.OnReportListener<Comment> onReportListener;
    /**
     * With type 1 each row shows a "回复" (reply) count; any other value hides it.
     */
    private int type;
    /**
     * infoMatrixId is the id passed to setMatrixComeIn and matrixId the one passed to setMatrixId.
     * When infoMatrixId is positive and the two match, every row gets a delete button.
     */
    private int matrixId;
    private int infoMatrixId;

    /**
     * Both resolver factories are registered once and shared by every row to render emoticons in
     * comment text.
     */
    private final XEmoticon xEmoticon;

    public void setMatrixId(int matrixId) {
        this.matrixId = matrixId;
    }

    public void setMatrixComeIn(int comeInMatrixId) {
        this.infoMatrixId = comeInMatrixId;
    }

    /**
     * @param type 为 1 时显示回复数
     */
    public CommentsAdapter(int type) {
        this.type = type;
        data = new ArrayList<>();
        xEmoticon = new XEmoticon.Builder()
                .addResolverFactory(XlhResolverFactory.create())
                .addResolverFactory(DefResolverFactory.create())
                .build();
    }

    /**
     * addNext false replaces the list and true appends for paging; a null or empty list still
     * clears when addNext is false, and the whole list is redrawn either way.
     */
    public void setData(List<Comment> list, boolean addNext) {
        if (!addNext) {
            data.clear();
        }
        if (list != null && !list.isEmpty()) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * The comment is found with indexOf, so it relies on Comment's equality; only that one row is
     * animated out.
     */
    public void removeComment(Comment comment) {
        if (data == null || comment == null) {
            return;
        }
        int index = data.indexOf(comment);
        if (index != -1) {
            data.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void setReplyClickListener(OnItemClickListener<Comment> replyClickListener) {
        this.replyClickListener = replyClickListener;
    }

    public void setLikeClickListener(OnItemClickListener<Comment> likeClickListener) {
        this.likeClickListener = likeClickListener;
    }

    public void setDeleteCommentListener(OnItemClickListener<Comment> delteCommentListener) {
        this.delteCommentListener = delteCommentListener;
    }

    public void setOnReportListener(ReportPop.OnReportListener<Comment> reportListener) {
        this.onReportListener = reportListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tm_qing_news_comments_item, viewGroup, false);
        // Listeners are copied into the holder here, so setting a listener after a holder exists
        // does not reach that holder.
        return new ViewHolder(itemView, replyClickListener, likeClickListener, delteCommentListener, onReportListener);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        Comment comment = data.get(i);
        viewHolder.item = comment;
        // The item and position are stored so that the holder's click lambdas report the row that
        // is currently bound.
        viewHolder.position = viewHolder.getAdapterPosition();
        viewHolder.tvName.setText(comment.nickname);
        xEmoticon.displayEmoticon(viewHolder.tvContent, comment.content);
        viewHolder.tvDate.setText(comment.commentTime);
        if (type == 1) {
            viewHolder.replyNum.setText("回复" + comment.childCount);
            viewHolder.replyNum.setVisibility(View.VISIBLE);
        } else {
            viewHolder.replyNum.setVisibility(View.GONE);
        }
        GlideApp.with(viewHolder.ivmHead)
                .load(comment.headPic)
                .placeholder(R.mipmap.tm_qing_news_default_head)
                .transform(new CropCircleTransformation())
                .into(viewHolder.ivmHead);
        viewHolder.startNum.setText(String.valueOf(comment.likeCount));
        // A likeId of 0 means the current user has not liked the comment; any other value shows
        // the red icon.
        setLike(viewHolder.startNum, comment.likeId == 0 ? false : true);

        // The delete button shows when the current user wrote the comment. When infoMatrixId is
        // positive, it also shows on every row if infoMatrixId equals matrixId.
        if (infoMatrixId > 0) {
            if (infoMatrixId == matrixId || ServerConfig.getUserId(viewHolder.itemView.getContext()) == comment.memberId) {
                viewHolder.delet.setVisibility(View.VISIBLE);
            } else {
                viewHolder.delet.setVisibility(View.GONE);
            }
        } else {
            if (ServerConfig.getUserId(viewHolder.itemView.getContext()) == comment.memberId) {
                viewHolder.delet.setVisibility(View.VISIBLE);
            } else {
                viewHolder.delet.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Only the first compound drawable slot is replaced; the other three are read back from the
     * view and kept.
     */
    private static void setLike(TextView tv, boolean like) {
        Drawable right;
        if (like) {
            right = tv.getContext().getDrawable(R.mipmap.tm_qing_news_comment_like_red);
        } else {
            right = tv.getContext().getDrawable(R.mipmap.tm_qing_news_comment_like);
        }
        tv.setCompoundDrawablesWithIntrinsicBounds(right, tv.getCompoundDrawables()[1], tv.getCompoundDrawables()[2], tv.getCompoundDrawables()[3]);
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivmHead;
        private TextView tvName;
        private TextView tvContent;
        private TextView tvDate;
        private TextView replyNum;
        private TextView startNum;
        private TextView delet;


        private int position;
        private Comment item;

        ViewHolder(@NonNull View itemView, OnItemClickListener<Comment> clickListener, OnItemClickListener<Comment> likeClickListener, OnItemClickListener<Comment> deleteListener, ReportPop.OnReportListener<Comment> onReportListener) {
            super(itemView);

            ivmHead = itemView.findViewById(R.id.ivm_head);
            tvName = itemView.findViewById(R.id.name);
            tvContent = itemView.findViewById(R.id.content);
            tvDate = itemView.findViewById(R.id.date);
            replyNum = itemView.findViewById(R.id.reply_num);
            startNum = itemView.findViewById(R.id.star_num);

            delet = itemView.findViewById(R.id.delet);
            View tvReport = itemView.findViewById(R.id.iv_close);

            replyNum.setOnClickListener(view -> {
            	AutoTrackerAgent.onViewClick(view);
                if (clickListener != null) {
                    clickListener.onItemClick(replyNum, item, position);
                }
            });

            startNum.setOnClickListener(view -> {
            	AutoTrackerAgent.onViewClick(view);
                if (likeClickListener != null) {
                    TMUser user = TMSharedPUtil.getTMUser(itemView.getContext());
                    if (user != null && user.getMember_id() > 0) {
                        // The displayed count and icon change before the listener runs, while
                        // item.likeCount and likeId stay as bound. For likeCount 5 and likeId 0
                        // the view shows 6 with the red icon. For a user who is not logged in the
                        // view is left unchanged, but the listener is still called.
                        if (item.likeId == 0) {
                            startNum.setText(String.valueOf(item.likeCount + 1));
                        } else {
                            startNum.setText(String.valueOf(item.likeCount - 1));
                        }
                        CommentsAdapter.setLike(startNum, item.likeId == 0);
                    }
                    likeClickListener.onItemClick(startNum, item, position);
                }
            });

            delet.setOnClickListener(view -> {
            	AutoTrackerAgent.onViewClick(view);
                if (deleteListener!=null){
                    // The like count view is passed as the clicked view, together with the bound
                    // comment and position.
                    deleteListener.onItemClick(startNum,item,position);
                }
            });

            tvReport.setOnClickListener(view -> {
            	AutoTrackerAgent.onViewClick(view);
                // The report popup is anchored to the tapped view and gets the listener and the
                // bound comment.
                ReportPop.show(view, onReportListener, item);
            });
        }
    }
}
