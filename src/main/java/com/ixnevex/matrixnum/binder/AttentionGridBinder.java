/*
 * Renders one followed-plate block as a titled row holding a horizontal list of Matrixlist
 * entries, which AtteentAdapter supplies. The binder's cardPlateType decides whether the divider
 * and the header are shown, and it is also passed to each adapter. Update requests from the inner
 * adapter are forwarded to the MatrixAttenCallback given to the binder, and tapping the header
 * opens ConcerMoreActivity.
 */
package com.ixnevex.matrixnum.binder;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MatixDataBean;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.binder.adapter.AtteentAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.MatrixAttenCallback;
import com.ixnevex.matrixnum.ui.activity.ConcerMoreActivity;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class AttentionGridBinder extends ItemViewBinder<MatixDataBean, AttentionGridBinder.AttetGridViewHolder> {
    private MatrixAttenCallback callback;
    /**
     * A value of 0 hides the divider view1 and the header linear_head; any other value shows them.
     * It is read when each holder is created, so it must be set before binding starts, which the
     * constructor does.
     */
    private int cardPlateType = 0;

    public AttentionGridBinder(MatrixAttenCallback callback, int cardPlateType) {
        this.callback = callback;
        this.cardPlateType = cardPlateType;
    }

    @NonNull
    @Override
    protected AttetGridViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new AttetGridViewHolder(inflater.inflate(R.layout.matrix_item_layout_grid, parent, false));
    }

    /**
     * item.matrix_list must not be null: equals(null) returns false, so addAll would then be
     * called with null and throw.
     */
    @Override
    protected void onBindViewHolder(@NonNull AttetGridViewHolder holder, @NonNull MatixDataBean item) {
        // 判断是否需要显示块明细
        if (cardPlateType == 0) {
            holder.view1.setVisibility(View.GONE);
            holder.linear_head.setVisibility(View.GONE);
        } else {
            holder.view1.setVisibility(View.VISIBLE);
            holder.linear_head.setVisibility(View.VISIBLE);
        }
        // Matrixlist does not override equals, so this compares instances: binding the same
        // objects again in the same order skips the reset of the items.
        holder.text_title.setText(item.plate_name);
        // The adapter receives the list only when it differs element by element from the last
        // bound one, so rebinding an unchanged block does not reload the horizontal list.
        if (!holder.matrixlists.equals(item.matrix_list)) {
            holder.matrixlists.clear();
            holder.matrixlists.addAll(item.matrix_list);
            holder.atteentAdapter.addList(item.matrix_list);
        }
    }

    /**
     * With payloads, the title is left as it is and the list is always pushed to the adapter
     * without the equality check. With no payloads, the full bind runs.
     */
    @Override
    protected void onBindViewHolder(@NonNull AttetGridViewHolder holder, @NonNull MatixDataBean item, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item);
        } else {
            // 判断是否需要显示块明细
            if (cardPlateType == 0) {
                holder.view1.setVisibility(View.GONE);
                holder.linear_head.setVisibility(View.GONE);
            } else {
                holder.view1.setVisibility(View.VISIBLE);
                holder.linear_head.setVisibility(View.VISIBLE);
            }
            holder.matrixlists.clear();
            holder.matrixlists.addAll(item.matrix_list);
            holder.atteentAdapter.addList(item.matrix_list);
        }
    }

    class AttetGridViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView grid_recycler;
        private TextView text_title;
        private View view1;
        private ConstraintLayout linear_head;
        private AtteentAdapter atteentAdapter;
        private View image;
        /**
         * A copy of the last list given to the adapter, kept only for the comparison in
         * onBindViewHolder.
         */
        private List<Matrixlist> matrixlists = new ArrayList<>();

        public AttetGridViewHolder(@NonNull View itemView) {
            super(itemView);
            grid_recycler = itemView.findViewById(R.id.grid_recycler);
            text_title = itemView.findViewById(R.id.text_title);
            view1 = itemView.findViewById(R.id.view1);
            image=itemView.findViewById(R.id.image);
            linear_head=itemView.findViewById(R.id.linear_head);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            grid_recycler.setLayoutManager(linearLayoutManager);
            // Refresh requests from the adapter are passed up through the binder's callback;
            // cardPlateType is read here, when the holder is created.
            atteentAdapter = new AtteentAdapter(() -> {
                callback.update();
            }, cardPlateType);
            grid_recycler.setAdapter(atteentAdapter);
            // Tints the header image with the theme color from ServerConfig.
            image.setBackgroundColor(ServerConfig.getThemeColor(itemView.getContext()));

            linear_head.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                Intent intent=new Intent(itemView.getContext(), ConcerMoreActivity.class);
                intent.putExtra("view_type",0);//查看选块
                itemView.getContext().startActivity(intent);

            });
        }
    }
}
