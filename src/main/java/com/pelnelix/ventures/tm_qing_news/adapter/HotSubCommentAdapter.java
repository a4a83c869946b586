/*
 * Shows the replies under a hot comment, one line each, as nickname, a full-width colon, then
 * content. The adapter keeps its own copy of the list. Callers use needUpdate to decide whether to
 * call setDatas, and must notify the RecyclerView themselves because setDatas does not.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.HotComment;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门评论下的回复：“昵称：内容”
 */
public class HotSubCommentAdapter extends RecyclerView.Adapter<HotSubCommentAdapter.ViewHolder> {

    private List<HotComment> datas = new ArrayList<>();

    /** 与已显示的回复不同时为 true */
    public boolean needUpdate(List<HotComment> list) {
        // A null list counts as empty, so it needs an update only if replies are currently shown.
        // Otherwise List.equals compares element by element, so whether identical replies count as
        // unchanged depends on HotComment.equals.
        return list == null ? !datas.isEmpty() : !datas.equals(list) || datas.size() != list.size();
    }

    public void setDatas(List<HotComment> list) {
        // Copied so that later changes to the caller's list don't alter what is bound; null
        // becomes an empty list.
        datas = list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tm_qing_news_plate_item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The row layout's root is cast to TextView. A null nickname or content is shown as the
        // text null, because that is how string concatenation renders null.
        HotComment comment = datas.get(position);
        ((TextView) holder.itemView).setText(comment.memberNickname + "：" + comment.commentContent);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
