/*
 * Shows each GroupResp's name as a tag and reports taps as item positions to an optional
 * OnItemClickListener. The list given to the constructor is used as is and read on every bind and
 * count, so the caller owns its contents.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.matrixnum.config.callBack.OnItemClickListener;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class TagItemAdapter extends RecyclerView.Adapter<TagItemAdapter.TagItemViewHolder> {

    private List<GroupResp> groupRespList = new ArrayList<>();
    /**
     * May stay null, in which case a tap is only reported to AutoTrackerAgent.
     */
    private OnItemClickListener onItemClickListener; //item的点击监听

    //设置点击监听
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public TagItemAdapter(List<GroupResp> list) {
        this.groupRespList = list;
    }

    @NonNull
    @Override
    //创建ViewHolder,返回一个ViewHolder对象
    //第一个参数ViewGroup parent是他的上级容器(recyclerView)
    //第二个参数viewType是区分不同类型的item时有用
    public TagItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TagItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_tag_item_layout, parent, false));
    }

    //绑定数据给ViewHolder
    @Override
    //第一个参数ViewHolder holder是Viewholder的父类
    //第二个参数position是item的索引值
    public void onBindViewHolder(@NonNull TagItemViewHolder holder, int position) {
        // A new listener is attached on every bind because holders are recycled between positions.
        holder.tvTag.setText(groupRespList.get(position).name);
        // The callback receives the position captured at bind time, which is still correct only
        // while no item has moved without a rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                //当点击事件不为空时
                if (onItemClickListener != null) {
                    //回调监听事件
                    onItemClickListener.onItemListener(position);
                }
            }
        });
    }

    @Override
    //返回列表的条数
    public int getItemCount() {
        // A null list passed to the constructor would fail here and in onBindViewHolder.
        return groupRespList.size();
    }

    //完成ViewHolder中的控件查找
    class TagItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTag;

        //构造方法
        public TagItemViewHolder(View view) {
            super(view);
            tvTag = (TextView) view.findViewById(R.id.tv_tag);
        }
    }
}
