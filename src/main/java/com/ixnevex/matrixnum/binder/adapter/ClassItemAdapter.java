/*
 * Shows a grid of accounts in a category, each with an avatar and name. A tap opens
 * SubscriptionActivity with the account's id as field_id, its name as title and type 3. addList
 * replaces the data and, through scroll, decides whether every item is shown or only the first
 * five.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.ui.activity.SubscriptionActivity;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class ClassItemAdapter extends RecyclerView.Adapter<ClassItemAdapter.GridViewHolder> {

    private List<Matrixlist> matrixlists = new ArrayList<>();
    /**
     * False limits the grid to five cells; only addList sets it.
     */
    private boolean scroll = false;

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GridViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.matrix_item_class_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        holder.matrixlist = matrixlists.get(position);
        holder.textName.setText(matrixlists.get(position).matrix_name);
        GlideUtils.loadCircleImage(holder.itemView.getContext(), matrixlists.get(position).matrix_logo,
                holder.image_head);
    }

    @Override
    public int getItemCount() {
        if (scroll) {
            return matrixlists.size();
        } else {
            // Without scroll, 3 items give 3 cells and 8 items give 5.
            return Math.min(matrixlists.size(), 5);
        }
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the passed list are
     * not seen; the data and the scroll flag change together before one full refresh.
     */
    public void addList(List<Matrixlist> matrixlists, boolean scroll) {
        this.matrixlists.clear();
        this.matrixlists.addAll(matrixlists);
        this.scroll = scroll;
        notifyDataSetChanged();
    }


    class GridViewHolder extends RecyclerView.ViewHolder {

        private TextView textName;
        private ImageView image_head;
        private LinearLayout linear_class_grad;
        private Matrixlist matrixlist;

        public GridViewHolder(View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.textName);
            image_head = itemView.findViewById(R.id.image_head);
            linear_class_grad = itemView.findViewById(R.id.linear_class_grad);
            // Each cell gets a fifth of the window width, so five fit in one row; a 1080 px window
            // gives 216 px.
            int width = UITools.getWindowWidth(itemView.getContext());
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = width / 5;
            linear_class_grad.setLayoutParams(layoutParams);
            // Reads the item bound to this holder at tap time, so a recycled cell opens the
            // account it currently shows.
            itemView.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                Intent intent = new Intent(itemView.getContext(), SubscriptionActivity.class);
                intent.putExtra("field_id", matrixlist.matrix_id);
                intent.putExtra("title", matrixlist.matrix_name);
                intent.putExtra("type", 3);
                itemView.getContext().startActivity(intent);
            });
        }
    }
}
