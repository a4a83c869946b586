/*
 * Shows a grid of matrix entries, each with a circular logo and a name, and reports taps by
 * position to a HotClassClickListener. The adapter owns its list: addList copies the given entries
 * into it, replacing earlier ones, and redraws every row. Each tap goes to AutoTrackerAgent first,
 * then to the listener if one is set.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class HotClassAdapter extends RecyclerView.Adapter<HotClassAdapter.HotViewHolder> {

   private List<Matrixlist> hotFieldBeans = new ArrayList<>();
   private HotClassClickListener clickListener;

    public void setClickListener(HotClassClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public HotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HotViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.matrix_item_class_grid,parent,false));
    }

    @Override
    public void onBindViewHolder(HotViewHolder holder, int position) {
        // A null entry leaves the row's views and click listener as they were from its previous
        // bind.
        Matrixlist matrixlist =  hotFieldBeans.get(position);
        if (matrixlist != null){
            GlideUtils.loadCircleImage(holder.itemView.getContext(),matrixlist.matrix_logo,holder.image_head);
            holder.textName.setText(matrixlist.matrix_name);
            holder.itemView.setOnClickListener(v->{
                AutoTrackerAgent.onViewClick(v);
                if (clickListener!=null){
                    // The position passed on is the one captured when this row was bound.
                    clickListener.OnItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return hotFieldBeans.size();
    }


    /**
     * Clears before copying, so the result is exactly the new entries; notifyDataSetChanged then
     * rebinds every visible row.
     */
    public void addList(List<Matrixlist> list){
        hotFieldBeans.clear();
        hotFieldBeans.addAll(list);
        notifyDataSetChanged();
    }


    class HotViewHolder extends RecyclerView.ViewHolder{
        private ImageView image_head;
        private TextView textName;
        public HotViewHolder(View itemView) {
            super(itemView);
            image_head = itemView.findViewById(R.id.image_head);
            textName = itemView.findViewById(R.id.textName);
        }
    }

    public interface HotClassClickListener{
        void OnItemClick(int position);
    }
}
