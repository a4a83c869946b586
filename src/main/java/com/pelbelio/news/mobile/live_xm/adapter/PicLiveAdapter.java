/*
 * Displays a feed of picture and text live posts. Each row shows the content, the compere and
 * time, an optional image and a play marker. Tapping a row whose newsType is 2 or 3 opens
 * LivePlayerActivity with that item's cover and play URL.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelbelio.news.mobile.live_xm.LivePlayerActivity;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.pojo.PicLive;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class PicLiveAdapter extends RecyclerView.Adapter<PicLiveAdapter.ViewHolder> {

    /**
     * Owned by the adapter. setData copies into it rather than keeping the caller's list.
     */
    private List<PicLive> mDatas = new ArrayList<>();

    /**
     * Null or empty input leaves the current rows unchanged, so this cannot clear the list.
     */
    public void setData(List<PicLive> mDatas) {
        if (mDatas != null && !mDatas.isEmpty()) {
            this.mDatas.clear();
            this.mDatas.addAll(mDatas);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_item_pic_live, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PicLive item = mDatas.get(position);
        holder.bindData(item);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvContent;
        private TextView tvTime;
        private ImageView imageView;
        private View _imvPlay;
        /**
         * The item last bound to this holder. The click listener reads it, so a tap always acts on
         * the current row.
         */
        private PicLive _item;

        ViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.content);
            imageView = itemView.findViewById(R.id.imv);
            tvTime = itemView.findViewById(R.id.time);
            _imvPlay = itemView.findViewById(R.id.imv_play);

            // Attached once per holder and not on each bind, which is why it reads _item instead
            // of capturing an item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    // Any other newsType ignores the tap.
                    if (_item.newsType == 2 || _item.newsType == 3) {
                        Context context = itemView.getContext();
                        Intent intent = new Intent(context, LivePlayerActivity.class);
                        intent.putExtra("COVER_IMG", _item.img);
                        intent.putExtra("PLAY_URL", _item.url);
                        context.startActivity(intent);
                    }
                }
            });
        }

        private void bindData(PicLive item) {
            _item = item;
            tvContent.setText(item.content);
            // The compere and time are joined with two spaces.
            tvTime.setText(item.compere + "  " + item.time);

            // A null or empty image URL hides the image view.
            if (TextUtils.isEmpty(item.img)) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                Glide.with(imageView).load(item.img).into(imageView);
            }

            // The play marker shows for every newsType except 1. A value such as 4 shows the
            // marker even though tapping that row does nothing.
            if (item.newsType == 1) {
                _imvPlay.setVisibility(View.GONE);
            } else {
                _imvPlay.setVisibility(View.VISIBLE);
            }
        }
    }

}
