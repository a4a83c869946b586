/*
 * Shows MatrixInfo rows with a circular logo, a name and an optional verification badge. It does
 * no navigation itself: a row tap, after click tracking, reports the row's position to an optional
 * OnItemClickListener. addList replaces the whole list.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MatrixInfo;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class MediaListAdapter extends RecyclerView.Adapter<MediaListAdapter.MediaListViewHolder> {

    private List<MatrixInfo> matrixInfos = new ArrayList<>();

    public interface OnItemClickListener{
        /**
         * Receives the position that was passed to onBindViewHolder when the tapped row was last
         * bound.
         */
        void OnItemListener(int position);
    }
    /**
     * Optional. While it is null, a row tap is only recorded by AutoTrackerAgent.
     */
    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @NonNull
    @Override
    public MediaListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MediaListViewHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_media_list, viewGroup, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull MediaListViewHolder viewHolder, int i) {
        MatrixInfo info = matrixInfos.get(i);
        GlideUtils.loadCircleImage(viewHolder.itemView.getContext(), info.matrix_logo, viewHolder.image_icon);
        viewHolder.mediaTitle.setText(info.matrix_name);

        //v认证
        if (info.identify == 1 && !TextUtils.isEmpty(info.typeIcon)) {
            GlideUtils.loadCircleImage(viewHolder.itemView.getContext(), info.typeIcon, viewHolder.indentify_icon);
            viewHolder.indentify_icon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.indentify_icon.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind. It captures this bind's position i.
        viewHolder.itemView.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            if(onItemClickListener!=null){
                onItemClickListener.OnItemListener(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return matrixInfos.size();
    }

    class MediaListViewHolder extends RecyclerView.ViewHolder {
        private ImageView image_icon, indentify_icon;
        private TextView mediaTitle;

        public MediaListViewHolder(View itemView) {
            super(itemView);
            image_icon = itemView.findViewById(R.id.image_icon);
            indentify_icon = itemView.findViewById(R.id.indentify_icon);
            mediaTitle = itemView.findViewById(R.id.media_name);
        }
    }


    /**
     * Replaces the list with a copy of the given elements and rebinds all rows. An empty list
     * clears the adapter.
     */
    public void addList(List<MatrixInfo> matrixInfoList) {
        matrixInfos.clear();
        matrixInfos.addAll(matrixInfoList);
        notifyDataSetChanged();
    }
}
