/*
 * Renders a feed row that holds a horizontal list of Matrixlist entries and a link that opens
 * ConcerMoreActivity. The holder builds its layout manager and ConcernedAdapter once, when it is
 * created, and keeps its own copy of the last bound list. Each bind compares the incoming
 * item.matrix_list against that copy. Data goes to the adapter only when the two differ, so
 * rebinding the same row leaves the inner list untouched.
 */
package com.ixnevex.matrixnum.binder;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MatixDataBean;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.binder.adapter.ConcernedAdapter;
import com.ixnevex.matrixnum.ui.activity.ConcerMoreActivity;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 关注的统一布局
 */
public class ConcernedBinder extends ItemViewBinder<MatixDataBean, ConcernedBinder.ConcernedViewHolder> {

    @NonNull
    @Override
    protected ConcernedViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ConcernedViewHolder(inflater.inflate(R.layout.matrix_item_concerned,parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ConcernedViewHolder holder, @NonNull MatixDataBean item) {

        // The adapter is reloaded only when item.matrix_list differs from the list the holder has
        // cached. Matrixlist equality decides what counts as the same element.
        if (!holder.matrixlists.equals(item.matrix_list)){
            // The holder copies the entries into its own list instead of keeping item.matrix_list
            // itself, so the next bind has something to compare against.
            holder.matrixlists.clear();
            holder.matrixlists.addAll(item.matrix_list);
            // The adapter is created once per holder, so addList is the only way a new list
            // reaches the inner RecyclerView.
            holder.concernedAdapter.addList(item.matrix_list);
        }
    }

    class ConcernedViewHolder extends RecyclerView.ViewHolder{

        private TextView more_text;
        private RecyclerView recyclerView;
        private ConcernedAdapter concernedAdapter;
        private List<Matrixlist> matrixlists=new ArrayList<>();

        public ConcernedViewHolder(View itemView) {
            super(itemView);
            more_text=itemView.findViewById(R.id.more_text);
            recyclerView=itemView.findViewById(R.id.concerned_recycler);

            // Color.parseColor throws IllegalArgumentException if the stored theme colour string
            // cannot be parsed, and holder creation then fails.
            more_text.setTextColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(itemView.getContext())));
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(itemView.getContext());
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            concernedAdapter=new ConcernedAdapter();
            recyclerView.setAdapter(concernedAdapter);

            more_text.setOnClickListener(v ->{
                AutoTrackerAgent.onViewClick(v);
                Intent intent=new Intent(itemView.getContext(), ConcerMoreActivity.class);
                // view_type 0 is the same extra that MatrixTitleBinder sends for the "recommend"
                // style, so both links start ConcerMoreActivity the same way.
                intent.putExtra("view_type",0);
                itemView.getContext().startActivity(intent);
            } );
        }
    }
}
