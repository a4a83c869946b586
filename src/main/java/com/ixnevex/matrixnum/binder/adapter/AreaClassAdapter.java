/*
 * Renders area names as selectable tags whose border, fill and text color follow each item's
 * isChecked flag, and reports taps by position through OnItemClickListener. Data enters only
 * through addList, which copies entries into the adapter's own list, so the view changes only
 * after another addList call. Checked tags use the theme color from ServerConfig for stroke and
 * text, and a translucent fill built from the theme color string kept by TMSharedPUtil.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AreaList;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.OnItemClickListener;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import java.util.ArrayList;
import java.util.List;

public class AreaClassAdapter extends RecyclerView.Adapter<AreaClassAdapter.AreaClassViewHolder> {

    private List<AreaList> areaLists = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public AreaClassViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_tag_item_layout,parent,false);
        AreaClassViewHolder holder = new AreaClassViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull AreaClassViewHolder holder, int position) {
        holder.tvTag.setText(areaLists.get(position).name);
        if (areaLists.get(position).isChecked){
            holder.drawable.setStroke(1,holder.themeColor);
            // Strips "#" and prefixes "1A" as the alpha byte, giving about 10% opacity; for
            // example, theme "#FF5500" becomes "#1AFF5500". This expects a six-digit stored color,
            // since a longer string would be rejected by Color.parseColor.
            String colorstr = TMSharedPUtil.getTMThemeColor(holder.itemView.getContext()).replace("#","");
            holder.drawable.setColor(Color.parseColor("#1A"+colorstr));
            holder.tvTag.setBackground(holder.drawable);
            holder.tvTag.setTextColor(holder.themeColor);
        }else{
            // Both branches set the stroke, fill, background and text color, because holders and
            // their drawables are reused across items with different states.
            holder.drawable.setStroke(1,Color.parseColor("#333333"));
            holder.drawable.setColor(Color.WHITE);
            holder.tvTag.setBackground(holder.drawable);
            holder.tvTag.setTextColor(Color.parseColor("#333333"));
        }

        holder.itemView.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            if (onItemClickListener!=null)
                onItemClickListener.onItemListener(position);
        });
    }

    @Override
    public int getItemCount() {
        return areaLists.size();
    }

    class AreaClassViewHolder extends RecyclerView.ViewHolder{

        private TextView tvTag;
        private GradientDrawable drawable;
        private int themeColor;
        public AreaClassViewHolder(View itemView) {
            super(itemView);
            tvTag = itemView.findViewById(R.id.tv_tag);
            themeColor = ServerConfig.getThemeColor(itemView.getContext());
            // mutate() gives this tag its own drawable state, so stroke and color changes do not
            // spread to other views sharing the same background. The tv_tag background must be a
            // GradientDrawable, or the cast throws.
            drawable = (GradientDrawable) tvTag.getBackground().mutate();
        }
    }

    /**
     * Replaces the list rather than appending to it. Entries are copied into the adapter's list,
     * so later edits to the caller's list do not reach it.
     */
    public void addList(List<AreaList> areaLists){
        this.areaLists.clear();
        this.areaLists.addAll(areaLists);
        notifyDataSetChanged();
    }
}
