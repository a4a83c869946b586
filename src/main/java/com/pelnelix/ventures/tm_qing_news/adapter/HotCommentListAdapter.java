/*
 * Lists hot comments. Each row shows the commenter, the comment, the article title and a like
 * count, plus a nested list of child comments driven by its own HotSubCommentAdapter. Tapping the
 * row opens the commented article, while the comment, share and like controls pass the bound
 * HotComment to an OnHotCommentListener. clear and setData change the backing list without
 * notifying, so the caller must call a notify method after them.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CropCircleTransformation;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.HotComment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HotCommentListAdapter extends RecyclerView.Adapter<HotCommentListAdapter.ViewHolder> {
    private final List<HotComment> mDatas = new ArrayList<>();
    /**
     * Every row's nested RecyclerView shares this one pool, so child comment views that leave one
     * row can be reused in another.
     */
    private final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    private OnHotCommentListener onHotCommentListener;
    
    @NonNull @Override public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tm_qing_news_item_list_hot_comment, parent, false);
        return new ViewHolder(view);
    }
    
    @Override public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HotComment item = mDatas.get(position);
        holder.bind(item);
    }

    @Override public int getItemCount() {
        return mDatas.size();
    }
    
    /**
     * The RecyclerView keeps the old item count until the caller notifies.
     */
    public void clear() {
        this.mDatas.clear();
    }
    
    /**
     * This appends rather than replaces, and null or empty input leaves the list unchanged. Call
     * clear first to replace the contents.
     */
    public void setData(List<HotComment> items){
        if (items !=null && !items.isEmpty()) {
            mDatas.addAll(items);
        }
    }

    /**
     * Matching uses HotComment.equals, and the result is -1 when the item is absent.
     */
    public int indexOf(HotComment item) {
        return mDatas.indexOf(item);
    }
    
    public void setOnHotCommentListener(OnHotCommentListener onHotCommentListener) {
        this.onHotCommentListener = onHotCommentListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvOriginal;

        private final ImageView imvHead;
        private final TextView tvName;
        private final TextView tvContent;
        private final TextView tvLikeNum;

        private final HotSubCommentAdapter adapter;
        private HotComment mItem;

        ViewHolder(View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            tvOriginal = itemView.findViewById(R.id.original);
            imvHead = itemView.findViewById(R.id.imv_head);
            tvName = itemView.findViewById(R.id.tv_name);
            tvContent = itemView.findViewById(R.id.tv_content);
            ImageView imvShare = itemView.findViewById(R.id.iv_share);
            ImageView imvComment = itemView.findViewById(R.id.iv_comment);
            tvLikeNum = itemView.findViewById(R.id.tv_like_num);
            RecyclerView rvSubComment = itemView.findViewById(R.id.sub_rv);
            
            itemView.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                // The article type picks the target. Type 1 opens the H5 page with the title, URL,
                // thumbnail and id narrowed to int, type 2 opens the picture view with that id and
                // 1, and any other type ignores the tap.
                if (mItem.type == 1) {
                    NavigateUtils.navigate2H5(context, mItem.informationTitle, null, mItem.h5Url, mItem.thumbnail, (int) mItem.informationId);
                } else if (mItem.type == 2) {
                    NavigateUtils.navigate2Pic(context, (int) mItem.informationId, 1);
                }
            });
            
            imvComment.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                // The listener is read at click time, so it may be set after rows exist. With no
                // listener set, these controls do nothing.
                if (onHotCommentListener != null) {
                    onHotCommentListener.onClickComment(mItem);
                }
            });

            imvShare.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (onHotCommentListener != null) {
                    onHotCommentListener.onClickShare(mItem);
                }
            });

            tvLikeNum.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (onHotCommentListener != null) {
                    onHotCommentListener.onClickLike(mItem);
                }
            });

            // Each holder creates its own nested adapter and vertical layout once, and bind
            // refills them.
            adapter = new HotSubCommentAdapter();

            rvSubComment.setLayoutManager(new LinearLayoutManager(context));
            rvSubComment.setRecycledViewPool(recycledViewPool);
            rvSubComment.setAdapter(adapter);
        }
        
        private void bind(HotComment comment) {
            mItem = comment;
            // A null comment clears mItem, but the views keep whatever the previous bind drew.
            if (comment == null) {
                return;
            }

            GlideApp.with(imvHead).load(comment.headPic).placeholder(R.mipmap.tm_qing_news_default_head).transform(new CropCircleTransformation()).into(imvHead);
            tvOriginal.setText(String.format(Locale.CHINESE, "原文：%s", comment.informationTitle));
            tvName.setText(comment.memberNickname);
            tvContent.setText(comment.commentContent);
            tvLikeNum.setText(String.valueOf(comment.likeCount));

            Drawable likeDrawable;
            // A positive likeId counts as liked: red text and the liked icon. Zero or below gets
            // grey text and the plain like icon.
            if (comment.likeId > 0) {
                tvLikeNum.setTextColor(Color.parseColor("#d81e06"));
                likeDrawable = tvLikeNum.getContext().getDrawable(R.drawable.tm_qing_news_hot_liked);
            } else {
                tvLikeNum.setTextColor(Color.parseColor("#999999"));
                likeDrawable = tvLikeNum.getContext().getDrawable(R.drawable.tm_qing_news_hot_like);
            }
            tvLikeNum.setCompoundDrawablesWithIntrinsicBounds(likeDrawable, null, null, null);

            // Children go to the nested adapter and trigger a redraw only when needUpdate reports
            // a change.
            if (adapter.needUpdate(comment.children)) {
                adapter.setDatas(comment.children);
                adapter.notifyDataSetChanged();
            }
        }
    }
    
    public interface OnHotCommentListener {
        void onClickComment(HotComment item);
        void onClickShare(HotComment item);
        void onClickLike(HotComment item);
    }
}
