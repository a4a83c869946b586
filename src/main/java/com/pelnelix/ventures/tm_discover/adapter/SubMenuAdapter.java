/*
 * Shows the services of the selected menu entry as rows of name and icon. resetData copies the
 * given list and treats null like an empty list. Each bound row keeps its service, so a click
 * tracks the view and navigates to that service through NavigateUtils.
 */
package com.pelnelix.ventures.tm_discover.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_discover.R;
import com.pelnelix.ventures.tm_discover.common.NavigateUtils;
import com.pelnelix.ventures.tm_discover.pojo.Plates;

import java.util.ArrayList;
import java.util.List;

public class SubMenuAdapter extends RecyclerView.Adapter<SubMenuAdapter.ViewHolder> {
    private List<Plates.Service> _serviceLists = new ArrayList<>();

    public void resetData(List<Plates.Service> data) {
        _serviceLists.clear();
        if (null != data && !data.isEmpty()) {
            _serviceLists.addAll(data);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tm_discover_sub_menu_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Plates.Service item = _serviceLists.get(position);
        // The holder keeps the bound service because its click listener is created once and must
        // read whichever item the recycled row shows now.
        holder.item = item;
        if (null != item) {
            holder._tvName.setText(item.serviceName);
            GlideApp.with(holder.itemView).load(item.img).into(holder._imvIcon);
        } else {
            // A null entry clears the name and icon so that a reused row shows nothing from its
            // previous binding.
            holder._tvName.setText(null);
            holder._imvIcon.setImageBitmap(null);
        }
    }

    @Override
    public int getItemCount() {
        return _serviceLists.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView _tvName;
        private ImageView _imvIcon;

        private Plates.Service item;

        ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                NavigateUtils.navigate(itemView.getContext(), item);
            });
            _tvName = itemView.findViewById(R.id.tv_name);
            _imvIcon = itemView.findViewById(R.id.imv);
        }
    }
}
