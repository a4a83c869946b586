/*
 * Shows a list of video comments in a RecyclerView, one row per comment. Each row shows the
 * author's name, time, like count and avatar, with the content run through an emoticon renderer.
 * Which controls a row shows depends on flags and ids held by the adapter: reply, like and delete.
 * Clicks in the holder go back to the adapter's shared list and callbacks: likes go through
 * VideoPlayRequest, while deletes, replies and reports go to listeners set through the setters.
 * The list is the caller's own instance, and removeComment changes it in place. Set matrixId and
 * videoMatrixId before rows are bound, since bind time is the only point where delete visibility
 * is decided.
 */
package com.pelbelio.news.mobile.live_xm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ingxin.emoticions.xlh.XlhResolverFactory;
import cn.ingxin.emoticons.def.DefResolverFactory;
import cn.ingxin.emoticons.emoticons.XEmoticon;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelbelio.news.mobile.base.rep.VideoCommentResult;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.util.ServerConfig;
import com.pelbelio.news.mobile.live_xm.video.VideoPlayRequest;
import com.pelnelix.ventures.tm_qing_news.widget.pop.ReportPop;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 评论
 */
public class VideoCommentAdapter extends RecyclerView.Adapter<VideoCommentAdapter.VideoCommentHolder> {
    private Context mContext;
    private List<VideoCommentResult.ListBean> mList;
    private VideoCommentItemClickListener listener;
    /**
     * When false, every row hides the reply button; when true, each row shows it with the
     * comment's child count.
     */
    private boolean isFirst;
    private OnDeleteComment deleteComment;
    /**
     * Set through setMatrixComein; when positive, the delete button also shows for every row whose
     * videoMatrixId equals matrixId.
     */
    private int videoMatrixId;
    public int matrixId;
    /**
     * Set only by the four-argument constructor; when true, the like checkbox and count become
     * INVISIBLE, so they keep their layout space.
     */
    private boolean isDYinComeIn = false;

    /**
     * The same default head is used as placeholder and as error image, so a slow or failed avatar
     * load still shows a head.
     */
    private RequestOptions options = new RequestOptions()
            .placeholder(R.mipmap.live_xm_default_head)
            .error(R.mipmap.live_xm_default_head);

    public interface OnDeleteComment {
        void onDeleteListener(VideoCommentResult.ListBean bean);
    }

    private ReportPop.OnReportListener<VideoCommentResult.ListBean> onReportListener;
    /**
     * Built in both constructors with the same two resolver factories, in the same order, and used
     * on every bind to render comment text.
     */
    private final XEmoticon xEmoticon;

    public VideoCommentAdapter(List<VideoCommentResult.ListBean> mList, Context mContext, boolean isFirst) {
        this.mList = mList;
        this.mContext = mContext;
        this.isFirst = isFirst;

        xEmoticon = new XEmoticon.Builder()
                .addResolverFactory(XlhResolverFactory.create())
                .addResolverFactory(DefResolverFactory.create())
                .build();
    }

    public VideoCommentAdapter(List<VideoCommentResult.ListBean> mList, Context mContext, boolean isFirst, boolean isDYinComeIn) {
        this.mList = mList;
        this.mContext = mContext;
        this.isFirst = isFirst;
        this.isDYinComeIn = isDYinComeIn;

        xEmoticon = new XEmoticon.Builder()
                .addResolverFactory(XlhResolverFactory.create())
                .addResolverFactory(DefResolverFactory.create())
                .build();
    }


    /**
     * Neither setter notifies the adapter, so a new id only affects rows bound after the call.
     */
    public void setMatrixId(int matrixId){
        this.matrixId=matrixId;
    }
    public void setMatrixComein(int matrixId){
        this.videoMatrixId=matrixId;
    }
    /**
     * Finds the row with indexOf, which relies on ListBean's equals, and removes only the first
     * match; a bean that is not found or is null changes nothing. Only the removed row is
     * notified, and the rows after it shift up, which is why the click handlers read the position
     * at click time.
     */
    public void removeComment(VideoCommentResult.ListBean bean) {
        if (mList != null && bean != null) {
            int indexOf = mList.indexOf(bean);
            if (indexOf != -1) {
                mList.remove(indexOf);
                notifyItemRemoved(indexOf);
            }
        }
    }

    @Override
    public VideoCommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_video_comment, parent, false);
        return new VideoCommentHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoCommentHolder holder, int position) {
        VideoCommentResult.ListBean item = mList.get(position);
        // Kept on the holder so the report popup gets the bean this row was last bound to.
        holder.mItem = item;
        if (!isFirst) {
            //如果不是  就隐藏
            holder.tvCommentButton.setVisibility(View.GONE);
        } else {
            holder.tvCommentButton.setVisibility(View.VISIBLE);
            // For example, a child count of 3 shows "3回复".
            holder.tvCommentButton.setText(item.getChild_count() + "回复");
            holder.tvCommentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    // The position is read when the button is clicked, not when the row is bound,
                    // so it stays right after removals.
                    if (listener != null)
                        listener.onReplyClick(holder.getAdapterPosition());
                }
            });
        }
        holder.tvUserName.setText(item.getMember_nickname() + "");
        holder.tvTime.setText(item.getComment_time() + "");
        holder.praiseCountTv.setText(item.getLike_count() + "");
        xEmoticon.displayEmoticon(holder.tvContent, item.getComment_content());
        Glide.with(mContext).load(item.getHead_pic()).apply(options).into(holder.ivHeadPhoto);
        // 评论点赞
        holder.cbPraise.setChecked((item.getLike_id() != 0));
        if (isDYinComeIn) {
            holder.cbPraise.setVisibility(View.INVISIBLE);
            holder.praiseCountTv.setVisibility(View.INVISIBLE);
        } else {
            holder.cbPraise.setVisibility(View.VISIBLE);
            holder.praiseCountTv.setVisibility(View.VISIBLE);

        }
        // Example: with videoMatrixId 5 and matrixId 5, every row gets a delete button. With
        // videoMatrixId 0, only rows whose member id equals the current user id get one.
        if (videoMatrixId>0){
            if (videoMatrixId==(matrixId) ||(ServerConfig.getUserId(mContext)==item.getMember_id())){
                holder.tvDelet.setVisibility(View.VISIBLE);
            }else {
                holder.tvDelet.setVisibility(View.GONE);
            }

        }else {
            if (ServerConfig.getUserId(mContext) == item.getMember_id())
                holder.tvDelet.setVisibility(View.VISIBLE);
            else {
                holder.tvDelet.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * The class is not static so its click handlers can reach mList, mContext and the adapter's
     * listeners.
     */
    class VideoCommentHolder extends RecyclerView.ViewHolder {
        private CircleImageView ivHeadPhoto;//头像
        private TextView tvUserName;//用户名
        private TextView tvContent;//评论内容
        private TextView tvTime;//评论时间
        private TextView tvCommentButton;
        private CheckBox cbPraise;
        private TextView praiseCountTv;
        private TextView tvDelet;//是否显示删除
        private VideoCommentResult.ListBean mItem;

        VideoCommentHolder(View itemView) {
            super(itemView);
            ivHeadPhoto = itemView.findViewById(R.id.iv_head_photo);
            tvUserName = itemView.findViewById(R.id.tv_user_name);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvCommentButton = itemView.findViewById(R.id.tv_comment_button);
            cbPraise = itemView.findViewById(R.id.praise_count_ib);
            praiseCountTv = itemView.findViewById(R.id.praise_count_tv);
            tvDelet = itemView.findViewById(R.id.tv_delet);
            View  ivClose = itemView.findViewById(R.id.iv_close);
            cbPraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    // By the time onClick runs, CheckBox has already toggled, so isChecked holds
                    // the new state. The box is disabled to block repeat taps and is passed along
                    // to commentPrasise with the count view; nothing in this adapter enables it
                    // again.
                    cbPraise.setEnabled(false);
                    VideoPlayRequest videoPlayRequest = new VideoPlayRequest(mContext, mList.get(getLayoutPosition()));
                    videoPlayRequest.commentPrasise(cbPraise.isChecked(), cbPraise, praiseCountTv);
                }
            });
            tvDelet.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (deleteComment != null) {
                    // Only forwards the bean; the row stays in the list unless the caller removes
                    // it, for example with removeComment.
                    deleteComment.onDeleteListener(mList.get(getLayoutPosition()));
                }
            });
            ivClose.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                // The report listener is read at click time, so setting it after binding still
                // takes effect.
                ReportPop.show(v, onReportListener, mItem);
            });

        }

    }


    public static String unicodeToString(String string) {
        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{2,4}))");
        Matcher matcher = pattern.matcher(string);
        char ch;
        while (matcher.find()) {
            ch = (char) Integer.parseInt(matcher.group(2), 16);
            string = string.replace(matcher.group(1), ch + "");
        }
        return string;
    }

    public interface VideoCommentItemClickListener {
        void onReplyClick(int pos);
    }

    public void setOnItemClickListener(VideoCommentItemClickListener listener) {
        this.listener = listener;
    }

    public void setDeleteComment(OnDeleteComment deleteComment) {
        this.deleteComment = deleteComment;
    }

    public void setOnReportListener(ReportPop.OnReportListener<VideoCommentResult.ListBean> onReportListener) {
        this.onReportListener = onReportListener;
    }

}
