/*
 * Shows week day items in a RecyclerView, one row per WeekDayBean, with the same labels and
 * coloring as the ListView version: white for the checked item, light grey for the rest. Each
 * holder sets a single click listener when created, which calls the tracker and then reports the
 * holder's current adapter position to an OnItemClickListener.
 */
package com.ixnevex.tvlive2.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.data.WeekDayBean;
import com.xw.tvlive2.R;

import java.util.ArrayList;
import java.util.List;

public class WeekRecyclerAdapter extends RecyclerView.Adapter<WeekRecyclerAdapter.WViewHolder> {
    /**
     * Replaced by the constructor with the caller's own list, which the adapter reads directly.
     */
    private List<WeekDayBean> weekDayList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    class WViewHolder extends RecyclerView.ViewHolder {
        private View view_line;
        private LinearLayout linear_week_day;
        private TextView text_day;
        private TextView text_week;

        public WViewHolder(@NonNull View itemView) {
            super(itemView);
            view_line = itemView.findViewById(R.id.view_line);
            linear_week_day = (LinearLayout) itemView.findViewById(R.id.linear_week_day);
            text_day = (TextView) itemView.findViewById(R.id.text_day);
            text_week = (TextView) itemView.findViewById(R.id.text_week);

            // Set once per holder, not per bind; getAdapterPosition is read at click time, so it
            // is current even after items move, and it can be RecyclerView.NO_POSITION (-1) while
            // the item is being removed.
            itemView.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);

                // Clicks still reach the tracker when no listener is set.
                if (null != onItemClickListener) {
                    onItemClickListener.OnItemListener(getAdapterPosition());
                }
            });
        }
    }

    public WeekRecyclerAdapter(List<WeekDayBean> weekDayList) {
        this.weekDayList = weekDayList;
    }

    @NonNull
    @Override
    public WViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tvlive2_item_week_day, parent, false));
    }

    @Override
    public void onBindViewHolder(WeekRecyclerAdapter.WViewHolder holder, int position) {
        WeekDayBean weekDayBean = weekDayList.get(position);
        holder.text_day.setText(weekDayBean.getDay());
        holder.text_week.setText(weekDayBean.getWeek());
        // The background is set on every bind because recycled holders keep their last color;
        // unchecked items end up #eeeeee.
        if (weekDayBean.isChecked()) {
            holder.linear_week_day.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            if (UITools.isToday().equals(weekDayBean.getWeek()) && weekDayBean.isChecked()) {
                holder.linear_week_day.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                holder.linear_week_day.setBackgroundColor(Color.parseColor("#eeeeee"));
            }
        }
    }

    @Override
    public int getItemCount() {
        return weekDayList.size();
    }

    public interface OnItemClickListener {
        void OnItemListener(int position);
    }

    /**
     * May be set before or after binding, since the listener field is read only when a click
     * happens.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
