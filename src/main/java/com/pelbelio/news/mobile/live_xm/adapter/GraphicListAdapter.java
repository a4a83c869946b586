/*
 * Renders graphic live entries as cards with a cover, a title and a time range. The range shows
 * the full start but only the hour and minute of the end. The adapter reads the caller's list
 * directly. Each holder keeps the item it was last bound to, so its three click handlers act on
 * that item. The card opens playback or an H5 live page, and the add and edit buttons open the
 * creation and image-editing screens keyed by the live id.
 */
package com.pelbelio.news.mobile.live_xm.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelbelio.news.mobile.base.entity.Live;
import com.pelbelio.news.mobile.live_xm.CreateGraphicLiveActivity;
import com.pelbelio.news.mobile.live_xm.LiveImgEditActivity;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.VideoNewPlayActivity;
import com.pelbelio.news.mobile.live_xm.pojo.LiveDetailsRes;
import com.pelbelio.news.mobile.live_xm.util.LiveUtils;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class GraphicListAdapter extends RecyclerView.Adapter<GraphicListAdapter.GraphicListViewHolder> {

    /**
     * Parses the server's timestamp strings, which toDateFormat then re-renders for display. Every
     * bind shares both formatters.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private SimpleDateFormat toDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
    private List<LiveDetailsRes> mList;

    public GraphicListAdapter(List<LiveDetailsRes> list) {
        // The list is stored by reference, so later changes the caller makes to it are what
        // getItemCount and binding see.
        this.mList = list;
    }

    @NonNull
    @Override
    public GraphicListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.videoa01_pic_history_item_layout, parent, false);
        return new GraphicListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GraphicListViewHolder holder, int position) {
        LiveDetailsRes item = mList.get(position);
        holder.mItem = item;
        String time = null;
        try {
            // Of the end time, only characters 11 to 16 of the yyyy.MM.dd HH:mm output are kept,
            // which is its HH:mm part, so a range reads as the full start followed by - 18:30. If
            // either parse throws, time stays null and the text view is cleared.
            time = toDateFormat.format(dateFormat.parse(item.startTime)) + " - " +
                    toDateFormat.format(dateFormat.parse(item.endTime)).substring(11, 16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.timeTv.setText(time);
        holder.titleTv.setText(item.getTitle());
        // Uses the first attachment's URL, so every item needs at least one attachment. That
        // element is cast to Live.AttchmentsBean.
        Glide.with(holder.coverImg).load(((Live.AttchmentsBean) item.getAttchments().get(0)).getUrl()).into(holder.coverImg);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class GraphicListViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverImg;
        private TextView titleTv;
        private TextView timeTv;
        /**
         * Item from the latest bind. The click listeners are created once per holder and read this
         * field at click time, so a recycled holder acts on its current item.
         */
        private LiveDetailsRes mItem;

        GraphicListViewHolder(View itemView) {
            super(itemView);
            coverImg = itemView.findViewById(R.id.cover_img);
            titleTv = itemView.findViewById(R.id.title_tv);
            timeTv = itemView.findViewById(R.id.time_tv);
            TextView editBtn = itemView.findViewById(R.id.tv_edit);
            TextView addBtn = itemView.findViewById(R.id.tv_add);

            itemView.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                Context context = view.getContext();
                // A null or empty H5 URL opens native playback by live id. Otherwise LiveUtils
                // starts the live using the whole item.
                if (TextUtils.isEmpty(mItem.h5LiveUrl)) {
                    Intent intent = new Intent(context, VideoNewPlayActivity.class);
                    intent.putExtra("PARAM_LIVE_ID", mItem.getId());
                    context.startActivity(intent);
                } else {
                    LiveUtils.startLive(context, mItem);
                }
            });

            addBtn.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                Intent intent = new Intent(itemView.getContext(), CreateGraphicLiveActivity.class);
                intent.putExtra("live_id", mItem.getId());
                itemView.getContext().startActivity(intent);
            });
            editBtn.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                Intent intent = new Intent(itemView.getContext(), LiveImgEditActivity.class);
                intent.putExtra("live_id", mItem.getId());
                intent.putExtra("live_title", mItem.getTitle());
                itemView.getContext().startActivity(intent);
            });
        }
    }
}
