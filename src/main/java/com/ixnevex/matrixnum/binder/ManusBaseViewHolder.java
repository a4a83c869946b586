/*
 * Holder shared by the manuscript binders. The caller assigns manusItems and then calls setView,
 * which sets the type label, the status label and its colour, and which action buttons are shown.
 * The click listeners are wired once in the constructor and read manusItems when tapped, so they
 * act on whichever item was bound last. Several click branches depend on what setView wrote: the
 * edit button picks its action from its own label text, and for status 3 the delete button opens a
 * reason dialog instead of deleting.
 */
package com.ixnevex.matrixnum.binder;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.ManusItems;
import com.ixnevex.matrixnum.config.callBack.OnItemListener;
import com.ixnevex.matrixnum.ui.activity.ReplyQuestionActivity;
import com.ixnevex.matrixnum.ui.dialog.ContentStateDialog;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

public class ManusBaseViewHolder extends RecyclerView.ViewHolder {

    public ManusItems manusItems;
    private TextView manuscrit_title,tv_menuscript_state,manuscript_time,manuscript_type,tv_manuscript_delet,tv_manuscript_edit,tv_where_state,tv_manuscript_scan;
    private   ContentStateDialog dialog;

    public ManusBaseViewHolder(View itemView, OnItemListener onItemListener) {

        super(itemView);
        manuscrit_title=itemView.findViewById(R.id.manuscrit_title);
        tv_menuscript_state=itemView.findViewById(R.id.tv_menuscript_state);
        manuscript_time=itemView.findViewById(R.id.manuscript_time);
        manuscript_type=itemView.findViewById(R.id.manuscript_type);
        tv_manuscript_delet=itemView.findViewById(R.id.tv_manuscript_delet);
        tv_manuscript_edit=itemView.findViewById(R.id.tv_manuscript_edit);
        tv_where_state=itemView.findViewById(R.id.tv_where_state);
        tv_manuscript_scan=itemView.findViewById(R.id.tv_manuscript_scan);

        // mutate() gives this view its own background drawable, so recolouring it leaves other
        // views that share the resource unchanged. The cast assumes the layout gives this button a
        // GradientDrawable background.
        GradientDrawable drawable= (GradientDrawable) tv_manuscript_edit.getBackground().mutate();
        drawable.setColor(Color.parseColor("#02A7F0"));
        tv_manuscript_edit.setBackground(drawable);

        //文案详情
        itemView.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // Items with status 10 open no detail screen on tap, but setView still shows them
            // through its last status branch.
            if (manusItems.status!=10)
                JumpUtils.navigate2Details(itemView.getContext(),manusItems);
        });

        //删除
        tv_manuscript_delet.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // In status 3, setView labels this button "查看原因", so a tap shows the reason in the
            // dialog instead of deleting. A null or empty reason is passed as an empty string.
            if (manusItems.status==3){

                // The dialog is built lazily and then reused by this button and the scan button,
                // each of which passes a different last argument.
                if (dialog==null){
                    dialog=new ContentStateDialog();
                }

                String s="";
                if (!TextUtils.isEmpty(manusItems.reason)){
                    s=manusItems.reason;
                }

                dialog.showDialog(s,itemView.getContext(),1);
            }else{
                // With a null listener the delete tap does nothing beyond the tracker call. The
                // listener receives content_id and type, not the item.
                if (onItemListener!=null){
                    onItemListener.onItemDeletListener(manusItems.content_id,manusItems.type);
                }
            }
        });

        //编辑
        tv_manuscript_edit.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // The label set in setView chooses the action. Every type except 11 gets "编辑" and
            // opens the editor. Type 11 gets "回答" or "修改回答" and opens ReplyQuestionActivity with
            // content_id as qa_id. Renaming a label in setView therefore changes which branch runs
            // here.
            if ("编辑".equals(tv_manuscript_edit.getText().toString())){
                JumpUtils.navigateEdit(itemView.getContext(),manusItems);
            }else {
                Intent intent=new Intent(itemView.getContext(), ReplyQuestionActivity.class);
                intent.putExtra("qa_id",manusItems.content_id);
                itemView.getContext().startActivity(intent);
            }
        });

        //配置详情
        tv_manuscript_scan.setOnClickListener(v->{
            AutoTrackerAgent.onViewClick(v);
            if (dialog==null){
                dialog=new ContentStateDialog();
            }

            String s="";
            // The note is shown only when both destination and destinationNote are non-empty;
            // otherwise the dialog opens with an empty string.
            if (!TextUtils.isEmpty(manusItems.destination)&&!TextUtils.isEmpty(manusItems.destinationNote)){
                s+=manusItems.destinationNote;
            }
            dialog.showDialog(s,itemView.getContext(),2);
        });

    }

    /**
     * manusItems must be set first. Holders are recycled, so each status branch sets the
     * visibility of both buttons and the state label's colour, and none of them relies on what a
     * previous item left behind.
     */
    public void setView(){
        manuscrit_title.setText(manusItems.title);
        manuscript_time.setText(manusItems.create_time);

        // Types map to labels as follows: 2 is "图集", 4 is "视频", 10 is "拍客", 11 is "提问", 12 is
        // "微图文", and any other value is "文章". Only type 11 gets an edit label other than "编辑".
        if (manusItems.type==2){
            manuscript_type.setText("图集");
            tv_manuscript_edit.setText("编辑");
        }else if (manusItems.type==4||manusItems.type==10){
            if (manusItems.type==4){
                manuscript_type.setText("视频");
            }else{
                manuscript_type.setText("拍客");
            }
            tv_manuscript_edit.setText("编辑");
        }else if (manusItems.type==11){
            manuscript_type.setText("提问");
            if (manusItems.status==1){
                tv_manuscript_edit.setText("回答");
            }else{
                tv_manuscript_edit.setText("修改回答");
            }
        }else if (manusItems.type==12){
            manuscript_type.setText("微图文");
            tv_manuscript_edit.setText("编辑");
        }else {
            manuscript_type.setText("文章");
            tv_manuscript_edit.setText("编辑");
        }


        //状态
        if (manusItems.status==1){
            tv_menuscript_state.setText("待审核");
            tv_menuscript_state.setTextColor(Color.parseColor("#F59A23"));
            tv_manuscript_delet.setVisibility(View.GONE);
            if (manusItems.type==11){//提问
                tv_manuscript_edit.setVisibility(View.VISIBLE);
            }else{
                tv_manuscript_edit.setVisibility(View.GONE);
            }

        }else if (manusItems.status==2){
            tv_menuscript_state.setTextColor(Color.parseColor("#03BF16"));
            tv_manuscript_delet.setVisibility(View.GONE);
            tv_manuscript_edit.setVisibility(View.GONE);

            if (manusItems.state==1){
                tv_menuscript_state.setText("通过已上架");
            }else{
                tv_menuscript_state.setText("通过未上架");
            }


        }else if (manusItems.status==3){
            tv_menuscript_state.setText("未通过");
            // The delete button's text and background are set in this branch and reset to "删除" in
            // the last branch, because a recycled holder may carry the other label. Statuses 1 and
            // 2 hide the button, so they leave its text alone.
            tv_manuscript_delet.setText("查看原因");
            tv_menuscript_state.setTextColor(Color.parseColor("#F31808"));
            tv_manuscript_delet.setTextColor(Color.parseColor("#02A7F0"));
            tv_manuscript_edit.setVisibility(View.VISIBLE);
            tv_manuscript_delet.setVisibility(View.VISIBLE);
            tv_manuscript_delet.setBackground(itemView.getResources().getDrawable(R.drawable.matrix_manuscript_reson_bg));
        }else{
            // Every status other than 1, 2 and 3, including 10, lands here as a draft with both
            // buttons shown.
            tv_menuscript_state.setText("草稿");
            tv_manuscript_delet.setText("删除");
            tv_menuscript_state.setTextColor(Color.parseColor("#AAAAAA"));
            tv_manuscript_delet.setTextColor(Color.parseColor("#F31808"));
            tv_manuscript_delet.setVisibility(View.VISIBLE);
            tv_manuscript_edit.setVisibility(View.VISIBLE);
            tv_manuscript_delet.setBackground(itemView.getResources().getDrawable(R.drawable.matrix_manuscript_delet_bg));
        }

        //去向
        if (!TextUtils.isEmpty(manusItems.destination)){//去向有数据
            tv_where_state.setText(manusItems.destination);
            if ("新建".equals(manusItems.destination)){
                tv_where_state.setTextColor(Color.parseColor("#AAAAAA"));
            }else if ("发布".equals(manusItems.destination)){
                tv_where_state.setTextColor(Color.parseColor("#F59A23"));
            }else{
                tv_where_state.setTextColor(Color.parseColor("#03BF16"));
            }

            tv_where_state.setVisibility(View.VISIBLE);

        }else{
            tv_where_state.setVisibility(View.GONE);
        }

        //配置详情
        if (!TextUtils.isEmpty(manusItems.destinationNote)){
            tv_manuscript_scan.setVisibility(View.VISIBLE);
        }else{
            tv_manuscript_scan.setVisibility(View.GONE);
        }
    }

}
