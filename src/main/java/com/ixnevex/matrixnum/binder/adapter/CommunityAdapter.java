/*
 * Shows a fixed two-row block. Row 0 holds a sideways list of groups through ShortAgencyAdapter.
 * Row 1 holds a sideways list of topics through WaterTopicAdapter, plus a more link that opens
 * AllTopicActivity. The host passes both lists in through the setters, but the row count never
 * depends on them. Each bind builds a fresh child adapter over the current list, so a list must be
 * set before its row is bound or rebound to appear.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.ShortListResp;
import com.ixnevex.matrixnum.ui.activity.AllTopicActivity;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

//话题界面头部adapter
public class CommunityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_TOPIC = 1;
    /**
     * Also the value getItemCount returns, so the adapter always has exactly this many rows,
     * however long the lists are.
     */
    private int mHeaderCount = 2;//头部View个数
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * The context is kept for inflating rows, building the nested layout managers and starting
     * AllTopicActivity.
     */
    public CommunityAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    private List<ShortListResp.Group> groupList = new ArrayList<>();

    //设置订阅号列表
    public void setGroupList(List<ShortListResp.Group> groupList) {
        // Stores the caller's list itself, without copying it or notifying. The new groups appear
        // only when the header row is bound again.
        this.groupList = groupList;
    }

    private List<ShortListResp.Topic> topicList = new ArrayList<>();

    //设置话题列表
    public void setTopicList(List<ShortListResp.Topic> topicList) {
        // Like setGroupList, this keeps the reference and redraws nothing until the topic row is
        // rebound.
        this.topicList = topicList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than ITEM_TYPE_HEADER gets the topic layout.
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                return new HeadViewHolder(mLayoutInflater.inflate(R.layout.item_matrix_water_head_layout, parent, false));
            default:
                return new TopicViewHolder(mLayoutInflater.inflate(R.layout.item_matrix_water_topic_layout, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadViewHolder) {
            // With no groups the row is left untouched, so a recycled holder keeps whatever child
            // adapter it had before.
            if (groupList == null || groupList.isEmpty()) {
                return;
            }
            HeadViewHolder headViewHolder = (HeadViewHolder) holder;
            // A new child adapter is created on every bind rather than updated in place.
            headViewHolder.agencyAdapter = new ShortAgencyAdapter(groupList);
            headViewHolder.recyclerView.setAdapter(headViewHolder.agencyAdapter);
        } else {
            if (topicList == null || topicList.isEmpty()) {
                return;
            }
            TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
            topicViewHolder.waterTopicAdapter = new WaterTopicAdapter(topicList);
            topicViewHolder.recyclerView.setAdapter(topicViewHolder.waterTopicAdapter);
            // The listener is set again on every bind and reads mContext only when tapped.
            topicViewHolder.tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    Intent intent = new Intent(mContext, AllTopicActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }

    }


    @Override
    public int getItemViewType(int position) {
        // hasHeader is true whenever there is a header; with mHeaderCount 2, position 0 is the
        // header and every other position is a topic row.
        boolean hasHeader = mHeaderCount != 0;
        return hasHeader && position == 0 ? ITEM_TYPE_HEADER : ITEM_TYPE_TOPIC;
    }

    @Override
    public int getItemCount() {
        return mHeaderCount;
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private ShortAgencyAdapter agencyAdapter;

        public HeadViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.head_recycler);
            // The group strip scrolls horizontally, as does the topic strip below.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
    }

    class TopicViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_more;
        private RecyclerView recyclerView;
        private WaterTopicAdapter waterTopicAdapter;

        public TopicViewHolder(View itemView) {
            super(itemView);
            tv_more = (TextView) itemView.findViewById(R.id.tv_more);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_topic);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
    }
}
