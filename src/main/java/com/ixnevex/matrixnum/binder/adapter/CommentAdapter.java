/*
 * Shows a list of comments, each with avatar, author name, emoticon-rendered content and creation
 * time. The host fills the list with addList or drops one entry with removeComment.
 * onBindViewHolder stores each comment in its holder so the holder's reply and close listeners can
 * pass it on. Both callbacks are read at click time, so setting them after rows are bound still
 * takes effect.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MicCommentResp;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.view.pop.ReportPop;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

    private ReportPop.OnReportListener<MicCommentResp> onReportListener;
    private ReplyCallBack replyCallBack;

    /**
     * Receives the comment_id of the row whose reply button was tapped.
     */
    public interface ReplyCallBack {
        void onReply(long commentId);
    }

    public void setReplyCallBack(ReplyCallBack replyCallBack) {
        this.replyCallBack = replyCallBack;
    }

    public void setOnReportListener(ReportPop.OnReportListener<MicCommentResp> onReportListener) {
        this.onReportListener = onReportListener;
    }

    /**
     * Finds the first element equal to comment, removes it and notifies only that position. A null
     * argument or a comment not in the list changes nothing.
     */
    public void removeComment(MicCommentResp comment) {
        if (micCommentResps != null && comment != null) {
            int i = micCommentResps.indexOf(comment);
            if (i != -1) {
                micCommentResps.remove(i);
                notifyItemRemoved(i);
            }
        }

    }

    private List<MicCommentResp> micCommentResps = new ArrayList<>();

    @NonNull
    @Override
    public CommentAdapter.CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_comment_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommentAdapter.CommentViewHolder holder, int position) {
        MicCommentResp comment = micCommentResps.get(position);
        holder.items = comment;
        GlideUtils.loadHeadImage(holder.itemView.getContext(), comment.getHead_pic(), holder.userHead);
        holder.tvUser.setText(comment.getMember_name());
        // Clears the text first because the reply branch builds it with append. Without this, a
        // recycled holder would keep the previous comment's text in front.
        holder.tvComment.setText(null);
        if (!TextUtils.isEmpty(comment.getObject_name())) {
            // The span runs from index 2 to the end of the string, so the @, the name and the
            // colon are coloured and the first two characters are not. For the name Ann the string
            // has 7 characters, and indexes 2 to 7 cover @Ann:.
            String s = "回复@" + comment.getObject_name() + ":";
            SpannableString spannableString = new SpannableString(s);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4D65B3")),
                    2, 4 + comment.getObject_name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.tvComment.append(spannableString);
            // The prefix and the content are appended as two pieces. Only the content goes through
            // the emoticon parser, with the measured font height as its third argument.
            CharSequence charSequence = xEmoticon.parserContent(holder.itemView.getContext(), comment.getContent(), getFontHeight(holder.tvComment));
            holder.tvComment.append(charSequence);
        } else {
            // With no reply target, the view and raw content go straight to the emoticon helper
            // instead of being appended.
            xEmoticon.displayEmoticon(holder.tvComment, comment.getContent());
        }

        holder.commentTime.setText(comment.getCreate_time());

    }

    @Override
    public int getItemCount() {
        return micCommentResps.size();
    }

    /**
     * Replaces every element and redraws all rows. The argument must not be null, because addAll
     * throws on null.
     */
    public void addList(List<MicCommentResp> list) {
        micCommentResps.clear();
        micCommentResps.addAll(list);
        notifyDataSetChanged();
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {
        private ImageView userHead;
        private TextView tvUser;
        private TextView tvComment;
        private TextView commentTime;
        /**
         * The comment last bound to this holder, which both click listeners below read.
         */
        private MicCommentResp items;
        private TextView commentReply;

        public CommentViewHolder(View itemView) {
            super(itemView);
            userHead = (ImageView) itemView.findViewById(R.id.user_head);
            tvUser = (TextView) itemView.findViewById(R.id.tv_user);
            tvComment = (TextView) itemView.findViewById(R.id.tv_comment);
            commentTime = (TextView) itemView.findViewById(R.id.comment_time);
            commentReply = (TextView) itemView.findViewById(R.id.comment_reply);
            View close = itemView.findViewById(R.id.iv_close);
            commentReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AutoTrackerAgent.onViewClick(view);
                    if (replyCallBack != null) {
                        replyCallBack.onReply(items.getComment_id());
                    }
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AutoTrackerAgent.onViewClick(view);
                    ReportPop.show(view, onReportListener, items);
                }
            });
        }
    }

    /**
     * One emoticon parser shared by all rows, with the Xlh resolver factory registered before the
     * default one.
     */
    private XEmoticon xEmoticon = new XEmoticon.Builder().addResolverFactory(XlhResolverFactory.create())
            .addResolverFactory(DefResolverFactory.create()).build();

    /**
     * Measures the full glyph height for the view's text size with a fresh Paint, as font-metrics
     * bottom minus top rounded up. A top of -20.5 and a bottom of 5.2 give 25.7, which becomes 26.
     */
    private int getFontHeight(TextView textView) {
        Paint paint = new Paint();
        paint.setTextSize(textView.getTextSize());
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.bottom - fm.top);
    }

}
