/*
 * Shows channel categories as a list of names and lets a caller toggle an edit mode in which each
 * row's imv_x view becomes visible. setData copies the given categories into the adapter's own
 * list, and trigger flips the edit mode; both redraw every row. Row taps are forwarded to the
 * listener with the bound category and its position.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;

import java.util.ArrayList;
import java.util.List;

public class MyChannelAdapter extends RecyclerView.Adapter<MyChannelAdapter.ViewHolder>{

    private List<PCategory.Category> datas = new ArrayList<>();
    private boolean isOperation;
    private OnItemClickListener<PCategory.Category> listener;

    /**
     * 赋值
     *
     * @param datas 集合
     */
    public void setData(List<PCategory.Category> datas) {
        this.datas.clear();
        // Null or empty input leaves the adapter empty instead of failing.
        if (datas != null && !datas.isEmpty()) {
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置item点击监听
     *
     * @param listener 监听
     */
    public void setOnItemClickListener(OnItemClickListener<PCategory.Category> listener) {
        this.listener = listener;
    }

    /**
     * 触发
     */
    public void trigger() {
        // Each call toggles the mode, so two calls return to the previous one;
        // notifyDataSetChanged rebinds the rows so the x view's visibility follows the new state.
        this.isOperation = !isOperation;
        this.notifyDataSetChanged();
    }

    /**
     * 获取集合
     *
     * @return 集合
     */
    @NonNull
    public List<PCategory.Category> getData() {
        // Returns the live backing list, not a copy; changes made through it reach the adapter
        // without any notify call.
        return datas;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tm_qing_news_channel_my_item, parent, false);
        // The listener is captured when the holder is created, so setOnItemClickListener must be
        // called before rows are first created; holders made earlier keep the listener they were
        // given.
        return new ViewHolder(view, listener);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PCategory.Category data = this.datas.get(position);
        holder.item = data;
        // Captured at bind time, so a click reports the position from the row's last bind.
        holder.mPosition = holder.getAdapterPosition();
        holder.content.setText(data.plateName);
        if (isOperation) {
            holder.xView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the x view's space, so the row does not change size
            // when edit mode toggles.
            holder.xView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Item的监听
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private PCategory.Category item;
        private int mPosition;

        private TextView content;
        private View xView;

        ViewHolder(View itemView, final OnItemClickListener<PCategory.Category> listener) {
            super(itemView);
            content = itemView.findViewById(R.id.tv);
            xView = itemView.findViewById(R.id.imv_x);
            itemView.setOnClickListener(v->{
                AutoTrackerAgent.onViewClick(v);
                if (listener != null) {
                    listener.onItemClick(itemView, item, mPosition);
                }
            });
        }
    }
}
