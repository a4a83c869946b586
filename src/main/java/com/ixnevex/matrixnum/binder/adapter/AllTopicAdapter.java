/*
 * Shows topics as rows with a name and a participant count. Tapping a row opens ShortClassActivity
 * for that topic, passing class_type "topic" with the topic's id and name. The list passed to the
 * constructor is held directly, not copied.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.TopicResp;
import com.ixnevex.matrixnum.ui.activity.ShortClassActivity;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class AllTopicAdapter extends RecyclerView.Adapter<AllTopicAdapter.TopicViewHolder> {

    private List<TopicResp> topicResps = new ArrayList<>();

    public AllTopicAdapter(List<TopicResp> topicResps) {
        this.topicResps = topicResps;
    }

    @NonNull
    @Override
    public TopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TopicViewHolder holder = new TopicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_all_topic,parent,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull TopicViewHolder holder, int position) {
        holder.title_tv.setText(topicResps.get(position).name);
        // Appends "人参与" ("people taking part") to the count; for example, num 35 shows "35人参与".
        holder.tv_peron_num.setText(topicResps.get(position).num+"人参与");
        holder.itemView.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // The intent is built from the row view's context. Its id and title extras are read
            // from the list at tap time, at the position captured when the row was bound.
            Intent intent = new Intent(holder.itemView.getContext(), ShortClassActivity.class);
            intent.putExtra("class_type","topic");
            intent.putExtra("id",topicResps.get(position).id);
            intent.putExtra("title",topicResps.get(position).name);
            holder.itemView.getContext().startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return topicResps.size();
    }

    class TopicViewHolder extends RecyclerView.ViewHolder{
        private ImageView image_icon_topic;
        private TextView title_tv;
        private TextView tv_peron_num;
        public TopicViewHolder(View itemView) {
            super(itemView);
            image_icon_topic = itemView.findViewById(R.id.image_icon_topic);
            title_tv = itemView.findViewById(R.id.title_tv);
            tv_peron_num = itemView.findViewById(R.id.tv_peron_num);
        }
    }
}
