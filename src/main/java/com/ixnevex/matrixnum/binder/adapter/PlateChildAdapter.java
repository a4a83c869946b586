/*
 * Lists the child plates of an AdvisoryPlat as plain text rows. A tap, after click tracking, sends
 * that child's plateId and plateName to an optional PlatChildListener, and this adapter does
 * nothing else with it. addList replaces the list.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AdvisoryPlat;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class PlateChildAdapter extends RecyclerView.Adapter<PlateChildAdapter.PlatChildViewHolder> {

    /**
     * Starts empty. Only addList changes its contents.
     */
    private List<AdvisoryPlat.PlatChild> childList=new ArrayList<>();

    public interface PlatChildListener{
        /**
         * platId is the tapped child's plateId, and selectName is its plateName.
         */
        void onChildListener(int platId,String selectName);
    }
    private PlatChildListener childListener;
    public void setChildListener(PlatChildListener childListener){
        this.childListener=childListener;
    }


    @NonNull
    @Override
    public PlatChildViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new PlatChildViewHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_matrix_plate_child_layout, viewGroup, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull PlatChildViewHolder viewHolder, int i) {
        viewHolder.platName.setText(childList.get(i).plateName);

        // The listener is rebuilt on each bind. At click time it reads childList at the position
        // captured during bind. Without a listener set, the tap is only tracked.
        viewHolder.itemView.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            if(childListener!=null){
                childListener.onChildListener(childList.get(i).plateId,childList.get(i).plateName);
            }
        });
    }

    @Override
    public int getItemCount() {
        return childList.size();
    }

    class PlatChildViewHolder extends RecyclerView.ViewHolder {
        private TextView platName;
        public PlatChildViewHolder(View itemView) {
            super(itemView);
            platName=itemView.findViewById(R.id.plate_name);
        }
    }

    /**
     * Clears the list, copies in the given children, and rebinds all rows. An empty list clears
     * the adapter.
     */
    public void addList(List<AdvisoryPlat.PlatChild> list) {
        childList.clear();
        childList.addAll(list);
        notifyDataSetChanged();
    }


}
