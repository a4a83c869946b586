/*
 * Shows a list of round avatar images for hits entries. An empty path loads a bundled placeholder,
 * a path without "http" gets RetrofitUtil.URL prepended, and a failed load shows a separate
 * default image. setList replaces the items and refreshes the view, while changeList replaces them
 * silently, so its caller must notify the adapter.
 */
package com.tm.zl01xsq_yrpwrmodule.activitys.others.detailed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.GlideApp;
import com.tm.zl01xsq_yrpwrmodule.R;
import com.tm.zl01xsq_yrpwrmodule.utils.RetrofitUtil;

import java.util.ArrayList;
import java.util.List;

class RecyAdapter1 extends RecyclerView.Adapter<RecyAdapter1.ViewHolder>{

    private Context context;

    private List<DetailedBean.HitsDetailBean.HitsListBean> list;

    RecyAdapter1(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    /**
     * Returns the live internal list, not a copy.
     */
    List<DetailedBean.HitsDetailBean.HitsListBean> getList() {
        return list;
    }

    void setList(List<DetailedBean.HitsDetailBean.HitsListBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Unlike setList, this does not call notifyDataSetChanged, so the shown rows stay stale until
     * the adapter is notified.
     */
    void changeList(List<DetailedBean.HitsDetailBean.HitsListBean> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = View.inflate(context, R.layout.zl01xsq_yrpwr_detailed_recy_item1, null);
        ViewHolder holder = new ViewHolder(inflate);
        return holder;
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // TextUtils.isEmpty treats both null and "" as empty, so neither reaches the contains
        // check below.
        if (TextUtils.isEmpty(list.get(i).getHead_pic())) {
            GlideApp.with(context).load(R.drawable.zl01xsq_yrpwr_pic_detailed_head).centerCrop().circleCrop().into(viewHolder.ivDetailedRecyItem1);
        } else {
            // The contains test matches "http" anywhere in the string. For example, "/img/a.jpg"
            // loads as RetrofitUtil.URL + "/img/a.jpg". centerCrop runs before circleCrop, which
            // fills a square first and then rounds it.
            GlideApp.with(context).load(list.get(i).getHead_pic().contains("http") ? list.get(i).getHead_pic() : RetrofitUtil.URL + list.get(i).getHead_pic()).error(R.drawable.zl01xsq_yrpwr_pic_head_default).centerCrop().circleCrop().into(viewHolder.ivDetailedRecyItem1);
        }
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivDetailedRecyItem1;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivDetailedRecyItem1 = itemView.findViewById(R.id.iv_detailed_recy_item1);


        }
    }
}
