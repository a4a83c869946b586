/*
 * Fills a ListView with week day items, each showing a day and a week label, with a white
 * background for the checked item and light grey for the others. Rows are reused through
 * convertView, with a holder stored in the view's tag so the child views are looked up only once
 * per row.
 */
package com.ixnevex.tvlive2.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.data.WeekDayBean;
import com.xw.tvlive2.R;

import java.util.ArrayList;
import java.util.List;

public class WeekDayAdapter extends BaseAdapter {
    private List<WeekDayBean> weekDayList = new ArrayList<>();

    class WDViewHolder {
        View view_line;
        LinearLayout linear_week_day;
        TextView text_day;
        TextView text_week;
    }

    public WeekDayAdapter(List<WeekDayBean> weekDayList) {
        // Keeps the caller's list itself, not a copy, so changes to it show once the list view
        // redraws.
        this.weekDayList = weekDayList;
    }

    @Override
    public int getCount() {
        return weekDayList.size();
    }

    @Override
    public Object getItem(int position) {
        return weekDayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WDViewHolder holder = null;
        // A new row is inflated only when no recycled view is offered; its holder is stored as the
        // tag so later reuse can read it back.
        if (null == convertView) {
            holder = new WDViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvlive2_item_week_day, parent, false);
            holder.view_line = convertView.findViewById(R.id.view_line);
            holder.linear_week_day = (LinearLayout) convertView.findViewById(R.id.linear_week_day);
            holder.text_day = (TextView) convertView.findViewById(R.id.text_day);
            holder.text_week = (TextView) convertView.findViewById(R.id.text_week);
            convertView.setTag(holder);
        } else {
            holder = (WDViewHolder) convertView.getTag();
        }

        WeekDayBean weekDayBean = weekDayList.get(position);
        holder.text_day.setText(weekDayBean.getDay());
        holder.text_week.setText(weekDayBean.getWeek());
        // The background is set on every path because a recycled row keeps its last color; an item
        // that is not checked ends up #eeeeee.
        if (weekDayBean.isChecked()) {
            holder.linear_week_day.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            if (UITools.isToday().equals(weekDayBean.getWeek()) && weekDayBean.isChecked()) {
                holder.linear_week_day.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                holder.linear_week_day.setBackgroundColor(Color.parseColor("#eeeeee"));
            }
        }
        return convertView;
    }
}
