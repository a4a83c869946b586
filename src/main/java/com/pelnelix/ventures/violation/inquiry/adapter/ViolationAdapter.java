/*
 * A ListView BaseAdapter over the caller's list of ViolationBean. Each row shows the reason, the
 * time and place, and a line with the fine, the points and the handled state.
 */
package com.pelnelix.ventures.violation.inquiry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnelix.ventures.violation.inquiry.R;
import com.pelnelix.ventures.violation.inquiry.bean.ViolationBean;

import java.util.List;

/**
 * The violations of a query: when and where, what, and its fine and points.
 */
public class ViolationAdapter extends BaseAdapter {

    private final Context context;
    private final List<ViolationBean> violations;

    /**
     * The list is kept, not copied, so the caller's later changes appear after
     * notifyDataSetChanged.
     */
    public ViolationAdapter(Context context, List<ViolationBean> violations) {
        this.context = context;
        this.violations = violations;
    }

    @Override
    public int getCount() {
        return violations.size();
    }

    @Override
    public ViolationBean getItem(int position) {
        return violations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and every text in it is set again, so no field keeps an old
        // row's value.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_violation, parent, false);
        // For a fine of 200, 3 points and handled "1", the cost line reads "罚款200元  扣3分  已处理". Any
        // handled value other than the string "1", null included, shows 未处理.
        ViolationBean violation = violations.get(position);
        ((TextView) view.findViewById(R.id.violation_reason_tv)).setText(violation.reason);
        ((TextView) view.findViewById(R.id.violation_place_tv)).setText(violation.time + "  " + violation.address);
        ((TextView) view.findViewById(R.id.violation_cost_tv)).setText("罚款" + violation.fine + "元  扣" + violation.points + "分"
                + ("1".equals(violation.handled) ? "  已处理" : "  未处理"));
        return view;
    }
}
