/*
 * Renders tab titles and highlights the selected one. setData keeps only each bean's name,
 * setSelectPosition moves the highlight, and both log a "title_click" event through StatService
 * for the selected title when one exists. A tap only reports its position to the listener, so the
 * highlight moves only when the caller then calls setSelectPosition.
 */
package com.pelnelix.ventures.usercenter.discount_coupon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.discount_coupon.bean.DiscountTitleBean;
import com.pelnelix.ventures.usercenter.discount_coupon.home.DiscountHomeContract;

import java.util.ArrayList;
import java.util.List;

public class DiscountTitleAdapter extends RecyclerView.Adapter<DiscountTitleAdapter.TitleViewHolder> {

    private List<String> titleList = new ArrayList<>();
    /**
     * Index of the highlighted title. It starts at 0 and keeps its value across setData, so new
     * data shows the same position highlighted.
     */
    private int select = 0;
    private DiscountHomeContract.TitleClickListener mClickListener;

    private Context mContext;


    public DiscountTitleAdapter(Context context) {
        this.mContext = context;
    }

    public void setClickListener(DiscountHomeContract.TitleClickListener listener) {
        this.mClickListener = listener;
    }

    public void setData(List<DiscountTitleBean> dataList) {
        titleList.clear();
        for (DiscountTitleBean titleBean : dataList) {
            titleList.add(titleBean.getName());
        }
        // The size check skips logging when the list is empty or too short, as with select 3 and
        // only two titles.
        if (titleList.size() > select) {
            StatService.onEvent(mContext, "title_click", titleList.get(select));
        }
        notifyDataSetChanged();
    }

    /**
     * Logs an event on every call, even when select is unchanged. An out-of-range value is still
     * stored, and then no row is highlighted.
     */
    public void setSelectPosition(int select) {
        this.select = select;
        if (titleList.size() > select) {
            StatService.onEvent(mContext, "title_click", titleList.get(select));
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TitleViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_discount_title_item, viewGroup, false);
        return new TitleViewHolder(rootView);
    }

    @Override
    public int getItemCount() {
        return titleList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final TitleViewHolder viewHolder, final int i) {
        viewHolder.title.setText(titleList.get(i));
        // titleInvisible gets the same text as title but none of the selection styling.
        viewHolder.titleInvisible.setText(titleList.get(i));
        if (select == i) {
            // The selected title uses the saved theme colour at 17sp and the others use black at
            // 14sp; setTextSize(float) takes sp units.
            viewHolder.title.setTextColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(mContext)));
            viewHolder.title.setTextSize(17);
        } else {
            viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.black_pure));
            viewHolder.title.setTextSize(14);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                if (mClickListener != null) {
                    // Only the position is reported; this adapter does not change select here.
                    mClickListener.onTitleClickListener(i);
                }
            }
        });
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView titleInvisible;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.discount_title);
            titleInvisible = itemView.findViewById(R.id.discount_invisible);
        }
    }
}
