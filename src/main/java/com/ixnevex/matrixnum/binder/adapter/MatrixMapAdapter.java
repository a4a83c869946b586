/*
 * Shows a grid of matrix entries, each cell with a logo loaded through Glide and a name, and a tap
 * on a cell opens PersonalMatrixActivity for that entry's matrix_id. addList replaces the
 * adapter's list and rebinds every row. onBindViewHolder stores the bound entry in the holder, so
 * the click listener, which is set once when the holder is built, reads whichever entry the cell
 * shows now. Cell width is worked out once per holder at creation, not on each bind.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 矩阵九宫格
 */
public class MatrixMapAdapter extends RecyclerView.Adapter<MatrixMapAdapter.MapViewHolder>{

    /**
     * The adapter's own list, filled only by addList, which copies the caller's elements into it;
     * adding to or removing from the caller's list later changes nothing here.
     */
    private List<Matrixlist> matrixlists ;
    public MatrixMapAdapter(){
        matrixlists = new ArrayList<>();
    }

    @NonNull
    @Override
    public MapViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false: RecyclerView attaches the row itself, and
        // the parent still gives the row layout params, which the holder constructor reads and
        // changes.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_map_layout,parent,false);
        return new MapViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MapViewHolder holder, int position) {
        Matrixlist item = matrixlists.get(position);
        // The listener created in the constructor reads this field, so a recycled holder opens the
        // entry it was last bound to, not the first one it showed.
        holder.item = item;
        Glide.with(holder.itemView.getContext()).load(item.matrix_logo).into(holder.imageLogo);
        holder.matrixName.setText(item.matrix_name);
    }

    @Override
    public int getItemCount() {
        return matrixlists.size();
    }

    class MapViewHolder extends RecyclerView.ViewHolder {

        private Matrixlist item;
        private ImageView imageLogo;
        private TextView matrixName;
        private LinearLayout linearItem;

        public MapViewHolder(@NonNull View itemView) {
            super(itemView);
            imageLogo = itemView.findViewById(R.id.image_logo);
            matrixName = itemView.findViewById(R.id.matrix_name);
            linearItem = itemView.findViewById(R.id.linear_item);

            //宽度设置为（屏幕宽度减去边距）的四分之一
            int windowWidth = UITools.getWindowWidth(itemView.getContext());
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Example: with a 1080 px window and a dip2px result of 90, (1080 - 90) / 4 = 990 / 4,
            // which integer division cuts to 247.
            layoutParams.width = (windowWidth - UITools.dip2px(itemView.getContext(),30))/ 4;
            linearItem.setLayoutParams(layoutParams);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AutoTrackerAgent.onViewClick(view);
                    Intent intent = new Intent(itemView.getContext(), PersonalMatrixActivity.class);
                    // item is set by onBindViewHolder, which RecyclerView runs before the row is
                    // shown and can be tapped.
                    intent.putExtra("matrix_id",item.matrix_id);
                    itemView.getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * 添加数据源
     * @param matrixlists
     */
    public void addList(List<Matrixlist> matrixlists){
        // The old contents are replaced, not extended, so an empty list empties the grid. A null
        // argument makes addAll throw a NullPointerException.
        this.matrixlists.clear();
        this.matrixlists.addAll(matrixlists);
        notifyDataSetChanged();
    }





}
