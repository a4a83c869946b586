/*
 * Shows one column of names drawn from one of two sources, area entries or matrix content entries,
 * chosen by isHotList. Checked entries are colored with the theme color from ServerConfig and the
 * others grey. A tap reports the layout position through OnItemClickListener, as an index into
 * whichever list is active.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AreaList;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.OnItemClickListener;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class AreaMediaAdapter extends RecyclerView.Adapter<AreaMediaAdapter.ViewHolder> {

    private List<AreaList> areaLists = new ArrayList<>();
    private List<Matrixlist> contentLists = new ArrayList<>();

    private OnItemClickListener onItemClickListener;
    /**
     * Mode switch read by both onBindViewHolder and getItemCount, so binding and row count always
     * use the same list. Only the two-argument addList changes it.
     */
    private boolean isHotList = false;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_area_nm_media_layout,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // In hot mode the label is matrix_name from contentLists; otherwise it is the area name.
        // The position indexes only the active list.
        if (isHotList){
            holder.textArea.setText(contentLists.get(position).matrix_name);
            if (contentLists.get(position).isChecked){
                holder.textArea.setTextColor(holder.themeColor);
            }else{
                holder.textArea.setTextColor(Color.parseColor("#333333"));
            }
        }else{
            holder.textArea.setText(areaLists.get(position).name);
            if (areaLists.get(position).isChecked){
                holder.textArea.setTextColor(holder.themeColor);
            }else{
                holder.textArea.setTextColor(Color.parseColor("#333333"));
            }
        }
    }

    @Override
    public int getItemCount() {
        if (isHotList) {
            return contentLists.size();
        } else {
            return areaLists.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private TextView textArea;
        private int themeColor;
        public ViewHolder(View itemView) {
            super(itemView);
            textArea = itemView.findViewById(R.id.text_area);
            themeColor = ServerConfig.getThemeColor(itemView.getContext());
            itemView.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                // getLayoutPosition is read at click time, so the reported index matches what is
                // currently laid out.
                if (onItemClickListener!=null)
                    onItemClickListener.onItemListener(getLayoutPosition());
            });
        }
    }

    /**
     * Leaves isHotList unchanged. After addList(contents, true), area entries stored here stay
     * hidden until addList(contents, false) switches the mode back.
     */
    public void addList(List<AreaList> areaLists){
        this.areaLists.clear();
        this.areaLists.addAll(areaLists);
        notifyDataSetChanged();
    }

    /**
     * Replaces the content list and sets the mode before a single full refresh, so the first
     * rebind already sees both changes.
     */
    public void addList(List<Matrixlist> contentLists, boolean isHotList){
        this.contentLists.clear();
        this.contentLists.addAll(contentLists);
        this.isHotList = isHotList;
        notifyDataSetChanged();
    }

}
