/*
 * Shows a text list of either circles (GroupResp) or topics (TopicResp) by name, depending on the
 * type string chosen at construction, and reports clicked positions through OnItemCliclListener.
 * getItemCount and onBindViewHolder branch on the same type, so only one of the two lists is read.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.matrixnum.bean.TopicResp;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class CircleOrTopicAdapter extends RecyclerView.Adapter<CircleOrTopicAdapter.CircleTopicViewHolder> {

    private List<TopicResp> topicRespList = new ArrayList<>();
    private List<GroupResp> groupRespList = new ArrayList<>();
    /**
     * "circle" reads groupRespList and shows the icon; any other value reads topicRespList and
     * hides the icon.
     */
    private String type = "circle";

    /**
     * Circle mode: type keeps its default value "circle".
     */
    public CircleOrTopicAdapter(List<GroupResp> groupRespList) {
        this.groupRespList = groupRespList;
    }

    /**
     * Topic mode for any type except "circle"; passing "circle" here makes the adapter read the
     * empty group list, giving zero rows.
     */
    public CircleOrTopicAdapter(List<TopicResp> topicRespList, String type) {
        this.topicRespList = topicRespList;
        this.type = type;
    }

    private OnItemCliclListener onItemCliclListener;

    public void setOnItemCliclListener(OnItemCliclListener onItemCliclListener) {
        this.onItemCliclListener = onItemCliclListener;
    }

    @NonNull
    @Override
    public CircleTopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CircleTopicViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_circle_topic_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CircleTopicViewHolder holder, int position) {
        if ("circle".equals(type)) {
            holder.image_icon.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(groupRespList.get(position).name);
        } else {
            holder.image_icon.setVisibility(View.GONE);
            holder.tvTitle.setText(topicRespList.get(position).name);
        }
        // The listener gets the position captured at bind time, and the caller maps it to an item
        // in its own list.
        holder.itemView.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            if (onItemCliclListener != null) {
                onItemCliclListener.ItemListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        if ("circle".equals(type)) {
            return groupRespList.size();
        }
        return topicRespList.size();
    }

    class CircleTopicViewHolder extends RecyclerView.ViewHolder {

        private ImageView image_icon;
        private TextView tvTitle;

        public CircleTopicViewHolder(View itemView) {
            super(itemView);
            image_icon = itemView.findViewById(R.id.image_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }

    public interface OnItemCliclListener {
        void ItemListener(int position);
    }
}
