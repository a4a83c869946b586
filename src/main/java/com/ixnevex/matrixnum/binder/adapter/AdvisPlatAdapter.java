/*
 * Lists advisory plates as collapsible rows, each showing the plate name and, when the plate's
 * isOpen flag is set, a nested vertical list of its children. Each holder owns a PlateChildAdapter
 * for that nested list. A tap on a name reports the row position through itemListener. A tap
 * inside a nested list is forwarded as childListener with the child position and channel id. The
 * nested list is shown or hidden only when a row is bound, so an isOpen change takes effect after
 * that row is rebound.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AdvisoryPlat;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class AdvisPlatAdapter extends RecyclerView.Adapter<AdvisPlatAdapter.PlatViewHolder> {

    private List<AdvisoryPlat> advisoryPlats = new ArrayList<>();
    /**
     * Optional; row clicks and child clicks both skip the callback while this is null.
     */
    private OnItemClickLstener onItemClickLstener;

    public AdvisPlatAdapter(List<AdvisoryPlat> advisoryPlats) {
        this.advisoryPlats = advisoryPlats;
    }

    public void setOnItemClickLstener(OnItemClickLstener onItemClickLstener) {
        this.onItemClickLstener = onItemClickLstener;
    }

    @NonNull
    @Override
    public PlatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_advisory_plat,parent,false);
        PlatViewHolder holder = new PlatViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull PlatViewHolder holder, int position) {
        AdvisoryPlat advisoryPlat = advisoryPlats.get(position);
        holder.platName.setText(advisoryPlat.plateName);
        if (advisoryPlat.isOpen){
            // Children reach the nested adapter only when the row is open and has a non-null,
            // non-empty childs list. Otherwise the nested adapter's contents are left untouched.
            if (advisoryPlats.get(position).childs!=null&&!advisoryPlats.get(position).childs.isEmpty()){
                holder.plateChildAdapter.addList(advisoryPlats.get(position).childs);
            }
            holder.recycler.setVisibility(View.VISIBLE);
        }else{
            holder.recycler.setVisibility(View.GONE);
        }

        // A new listener is set on every bind and captures the position value from that binding,
        // replacing the one from this holder's earlier binding.
        holder.platName.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            if (onItemClickLstener!=null)
                onItemClickLstener.itemListener(position);
        });

    }

    @Override
    public int getItemCount() {
        return advisoryPlats.size();
    }

    class PlatViewHolder extends RecyclerView.ViewHolder{
        private TextView platName;
        private RecyclerView recycler;
        private PlateChildAdapter plateChildAdapter;
        public PlatViewHolder(View itemView) {
            super(itemView);
            platName = itemView.findViewById(R.id.plat_name);
            recycler = itemView.findViewById(R.id.recycler);
            // The layout manager and child adapter are created once per holder and reused each
            // time the holder is rebound.
            recycler.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            plateChildAdapter = new PlateChildAdapter();
            recycler.setAdapter(plateChildAdapter);
            plateChildAdapter.setChildListener((position, channelId) -> {
                if (onItemClickLstener!=null)
                    onItemClickLstener.childListener(position,channelId);
            });
        }
    }

    public interface OnItemClickLstener{
        void itemListener(int position);
        /**
         * ChildPosition indexes the nested list, not the outer row.
         */
        void childListener(int ChildPosition,String channelId);
    }

}
