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
import com.ixnevex.matrixnum.binder.adapter.CardItemBinder;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 卡片布局
 */
public class MatrixCardBinder extends ItemViewBinder<MatixDataBean, MatrixCardBinder.CardViewHolder> {

    /**
     * One row holds a horizontal card list. The layout manager is created once per holder; the
     * adapter is replaced when the row's data changes.
     */
    @NonNull
    @Override
    protected CardViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new CardViewHolder(inflater.inflate(R.layout.matrix_item_card,parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull CardViewHolder holder, @NonNull MatixDataBean item) {

        // The adapter is rebuilt only when the incoming list differs from stringList. Matrixlist
        // equality decides the match.
        if (!holder.stringList.equals(item.matrix_list)){
            holder.cardItemBinder=new CardItemBinder();
            holder.recyclerView.setAdapter(holder.cardItemBinder);
            holder.stringList.clear();
            holder.stringList.addAll(item.matrix_list);
            holder.cardItemBinder.addList(item.matrix_list);
        }
    }

    class CardViewHolder extends RecyclerView.ViewHolder{

        private RecyclerView recyclerView;
        private List<Matrixlist> stringList=new ArrayList<>();
        private CardItemBinder cardItemBinder;
        public CardViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView=itemView.findViewById(R.id.recycler_card);
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(itemView.getContext());
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            cardItemBinder=new CardItemBinder();
            // The adapter receives data through addList and is replaced when the bound list
            // changes.
            recyclerView.setAdapter(cardItemBinder);
        }
    }
}
