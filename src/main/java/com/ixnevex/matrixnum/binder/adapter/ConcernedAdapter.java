/*
 * Shows the first ten followed matrices, each with logo, name and, for qualifying entries, a type
 * icon. Tapping a row opens PersonalMatrixActivity for that matrix. The tap then moves the entry
 * to the front of the list, so the most recently opened matrix comes first.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

//关注矩阵头部adapter
public class ConcernedAdapter extends RecyclerView.Adapter<ConcernedAdapter.ConcerViewHolder> {


    private List<Matrixlist> matrixlists = new ArrayList<>();

    @Override
    public ConcerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConcerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.matrix_item_conner, parent, false));
    }

    @Override
    public void onBindViewHolder(ConcerViewHolder holder, int position) {
        Matrixlist items = matrixlists.get(position);
        holder.matrixlist = items;
        GlideUtils.loadCircleImage(holder.itemView.getContext(), items.matrix_logo, holder.iv_icon);
        holder.title_text.setText(items.matrix_name);
        // The type icon shows only when identify is exactly 1 and typeIcon is non-empty. Otherwise
        // it is hidden, so recycled rows do not keep an old icon.
        if (items.identify == 1 && !TextUtils.isEmpty(items.typeIcon)) {
            GlideUtils.loadCircleImage(holder.itemView.getContext(), items.typeIcon, holder.asset_icon);
            holder.asset_icon.setVisibility(View.VISIBLE);
        } else {
            holder.asset_icon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Entries past the tenth stay stored but are never bound.
        return matrixlists.size() <= 10 ? matrixlists.size() : 10;
    }


    /**
     * Copies the elements into matrixlists, so the caller can change its list afterwards without
     * affecting the rows.
     */
    public void addList(List<Matrixlist> list) {
        matrixlists.clear();
        matrixlists.addAll(list);
        notifyDataSetChanged();
    }

    class ConcerViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_icon;
        private TextView title_text;
        private ImageView asset_icon;
        private Matrixlist matrixlist;

        public ConcerViewHolder(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            title_text = (TextView) itemView.findViewById(R.id.title_text);
            asset_icon = (ImageView) itemView.findViewById(R.id.asset_icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AutoTrackerAgent.onViewClick(view);
                    Intent intent = new Intent(itemView.getContext(), PersonalMatrixActivity.class);
                    // matrix_id comes from the entry last bound to this holder.
                    intent.putExtra("matrix_id", matrixlist.matrix_id);
                    itemView.getContext().startActivity(intent);
                    // With [A, B, C] and B tapped, remove drops the first element equal to B. The
                    // new list is then B followed by A and C, and addList writes [B, A, C] back
                    // and redraws.
                    matrixlists.remove(matrixlist);
                    List<Matrixlist> matrixlistList = new ArrayList<>();
                    matrixlistList.add(matrixlist);
                    matrixlistList.addAll(matrixlists);
                    addList(matrixlistList);
                    // addList has already copied these elements, so emptying the temporary list
                    // two seconds later leaves the displayed rows unchanged.
                    itemView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            matrixlistList.clear();
                        }
                    },2000);

                }
            });
        }
    }
}
