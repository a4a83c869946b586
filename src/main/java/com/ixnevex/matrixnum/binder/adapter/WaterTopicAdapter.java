/*
 * Lists topics as rows of formatted text in a RecyclerView; tapping a row opens ShortClassActivity
 * for that topic. Each row is inflated from item_water_topic and bound from the topic at its
 * position. It also gets a click listener that passes along the topic's id and name.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.ShortListResp;
import com.ixnevex.matrixnum.ui.activity.ShortClassActivity;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class WaterTopicAdapter extends RecyclerView.Adapter<WaterTopicAdapter.WaterTopicHolder> {

    private List<ShortListResp.Topic> topicList = new ArrayList<>();

    /**
     * Replaces the default empty list with the caller's list, which is kept by reference, so later
     * changes to it show after a notify call.
     */
    public WaterTopicAdapter(List<ShortListResp.Topic> topicList) {
        this.topicList = topicList;
    }

    @NonNull
    @Override
    public WaterTopicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WaterTopicHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_water_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WaterTopicHolder holder, final int position) {
        // The topic name fills the placeholder in the matrix_topic_string resource.
        String topicText = String.format(holder.itemView.getResources().getString(R.string.matrix_topic_string), topicList.get(position).name);
        holder.tv_topic.setText(topicText);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                Intent intent = new Intent(holder.itemView.getContext(), ShortClassActivity.class);
                // Position was captured when the row was bound, so the extras come from whichever
                // topic sits at that position when the row is tapped.
                intent.putExtra("class_type", "topic");
                intent.putExtra("id", topicList.get(position).id);
                intent.putExtra("title", topicList.get(position).name);
                holder.itemView.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return topicList.size();
    }

    class WaterTopicHolder extends RecyclerView.ViewHolder {
        private TextView tv_topic;

        public WaterTopicHolder(View itemView) {
            super(itemView);
            tv_topic = itemView.findViewById(R.id.tv_topic);
        }
    }
}
