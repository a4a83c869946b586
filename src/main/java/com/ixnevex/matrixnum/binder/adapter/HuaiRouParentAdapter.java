/*
 * Shows a vertical list of area groups, each with an icon, a name and a nested horizontal
 * HuaiRouItemAdapter holding that group's media. Each holder builds its inner RecyclerView, layout
 * manager and adapter once. Binding only swaps the inner adapter's data through addList, so a
 * recycled row reuses its inner adapter with new contents. addList on this adapter replaces the
 * group list and redraws.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AreaMedia;

import java.util.ArrayList;
import java.util.List;

public class HuaiRouParentAdapter extends RecyclerView.Adapter<HuaiRouParentAdapter.ViewHolder> {

    private List<AreaMedia> areaMediaList = new ArrayList<>();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_num_parent_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AreaMedia areaMedia = areaMediaList.get(position);
        // The group icon is loaded as is with Glide, not cropped to a circle as the media logos
        // are.
        Glide.with(holder.itemView.getContext()).load(areaMedia.typeIcon).into(holder.imageIcon);
        holder.tvName.setText(areaMedia.typeName);
        // The inner adapter copies the entries, so later changes to areaMedia.list show only after
        // this row is bound again.
        holder.itemAdapter.addList(areaMedia.list);
    }

    @Override
    public int getItemCount() {
        return areaMediaList.size();
    }

    public void addList(List<AreaMedia> areaMediaList){
        this.areaMediaList.clear();
        this.areaMediaList.addAll(areaMediaList);
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView imageIcon;
        private TextView tvName;
        private RecyclerView recyclerItem;
        private HuaiRouItemAdapter itemAdapter;

        public ViewHolder(View itemView) {
            super(itemView);
            imageIcon = itemView.findViewById(R.id.image_icon);
            tvName = itemView.findViewById(R.id.tv_name);

            recyclerItem = itemView.findViewById(R.id.recycler_item);
            LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext());
            // Horizontal orientation makes each group's media scroll sideways inside the vertical
            // outer list.
            manager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerItem.setLayoutManager(manager);
            itemAdapter = new HuaiRouItemAdapter();
            recyclerItem.setAdapter(itemAdapter);

        }
    }

}
