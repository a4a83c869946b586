/*
 * A RecyclerView adapter that lists city names taken from AreaResp items and passes the tapped
 * item to an optional listener. setList replaces the contents of an internal list, and
 * getChildrenBeanList returns that same live list.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.AreaResp;

import java.util.ArrayList;
import java.util.List;

public class AreaCityAdapter extends RecyclerView.Adapter<AreaCityAdapter.AreaCityViewHolder> {

    private OnItemClickListener onItemClickListener;
    /**
     * Owned by the adapter and never replaced. If a caller changes the list returned by
     * getChildrenBeanList, it must also call a notify method.
     */
    private List<AreaResp> childrenBeanList = new ArrayList<>();

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<AreaResp> getChildrenBeanList() {
        return childrenBeanList;
    }

    @NonNull
    @Override
    public AreaCityViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new AreaCityViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tm_qing_news_area_city, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AreaCityViewHolder areaCityViewHolder, int i) {
        // The bound position i selects both the text shown and the item handed to the listener
        // when the row is tapped.
        areaCityViewHolder.tvCityName.setText(childrenBeanList.get(i).name);
        areaCityViewHolder.tvCityName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                // With no listener set, a tap is only recorded by the tracker.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(childrenBeanList.get(i));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return childrenBeanList.size();
    }

    /**
     * Clears before copying. Passing the list returned by getChildrenBeanList would therefore
     * empty it, and a null list throws NullPointerException at addAll.
     */
    public void setList(List<AreaResp> list) {
        childrenBeanList.clear();
        childrenBeanList.addAll(list);
        notifyDataSetChanged();
    }

    static class AreaCityViewHolder extends RecyclerView.ViewHolder {

        private TextView tvCityName;

        public AreaCityViewHolder(View itemView) {
            super(itemView);
            tvCityName = (TextView) itemView.findViewById(R.id.tv_city_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(AreaResp areaResp);
    }
}
