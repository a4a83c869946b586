/*
 * Shows topic categories as a grid of at most eight cells, where at most seven are topics and the
 * last is an action cell. setList copies the supplied topics into the adapter's own list and
 * refreshes it. Binding decides each cell's kind from its position and the list size, and stores
 * the position in a view tag. The adapter itself handles every cell's click and reads that tag to
 * choose which screen to open.
 */
package com.tm.zl01xsq_yrpwrmodule.activitys.topic.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.GlideApp;
import com.tm.zl01xsq_yrpwrmodule.R;
import com.tm.zl01xsq_yrpwrmodule.activitys.topic.topicAdd.TopicAddActivity;
import com.tm.zl01xsq_yrpwrmodule.activitys.topic.topics.TopicsActivity;

import java.util.ArrayList;
import java.util.List;

class RecyAdapter extends RecyclerView.Adapter<RecyAdapter.ViewHolder> implements View.OnClickListener {

    private Context context;
    /**
     * Owned by the adapter; getList returns this live list, so edits made through it show only
     * after a refresh.
     */
    private List<TopicGridBean> list;

    RecyAdapter(Context context) {
        this.context = context;
        //初始化集合
        list = new ArrayList<>();
    }

    List<TopicGridBean> getList() {
        return list;
    }

    /**
     * Clears before copying, so passing the list returned by getList leaves the adapter empty.
     */
    void setList(List<TopicGridBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Worked numbers: 3 topics give 4 cells (3 topics plus "add"), 7 topics give 8 cells (7
        // plus "add"), and 10 topics give 8 cells (7 plus "more").
        if (list.size() > 7) {
            return 8;
        }
        return list.size() + 1;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View view = View.inflate(context, R.layout.zl01xsq_yrpwr_topic_recy_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the first seven topics get their own cell; any other position is the trailing
        // action cell.
        if (position < list.size() && position < 7) {
            // Both image views are set on every bind because recycled holders keep whatever
            // visibility the previous binding left.
            holder.ivTopicRecyItem.setVisibility(View.VISIBLE);
            holder.ivTopicRecyItem1.setVisibility(View.INVISIBLE);
            GlideApp.with(context).
                    load(list.get(position).getCate_pic()).
                    transition(DrawableTransitionOptions.withCrossFade(800)).
                    into(holder.ivTopicRecyItem);
            holder.tvTopicRecyItem.setText(list.get(position).getCate_name());
        } else {
            holder.ivTopicRecyItem.setVisibility(View.INVISIBLE);
            holder.ivTopicRecyItem1.setVisibility(View.VISIBLE);
            // The same test as getItemCount, so the label matches the cell count: "more" only when
            // topics were cut off.
            if (list.size() > 7) {
                GlideApp.with(context).
                        load(R.drawable.zl01xsq_yrpwr_pic_topic_more).
                        transition(DrawableTransitionOptions.withCrossFade(800)).
                        into(holder.ivTopicRecyItem1);
                holder.tvTopicRecyItem.setText("查看更多");
            } else {
                GlideApp.with(context).
                        load(R.drawable.zl01xsq_yrpwr_pic_topic_add).
                        transition(DrawableTransitionOptions.withCrossFade(800)).
                        into(holder.ivTopicRecyItem1);
                holder.tvTopicRecyItem.setText("添加话题");
            }
        }
        // Rewritten on every bind so a recycled view reports its current position to the shared
        // click handler.
        holder.clTopicRecyItem.setTag(R.id.cl_topic_recy_item, position);
        holder.clTopicRecyItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        // Read before the id check; every bound cell carries this tag, so the cast has a value.
        int pos = (int) v.getTag(R.id.cl_topic_recy_item);
        if (v.getId() == R.id.cl_topic_recy_item) {
            // A position equal to the list size marks the trailing "add topic" cell; with more
            // than 7 topics the trailing cell at position 7 is "more", which lists them all.
            if (pos == list.size()) {
                context.startActivity(new Intent(context, TopicAddActivity.class));
            } else if (list.size() > 7 && pos == 7) {
                context.startActivity(new Intent(context, TopicsActivity.class));
            } else {
                // A topic cell opens the topics screen filtered to that category by its name and
                // id.
                Intent intent = new Intent(context, TopicsActivity.class);
                intent.putExtra("catename",list.get(pos).getCate_name());
                intent.putExtra("cateid",list.get(pos).getCate_id());
                context.startActivity(intent);
            }
        }
    }

    /**
     * Looks up the cell's child views once, when the holder is created, so binding does not search
     * for them again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout clTopicRecyItem;
        ImageView ivTopicRecyItem, ivTopicRecyItem1;
        TextView tvTopicRecyItem;

        ViewHolder(View itemView) {
            super(itemView);
            clTopicRecyItem = itemView.findViewById(R.id.cl_topic_recy_item);
            ivTopicRecyItem = itemView.findViewById(R.id.iv_topic_recy_item);
            ivTopicRecyItem1 = itemView.findViewById(R.id.iv_topic_recy_item1);
            tvTopicRecyItem = itemView.findViewById(R.id.tv_topic_recy_item);
        }
    }

}
