/*
 * Renders one MatixDataBean as a row that holds a horizontally scrolling RecyclerView, whose
 * entries come from the bean's matrix_list. Each holder builds its own ClassItemAdapter and
 * horizontal LinearLayoutManager once, at construction, so binding only has to hand the list to
 * that adapter. The holder also keeps the last bound bean and a list that decides whether a bind
 * adds any entries.
 */
package com.ixnevex.matrixnum.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MatixDataBean;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.binder.adapter.ClassItemAdapter;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 分类栏目标签
 */
public class MaxtrixClassBinder extends ItemViewBinder<MatixDataBean, MaxtrixClassBinder.ClassViewHolder> {

    @NonNull
    @Override
    protected ClassViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ClassViewHolder(inflater.inflate(R.layout.matrix_item_calss, parent, false));
    }

    /**
     * 数据绑定
     */
    @Override
    protected void onBindViewHolder(@NonNull ClassViewHolder holder, @NonNull MatixDataBean item) {

            // The adapter gets entries only when matrix_list holds something not already in
            // matrixlistList. If every entry is already there, or matrix_list is empty, the bind
            // does nothing and the row keeps what it shows.
            if (!holder.matrixlistList.containsAll(item.matrix_list)){
                holder.matixDataBean = item;
                holder.itemAdapter.addList(item.matrix_list, false);
            }

    }

    class ClassViewHolder extends RecyclerView.ViewHolder{
        private RecyclerView gradView;
        private ClassItemAdapter itemAdapter;

        private MatixDataBean matixDataBean;
        private List<Matrixlist> matrixlistList = new ArrayList<>();


        public ClassViewHolder(@NonNull View itemView) {
            super(itemView);

            gradView = itemView.findViewById(R.id.gradView);

            itemAdapter = new ClassItemAdapter();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            gradView.setLayoutManager(linearLayoutManager);
            gradView.setAdapter(itemAdapter);
        }

    }




}
