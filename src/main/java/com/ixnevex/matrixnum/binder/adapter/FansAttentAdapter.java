/*
 * Binds fan entries into rows that show a circular avatar and a nickname, each with a tappable
 * control that reports the row position to a registered DeletFansListener. The list given to the
 * constructor is held by reference and read directly for every bind and count, so the caller owns
 * it and must notify the adapter after changing it. Each tap goes to AutoTrackerAgent first, then
 * to the listener if one is set; with no listener the tap is only tracked.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.FllowResp;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class FansAttentAdapter extends RecyclerView.Adapter<FansAttentAdapter.FansViewHolder> {

    /**
     * The empty default is replaced by the constructor argument, so the item count follows
     * whatever list the caller passed.
     */
    private List<FllowResp.Fans> fansList = new ArrayList<>();
    private DeletFansListener deletFansListener;
    public FansAttentAdapter(List<FllowResp.Fans> fansList){
        this.fansList = fansList;
    }

    public void setDeletFansListener(DeletFansListener deletFansListener) {
        this.deletFansListener = deletFansListener;
    }

    @NonNull
    @Override
    public FansViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FansViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fans_attent_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull FansViewHolder holder, int position) {
        // The avatar comes from head_picl, drawn as a circle by GlideUtils.loadCircleImage.
        GlideUtils.loadCircleImage(holder.itemView.getContext(),fansList.get(position).head_picl,holder.matrix_logo);
        holder.text_from.setText(fansList.get(position).member_nickname);

        // The click listener is set again on each bind because holders are recycled, and it
        // captures the position this row had when it was bound.
        holder.tv_attent.setOnClickListener(v->{
            AutoTrackerAgent.onViewClick(v);
            if (deletFansListener != null){
                deletFansListener.onDelet(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return fansList.size();
    }

    class FansViewHolder extends RecyclerView.ViewHolder{

        private ImageView matrix_logo,image_identify;
        private TextView tv_attent,text_from,text_message;

        public FansViewHolder(View itemView) {
            super(itemView);

            matrix_logo = itemView.findViewById(R.id.matrix_logo);
            image_identify = itemView.findViewById(R.id.image_identify);
            tv_attent = itemView.findViewById(R.id.tv_attent);
            text_from = itemView.findViewById(R.id.text_from);
            text_message = itemView.findViewById(R.id.text_message);

        }
    }

    /**
     * Receives the position of the tapped row; the adapter never changes its own list, so any
     * removal and notify is left to the implementer.
     */
    public interface DeletFansListener{
        void onDelet(int position);
    }

}
