/*
 * Lists menu entries in a popup RecyclerView, with each row showing the entry's title and an icon
 * chosen by its numeric type. The adapter keeps the list reference passed to its constructor. Row
 * taps pass only the tapped position to the OnItemClickListener set afterwards.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.callback.OnItemClickListener;
import com.pelnelix.ventures.tm_qing_news.pojo.MenuResp;

import java.util.List;

public class NmPopopWindowAdapter extends RecyclerView.Adapter<NmPopopWindowAdapter.NmViewHolder> {
    /**
     * Held by reference from the constructor; the caller's list is what gets read on every bind
     * and item count.
     */
    private List<MenuResp.MenuData> menuDataList;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public NmPopopWindowAdapter(List<MenuResp.MenuData> menuDataList) {
        this.menuDataList = menuDataList;
    }

    @NonNull
    @Override
    public NmViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NmViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tm_qing_news_nm_popupwindow, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NmViewHolder holder, int position) {
        holder.tvTitle.setText(menuDataList.get(position).title);
        // Each recognised type code picks its own mipmap, and any code not listed, for example 3,
        // falls through to matrix_media_person_nm. Because every branch sets an image, a recycled
        // row never keeps its previous icon.
        if (menuDataList.get(position).type == 1) {
            holder.imageIcon.setImageResource(R.mipmap.matrix_media_article_nm);
        } else if (menuDataList.get(position).type == 4) {
            holder.imageIcon.setImageResource(R.mipmap.matrix_media_video_nm);
        } else if (menuDataList.get(position).type == 10) {
            holder.imageIcon.setImageResource(R.mipmap.matrix_media_camera);
        } else if (menuDataList.get(position).type == 6) {
            holder.imageIcon.setImageResource(R.mipmap.matrix_media_live);
        } else if (menuDataList.get(position).type == 11) {
            holder.imageIcon.setImageResource(R.mipmap.matrix_media_qa);
        } else if (menuDataList.get(position).type == 2) {
            holder.imageIcon.setImageResource(R.mipmap.matrix_media_atlas_nm);
        } else if (menuDataList.get(position).type == 99) {
            holder.imageIcon.setImageResource(R.mipmap.matrix_media_manuscript_nm);
        } else {
            holder.imageIcon.setImageResource(R.mipmap.matrix_media_person_nm);
        }
    }

    @Override
    public int getItemCount() {
        return menuDataList.size();
    }

    class NmViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageIcon;
        private TextView tvTitle;

        public NmViewHolder(View itemView) {
            super(itemView);
            imageIcon = (ImageView) itemView.findViewById(R.id.image_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            itemView.setOnClickListener(v->{
                AutoTrackerAgent.onViewClick(v);
                // The listener is read at click time, so it can be set or replaced after rows
                // already exist; with none set, taps are only tracked.
                if (NmPopopWindowAdapter.this.onItemClickListener != null) {
                    // getLayoutPosition gives the row's position at the moment of the tap; the
                    // listener receives no item, so the receiver looks it up in the menu list
                    // itself.
                    NmPopopWindowAdapter.this.onItemClickListener.OnItemListener(getLayoutPosition());
                }
            });
        }
    }
}
