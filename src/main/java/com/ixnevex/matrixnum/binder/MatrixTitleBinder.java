/*
 * Binds a section title row from TitleData: plate_name becomes the heading, and a "more" link
 * appears unless the style is "list". The holder keeps the bound item so the link, wired once, can
 * branch on its style when tapped.
 */
package com.ixnevex.matrixnum.binder;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.TitleData;
import com.ixnevex.matrixnum.ui.activity.ConcerMoreActivity;
import com.ixnevex.matrixnum.ui.activity.HotClassActivity;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 首页 标题
 */
public class MatrixTitleBinder extends ItemViewBinder<TitleData, MatrixTitleBinder.TitleHolder> {

    @NonNull
    @Override
    protected TitleHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new TitleHolder(inflater.inflate(R.layout.matrix_item_title,parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull TitleHolder holder, @NonNull TitleData item) {
        // bean is stored first because the more link reads its style when tapped.
        holder.bean=item;
        holder.text_title.setText(item.getPlate_name());
        // Only "list" hides the link; every other style shows it, including styles the click
        // handler ignores.
        if ("list".equals(item.getStyle())){
            holder.text_more.setVisibility(View.GONE);
        }else{
            holder.text_more.setVisibility(View.VISIBLE);
        }
    }

    class TitleHolder extends RecyclerView.ViewHolder{

        private View image_view;
        private TextView text_title;
        private TextView text_more;
        private TitleData bean;

        public TitleHolder(@NonNull View itemView) {
            super(itemView);
            text_title=itemView.findViewById(R.id.text_title);
            text_more=itemView.findViewById(R.id.text_more);
            image_view=itemView.findViewById(R.id.image_view);
            //设置主题颜色
            image_view.setBackgroundColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(itemView.getContext())));
            text_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    // "recommend" opens ConcerMoreActivity with view_type 0, the same extra
                    // ConcernedBinder's more link sends. "field" opens HotClassActivity. For any
                    // other style a tap does nothing beyond the AutoTrackerAgent call.
                    if ("recommend".equals(bean.getStyle())){
                        Intent intent=new Intent(itemView.getContext(),ConcerMoreActivity.class);
                        intent.putExtra("view_type",0);
                        itemView.getContext().startActivity(intent);
                    }else if ("field".equals(bean.getStyle())){
                        Intent intent=new Intent(itemView.getContext(),HotClassActivity.class);
                        itemView.getContext().startActivity(intent);
                    }

                }
            });
        }
    }
}
