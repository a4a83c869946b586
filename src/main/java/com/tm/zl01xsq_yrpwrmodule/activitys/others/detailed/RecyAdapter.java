/*
 * Shows a vertical list of pictures, each sized to the screen width minus 28dp with its height
 * kept in the picture's own aspect ratio and loaded with a cross-fade. Tapping a picture opens
 * PhotosActivity with every picture URL and the tapped index. The adapter is the one click
 * listener for all items, and each image view carries its bound position in a tag that onClick
 * reads back.
 */
package com.tm.zl01xsq_yrpwrmodule.activitys.others.detailed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.GlideApp;
import com.tm.zl01xsq_yrpwrmodule.R;
import com.tm.zl01xsq_yrpwrmodule.activitys.others.photo.PhotosActivity;
import com.tm.zl01xsq_yrpwrmodule.utils.ScreenUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class RecyAdapter extends RecyclerView.Adapter<RecyAdapter.ViewHolder> implements View.OnClickListener {

    private Context context;

    /**
     * Owned by the adapter and never replaced; setList copies items into it.
     */
    private List<DetailedBean.NoteDetailBean.ContentPicInfoBean> list;

    RecyAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    /**
     * Returns the live internal list, so edits made through it are not announced to the
     * RecyclerView.
     */
    List<DetailedBean.NoteDetailBean.ContentPicInfoBean> getList() {
        return list;
    }

    void setList(List<DetailedBean.NoteDetailBean.ContentPicInfoBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = View.inflate(context, R.layout.zl01xsq_yrpwr_detailed_recy_item, null);
        ViewHolder holder = new ViewHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        DetailedBean.NoteDetailBean.ContentPicInfoBean contentPicInfoBean = list.get(i);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.ivDetailedRecyItem.getLayoutParams();
        // Example: a 1080px screen where 28dp converts to 84px gives a width of 996px.
        int picWidth = ScreenUtil.getScreenWidth(context) - ScreenUtil.dip2px(context, 28);
        // Height is multiplied before dividing to keep integer precision. An 800x1200 picture at
        // width 996 gets 1200*996/800 = 1494px, and a picture width of 0 throws
        // ArithmeticException.
        layoutParams.height = contentPicInfoBean.getHeight() * picWidth / contentPicInfoBean.getWidth();
        layoutParams.width = ScreenUtil.getScreenWidth(context) - ScreenUtil.dip2px(context, 28);
        layoutParams.bottomMargin = ScreenUtil.dip2px(context, 8);
        viewHolder.ivDetailedRecyItem.setLayoutParams(layoutParams);
        GlideApp.with(context).load(contentPicInfoBean.getUrl()).transition(DrawableTransitionOptions.withCrossFade(800)).into(viewHolder.ivDetailedRecyItem);
        // Stores the position at bind time under the image id key, since the shared listener
        // cannot otherwise tell which row was tapped.
        viewHolder.ivDetailedRecyItem.setTag(R.id.iv_detailed_recy_item, i);
        viewHolder.ivDetailedRecyItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        // The cast requires the tag set in onBindViewHolder.
        int position = (int) v.getTag(R.id.iv_detailed_recy_item);
        if (v.getId() == R.id.iv_detailed_recy_item) {//大图
            // URLs are collected in list order, so the index sent as imgnum points at the tapped
            // picture.
            List<String> imglist = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                imglist.add(list.get(i).getUrl());
            }
            Intent intent = new Intent(context, PhotosActivity.class);
            intent.putExtra("imglist", (Serializable) imglist);
            intent.putExtra("imgnum", position);
            context.startActivity(intent);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivDetailedRecyItem;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivDetailedRecyItem = itemView.findViewById(R.id.iv_detailed_recy_item);


        }
    }
}
