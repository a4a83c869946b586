/*
 * Shows groups as rows with a round image and a name, and opens ShortClassActivity for the tapped
 * group. onBindViewHolder reads the entry at the bound position for display. The click handler
 * reads that position again to build the launch intent from the group's id, name and image.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.ShortListResp;
import com.ixnevex.matrixnum.ui.activity.ShortClassActivity;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class ShortAgencyAdapter extends RecyclerView.Adapter<ShortAgencyAdapter.AgencyViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's list by reference, so item count
     * and positions follow that list.
     */
    private List<ShortListResp.Group> groupList = new ArrayList<>();

    public ShortAgencyAdapter(List<ShortListResp.Group> groupList) {
        this.groupList = groupList;
    }

    @NonNull
    @Override
    public AgencyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AgencyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.matrix_item_conner, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AgencyViewHolder holder, int position) {
        // The image loads only for a non-empty img; otherwise iv_icon is left as it was.
        if (!TextUtils.isEmpty(groupList.get(position).img)) {
            GlideUtils.loadCircleImage(holder.itemView.getContext(), groupList.get(position).img, holder.iv_icon);
        }

        holder.title_text.setText(groupList.get(position).name);

        holder.itemView.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // The intent carries "class_type" set to "clas" plus the group's id, name and image
            // URL under "id", "title" and "head_url". The context comes from the row view.
            Intent intent = new Intent(holder.itemView.getContext(), ShortClassActivity.class);
            intent.putExtra("class_type", "clas");
            intent.putExtra("id",groupList.get(position).id);
            intent.putExtra("title",groupList.get(position).name);
            intent.putExtra("head_url",groupList.get(position).img);

            holder.itemView.getContext().startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return groupList.size();
    }

    /**
     * Binding fills only iv_icon and title_text. asset_icon is hidden once, when the holder is
     * created, and this adapter never shows it again.
     */
    class AgencyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_icon, asset_icon;
        private TextView title_text;

        public AgencyViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            title_text = itemView.findViewById(R.id.title_text);
            asset_icon = itemView.findViewById(R.id.asset_icon);
            asset_icon.setVisibility(View.GONE);
        }
    }
}
