/*
 * Shows coin records in one of two modes chosen by the constructor: the one-argument form leaves
 * type null and reads GoldCoin entries, while the two-argument form reads withdrawal ListBean
 * entries whenever type is non-empty. onBindViewHolder and getItemCount both branch on
 * TextUtils.isEmpty(type), so the list that is counted is always the list that is bound. Each row
 * gets a Chinese title from the entry's numeric type code, its creation time, and its amount
 * parsed as a float, coloured red with a plus sign for gains and green otherwise.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.CoinResp;
import com.ixnevex.matrixnum.bean.WithDrawResp;

import java.util.ArrayList;
import java.util.List;

public class GoldRecordAdapter extends RecyclerView.Adapter<GoldRecordAdapter.GoldRecordViewHolder> {

    /**
     * Whichever list the constructor does not set stays an empty ArrayList.
     */
    private List<CoinResp.GoldCoin> goldCoinList = new ArrayList<>();
    private List<WithDrawResp.DataBean.ListBean> listBeanList = new ArrayList<>();

    /**
     * Only tested for emptiness, so an empty string behaves exactly like the one-argument
     * constructor.
     */
    private String type;


    public GoldRecordAdapter(List<CoinResp.GoldCoin> goldCoinList){
        this.goldCoinList = goldCoinList;
    }

    public GoldRecordAdapter(List<WithDrawResp.DataBean.ListBean> listBeanList,String type){
        this.listBeanList = listBeanList;
        this.type = type;
    }

    @NonNull
    @Override
    public GoldRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GoldRecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gold_record,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull GoldRecordViewHolder holder, int position) {

        if (TextUtils.isEmpty(type)){
            // Codes 1, 2, 4, 10 and 99 get their own titles, and any other code, including 0 or a
            // negative one, is titled as a withdrawal.
            if (goldCoinList.get(position).getType() == 1){
                holder.tv_title.setText("文章采纳");
            }else if (goldCoinList.get(position).getType() == 2){
                holder.tv_title.setText("图集采纳");
            }else if (goldCoinList.get(position).getType() == 4){
                holder.tv_title.setText("视频采纳");
            }else if (goldCoinList.get(position).getType() == 10){
                holder.tv_title.setText("短视频采纳");
            }else if (goldCoinList.get(position).getType() == 99){
                holder.tv_title.setText("金币修改");
            }else{
                holder.tv_title.setText("提现");
            }


            holder.tv_date.setText(goldCoinList.get(position).getCreate_time());
            // Float.parseFloat throws NumberFormatException on non-numeric text; Float's string
            // form adds a decimal, so "12" is shown as "+12.0".
            float number = Float.parseFloat(goldCoinList.get(position).getNumber());

            // Zero is not positive, so "0" is shown as "0.0" in green with no sign.
            if (number > 0){
                holder.tv_glod_state.setText("+" + number);
                holder.tv_glod_state.setTextColor(Color.parseColor("#DA2B2B"));
            }else{
                holder.tv_glod_state.setText("" + number);
                holder.tv_glod_state.setTextColor(Color.parseColor("#369B0A"));
            }
        }else{
            // In this mode the sign of the type code, not of the amount, chooses the colour and
            // title; any positive code other than 1, 2 or 4 is titled short video.
            if (listBeanList.get(position).getType() > 0){
                if (listBeanList.get(position).getType() == 1){
                    holder.tv_title.setText("文章采纳");
                }else if (listBeanList.get(position).getType() == 2){
                    holder.tv_title.setText("图集采纳");
                }else if (listBeanList.get(position).getType() == 4){
                    holder.tv_title.setText("视频采纳");
                }else{
                    holder.tv_title.setText("短视频采纳");
                }
                holder.tv_glod_state.setTextColor(Color.parseColor("#DA2B2B"));
                float number = Float.parseFloat(listBeanList.get(position).getNumber());
                holder.tv_glod_state.setText("+"+number);
            }else{
                holder.tv_title.setText("提现");
                holder.tv_glod_state.setTextColor(Color.parseColor("#369B0A"));
                float number = Float.parseFloat(listBeanList.get(position).getNumber());
                // The amount is shown with no sign added, so "-5" appears as "-5.0".
                holder.tv_glod_state.setText(""+number);
            }
            holder.tv_date.setText(listBeanList.get(position).getCreate_time());

        }

    }

    @Override
    public int getItemCount() {
        if (TextUtils.isEmpty(type)){
            return goldCoinList.size();
        }
        return listBeanList.size();
    }

    class GoldRecordViewHolder extends RecyclerView.ViewHolder{

        private TextView tv_glod_state,tv_title,tv_date;

        public GoldRecordViewHolder(View itemView) {
            super(itemView);

            tv_glod_state = itemView.findViewById(R.id.tv_glod_state);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_date = itemView.findViewById(R.id.tv_date);

        }
    }
}
