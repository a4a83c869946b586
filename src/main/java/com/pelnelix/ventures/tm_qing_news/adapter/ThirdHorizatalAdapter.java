/*
 * Shows a horizontal row of information items, each with a cover image, a title, an optional live
 * badge and an optional type label. addList replaces the whole data set, onBindViewHolder fills a
 * holder and records its item, and the holder's click listener navigates with that recorded item.
 * Each cover is sized in the holder's constructor to one third of the window width, after a 45 dp
 * margin is taken away.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.GlideRoundTransform;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.ArrayList;
import java.util.List;

public class ThirdHorizatalAdapter extends RecyclerView.Adapter<ThirdHorizatalAdapter.ThirdItemViewHolder> {


    private List<Information> informationList = new ArrayList<>();
    private Context mContext;
    private RequestOptions options;

    public ThirdHorizatalAdapter(Context mContext) {
        this.mContext = mContext;

        // The same image serves as placeholder, error and fallback image, and every load gets the
        // GlideRoundTransform with 8.
        options = new RequestOptions()
                .placeholder(R.mipmap.tm_qing_news_image_details)
                .error(R.mipmap.tm_qing_news_image_details)
                .fallback(R.mipmap.tm_qing_news_image_details)
                .transform(new GlideRoundTransform(mContext, 8));
    }

    @NonNull
    @Override
    public ThirdItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tm_qing_news_third_layout, parent, false);
        return new ThirdItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ThirdItemViewHolder holder, int position) {
        // Storing the item on the holder lets the click listener, which is created once per
        // holder, navigate with whatever item is bound now.
        holder.information = informationList.get(position);
        Glide.with(holder.itemView.getContext())
                .load(informationList.get(position).informationImg)
                .apply(options)
                .into(holder.imageCover);
        holder.tvTitle.setText(informationList.get(position).informationTitle);
        // Only items whose moduleName is "fslive" pass their moduleInfo to setLive; for all others
        // the live badge is hidden so that recycled holders do not keep it.
        if ("fslive".equals(informationList.get(position).moduleName)) {
            holder.moduleInfo = informationList.get(position).moduleInfo;
            holder.setLive();
        } else {
            holder.liveState.setVisibility(View.GONE);
        }
        NavigateUtils.Type type = NavigateUtils.getNavigateType(informationList.get(position));
        if (type == null) {
            // INVISIBLE keeps the label's space in the layout, so titles line up whether or not a
            // type exists.
            holder.tvType.setVisibility(View.INVISIBLE);
        } else {
            holder.tvType.setVisibility(View.VISIBLE);
            Drawable drawable = holder.tvType.getContext().getDrawable(type.resId);
            // getCompoundDrawables returns left, top, right and bottom, so only the left drawable
            // is replaced and the other three are kept.
            holder.tvType.setCompoundDrawablesWithIntrinsicBounds(drawable, holder.tvType.getCompoundDrawables()[1], holder.tvType.getCompoundDrawables()[2], holder.tvType.getCompoundDrawables()[3]);
            holder.tvType.setText(type.name);
        }


    }

    @Override
    public int getItemCount() {
        return informationList.size();
    }

    class ThirdItemViewHolder extends BaseViewHolder {

        private TextView tvType;
        private TextView tvTitle;
        private ImageView imageCover;

        private Information information;

        public ThirdItemViewHolder(View itemView) {
            super(itemView);
            imageCover = itemView.findViewById(R.id.image_cover);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvType = itemView.findViewById(R.id.type);

            /*设置大小*/
            int windowWidth = UIUtils.getWindowWidth(itemView.getContext()) - CommonUtils.dip2px(itemView.getContext(), 45);
            ViewGroup.LayoutParams layoutParams = imageCover.getLayoutParams();
            layoutParams.width = windowWidth / 3;
            imageCover.setLayoutParams(layoutParams);
            // Reads the information field when the click happens, not when the listener is
            // created.
            itemView.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                NavigateUtils.navigate(itemView.getContext(), information);
            });
        }
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list have
     * no effect until addList is called again.
     */
    public void addList(List<Information> information) {
        informationList.clear();
        informationList.addAll(information);
        notifyDataSetChanged();
    }


}
