/*
 * Shows GroupResp tags as checkboxes whose checked state is kept in each GroupResp.isChecked, not
 * in the views. A tap flips that flag on the model object, and callers read the selection back
 * through getGroupRespList. addList replaces the whole list and rebinds all rows.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class MatrixTagAdapter extends RecyclerView.Adapter<MatrixTagAdapter.TagViewHolder>{

    private List<GroupResp> groupRespList;

    public MatrixTagAdapter(){
        groupRespList = new ArrayList<>();
    }

    /**
     * Returns the live internal list, not a copy, so the caller sees each isChecked flag the user
     * has toggled. Changes the caller makes to this list's size are not followed by a notify call.
     */
    public List<GroupResp> getGroupRespList(){
        return groupRespList;
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_tag_layout,parent,false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        GroupResp groupResp = groupRespList.get(position);
        holder.checkBox.setText(groupResp.name);
        // Each bind must set the checked state from the model, because a recycled CheckBox still
        // shows the state of the tag it held before.
        holder.checkBox.setChecked(groupResp.isChecked);
        // A new listener replaces the old one on every bind, so a tap always toggles the tag now
        // shown. The CheckBox flips its own visual state, and this listener flips only the model
        // flag, which keeps the two in step.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoTrackerAgent.onViewClick(view);
                groupResp.isChecked = !groupResp.isChecked;
            }
        });
    }

    @Override
    public int getItemCount() {
        return groupRespList.size();
    }

    class TagViewHolder extends RecyclerView.ViewHolder {

        private CheckBox checkBox;

        public TagViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }

    /**
     * 添加数据源
     * @param groupRespList
     */
    public void addList(List<GroupResp> groupRespList){
        // Clears and refills rather than appending, then rebinds every row with its stored
        // isChecked flag.
        this.groupRespList.clear();
        this.groupRespList.addAll(groupRespList);
        notifyDataSetChanged();
    }



}
