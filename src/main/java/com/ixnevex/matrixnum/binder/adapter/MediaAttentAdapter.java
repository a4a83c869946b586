/*
 * Shows followed matrix accounts as quarter-width grid cells with avatar, name, an optional
 * identity badge and a follow button. A tap on the avatar opens PersonalMatrixActivity. A tap on
 * the button checks login, swaps the button for a spinning image, and calls
 * FollowUtils.followOrCancel with the current is_follow. On success the tapped account is removed
 * from the list and every row is rebound; on failure the button comes back and the list stays as
 * it was. The holder's matrixInfo field, set on every bind, links the listeners made once per
 * holder to the account now shown.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MatrixInfo;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.FollowUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class MediaAttentAdapter extends RecyclerView.Adapter<MediaAttentAdapter.AttentMediaViewHolder> {

    /**
     * Replaced by addList and also shortened by the success callback of a follow tap.
     */
    private List<MatrixInfo> matrixInfoList;

    public MediaAttentAdapter(){
        matrixInfoList = new ArrayList<>();
    }


    @NonNull
    @Override
    public AttentMediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_item_attent_grad_new,parent,false);
        return new AttentMediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AttentMediaViewHolder holder, int position) {
        MatrixInfo matrixInfo = matrixInfoList.get(position);
        // The avatar and button listeners in the holder read this field when tapped.
        holder.matrixInfo = matrixInfo;
        holder.text_from.setText(matrixInfo.matrix_name);
        GlideUtils.loadCircleImage(holder.itemView.getContext(),matrixInfo.matrix_logo,holder.matrix_head);
        // mutate() keeps the stroke changes below on this button's drawable alone, not on every
        // button sharing the background resource.
        GradientDrawable drawable = (GradientDrawable)holder.text_attent.getBackground().mutate();


        //太阳人显示
        if(matrixInfo.identify == 1 && !TextUtils.isEmpty(matrixInfo.typeIcon)){
            // Loaded and shown only when identify is 1 and typeIcon is non-empty; the else branch
            // hides any badge a recycled cell still showed.
            GlideUtils.loadCircleImage(holder.itemView.getContext(),matrixInfo.typeIcon,holder.indentify_icon);
            holder.indentify_icon.setVisibility(View.VISIBLE);
        }else{
            holder.indentify_icon.setVisibility(View.GONE);
        }


        // is_follow equal to 1 gives grey text and border; any other value gives the theme colour
        // read once in the holder constructor.
        if(matrixInfo.is_follow == 1){
            holder.text_attent.setText("已关注");
            holder.text_attent.setTextColor(Color.parseColor("#D4D4D4"));
            drawable.setStroke(2,Color.parseColor("#D4D4D4"));
            holder.text_attent.setBackground(drawable);
        }else{
            holder.text_attent.setText("+ 关注");
            holder.text_attent.setTextColor(holder.themeColor);
            drawable.setStroke(2,holder.themeColor);
            holder.text_attent.setBackground(drawable);
        }
    }

    @Override
    public int getItemCount() {
        return matrixInfoList.size();
    }

    class AttentMediaViewHolder extends RecyclerView.ViewHolder {

        private ImageView matrix_head,add_attentioned;
        private TextView text_from;
        private LinearLayout linear_grid_default;
        private FrameLayout mFrameLayout;
        private TextView text_attent;
        private ImageView indentify_icon;//身份标识
        private MatrixInfo matrixInfo;
        private int themeColor;
        /**
         * One Animation per holder, loaded once and started again on each tap; both callbacks call
         * clearAnimation to stop it.
         */
        private Animation animation;


        public AttentMediaViewHolder(@NonNull View itemView) {
            super(itemView);
            matrix_head = itemView.findViewById(R.id.matrix_head);
            text_from = itemView.findViewById(R.id.text_from);
            text_attent = itemView.findViewById(R.id.text_attent);
            add_attentioned = itemView.findViewById(R.id.add_attentioned);
            linear_grid_default = itemView.findViewById(R.id.linear_grid_default);
            indentify_icon = itemView.findViewById(R.id.indentify_icon);
            mFrameLayout = itemView.findViewById(R.id.linear_grid_main);

            //宽度设置为屏幕四分之一
            int windowWidth = UITools.getWindowWidth(itemView.getContext());
            ViewGroup.LayoutParams layoutParams = linear_grid_default.getLayoutParams();
            // Example: a 1080 px window gives 1080 / 4 = 270 px for linear_grid_default, with no
            // margin taken off the width first.
            layoutParams.width = windowWidth / 4;
            linear_grid_default.setLayoutParams(layoutParams);

            themeColor = ServerConfig.getThemeColor(itemView.getContext());

            //去个人矩阵页
            matrix_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    Intent intent = new Intent(itemView.getContext(), PersonalMatrixActivity.class);
                    intent.putExtra("matrix_id",matrixInfo.matrix_id);
                    itemView.getContext().startActivity(intent);
                }
            });

            // The anim resource matrix_loading_animation plays on add_attentioned while a follow
            // request is running.
            animation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.matrix_loading_animation);
            //设置为线性插值器，均匀动画
            animation.setInterpolator(new LinearInterpolator());

            //关注
            text_attent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AutoTrackerAgent.onViewClick(view);
                    //登录
                    // A null result from UITools.toLogin ends the click before the spinner shows
                    // or any request is sent.
                    if (UITools.toLogin(itemView.getContext()) == null) {
                        return;
                    }

                    // The spinning image takes the button's place until one of the callbacks swaps
                    // them back.
                    add_attentioned.setVisibility(View.VISIBLE);
                    text_attent.setVisibility(View.GONE);
                    add_attentioned.startAnimation(animation);//开始动画


                    // A rebind can point matrixInfo at another account before the callback runs,
                    // so the tapped account is captured here for the removal.
                    final MatrixInfo clickedInfo = matrixInfo;
                    FollowUtils.followOrCancel(matrixInfo.matrix_id, ServerConfig.getUserId(itemView.getContext()), matrixInfo.is_follow, new FollowUtils.FollowCallBack() {
                        @Override
                        public void onSucc(Matrixlist matrixlist, String msg) {
                            UITools.toastShowLong(itemView.getContext(), msg);
                            //请求成功，移除当前关注的数据
                            add_attentioned.clearAnimation();
                            add_attentioned.setVisibility(View.GONE);
                            text_attent.setVisibility(View.VISIBLE);
                            // List.remove(Object) drops the first element equal to the item that
                            // was clicked. notifyDataSetChanged then rebinds every row, so positions
                            // match the shortened list.
                            matrixInfoList.remove(clickedInfo);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFail(String msg) {
                            // A failure leaves the list and is_follow as they were and only brings
                            // the button back before showing the message.
                            add_attentioned.clearAnimation();
                            add_attentioned.setVisibility(View.GONE);
                            text_attent.setVisibility(View.VISIBLE);
                            UITools.toastShowLong(itemView.getContext(), msg);
                        }
                    });
                }
            });
        }
    }

    /**
     * 添加数据源
     * @param matrixInfoList
     */
    public void addList(List<MatrixInfo> matrixInfoList){
        // Clears and refills the list instead of appending, then rebinds all cells.
        this.matrixInfoList.clear();
        this.matrixInfoList.addAll(matrixInfoList);
        notifyDataSetChanged();
    }
}
