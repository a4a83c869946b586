/*
 * Lists recommended matrix accounts with avatar, an optional identity badge, name, intro and a
 * follow button whose text and border colour follow is_follow. ItemType, set by addList, decides
 * where a row tap goes: types 2 and 3 open PersonalMatrixActivity, and any other type needs the
 * host to be ConcerMoreActivity, whose viewType picks between opening that page and returning the
 * id as a result. The follow button is debounced per holder, checks login through UITools.toLogin
 * and calls FollowUtils.followOrCancel. On success it posts EventCancelAttention or
 * EventAddAttention on the default EventBus; this adapter does not change is_follow itself.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MatrixInfo;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.event.EventAddAttention;
import com.ixnevex.matrixnum.event.EventCancelAttention;
import com.ixnevex.matrixnum.ui.activity.ConcerMoreActivity;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.FollowUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MaxtrixRecommBinder extends RecyclerView.Adapter<MaxtrixRecommBinder.RecommViewHolder> {
    private List<MatrixInfo> matrixInfos;
    /**
     * One value shared by all holders and read on each tap, so a later addList call also changes
     * where rows already on screen lead.
     */
    private int ItemType;//item类型

    public MaxtrixRecommBinder(){
        matrixInfos = new ArrayList<>();
    }

    @Override
    public RecommViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.matrix_item_recommend,parent,false);
        return new RecommViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecommViewHolder holder, int position) {
        MatrixInfo matrixInfo = matrixInfos.get(position);
        // Kept in the holder so the listeners made once in the constructor act on the account this
        // row is bound to now.
        holder.info = matrixInfo;
        MatrixInfo info = matrixInfos.get(position);
        // mutate() gives this button a drawable with its own state, so setting the stroke colour
        // here does not recolour other rows whose background comes from the same resource.
        GradientDrawable drawable = (GradientDrawable) holder.add_attention.getBackground().mutate();
        // is_follow equal to 1 gives grey text and a 2-px grey border; any other value, 0
        // included, gives the theme colour and the "+ 关注" label.
        if(info.is_follow == 1){
            holder.add_attention.setText("已关注");
            holder.add_attention.setTextColor(Color.parseColor("#D4D4D4"));
            drawable.setStroke(2,Color.parseColor("#D4D4D4"));
            holder.add_attention.setBackground(drawable);
        }else{
            holder.add_attention.setText("+ 关注");
            holder.add_attention.setTextColor(holder.themeColor);
            drawable.setStroke(2,holder.themeColor);
            holder.add_attention.setBackground(drawable);
        }

        //太阳人显示
        if(info.identify == 1 && !TextUtils.isEmpty(info.typeIcon)){
            // The badge is shown only when identify is 1 and typeIcon is non-empty; the else
            // branch sets GONE, so a recycled row drops a badge left over from its earlier
            // account.
            holder.image_type.setVisibility(View.VISIBLE);
            GlideUtils.loadCircleImage(holder.itemView.getContext(),info.typeIcon,holder.image_type);
        }else{
            holder.image_type.setVisibility(View.GONE);
        }

        GlideUtils.loadCircleImage(holder.itemView.getContext(),info.matrix_logo,holder.image_icon);
        holder.text_from.setText(info.matrix_name);
        holder.text_message.setText(info.matrix_intro);
    }

    @Override
    public int getItemCount() {
        return matrixInfos.size();
    }

    class RecommViewHolder extends RecyclerView.ViewHolder {
        private ImageView image_icon,image_type;
        private TextView add_attention;
        private TextView text_from,text_message;
        /**
         * Read once per holder when it is built, so a new theme colour shows only in holders
         * created afterwards.
         */
        private int themeColor;
        private MatrixInfo info;
        /**
         * Per holder, not per account: a recycled holder keeps this time when it is bound to a
         * different account.
         */
        private long lastClick = 0;
        public RecommViewHolder(View itemView) {
            super(itemView);
            image_icon = itemView.findViewById(R.id.image_icon);
            image_type = itemView.findViewById(R.id.image_type);
            add_attention = itemView.findViewById(R.id.add_attention);
            text_from = itemView.findViewById(R.id.text_from);
            text_message = itemView.findViewById(R.id.text_message);
            themeColor = ServerConfig.getThemeColor(itemView.getContext());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    Intent intent = new Intent();
                    intent.putExtra("matrix_id",info.matrix_id);
                    // In the else branch the cast below requires the row's context to be a
                    // ConcerMoreActivity, or a ClassCastException is thrown.
                    if(ItemType == 2 || ItemType == 3){
                        intent.setClass(itemView.getContext(), PersonalMatrixActivity.class);
                        itemView.getContext().startActivity(intent);
                    }else{
                        ConcerMoreActivity concerMoreActivity = (ConcerMoreActivity) itemView.getContext();
                        // viewType 0 opens the personal page; any other value hands matrix_id back
                        // to the calling screen.
                        if(concerMoreActivity.viewType == 0){//进入个人
                            intent.setClass(itemView.getContext(),PersonalMatrixActivity.class);
                            itemView.getContext().startActivity(intent);
                        }else{//返回到上一页

                            ((ConcerMoreActivity)itemView.getContext()).setResult(10001,intent);
                            // The result, code 10001 with the matrix_id extra, is set on the line
                            // above, before finish(), so the calling screen receives it.
                            concerMoreActivity.finish();
                        }
                    }
                }
            });

            add_attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AutoTrackerAgent.onViewClick(view);
                    //防抖
                    if(System.currentTimeMillis() - lastClick <  2500)return;
                    // Example: taps at 0 ms and 1000 ms give a gap of 1000, under 2500, so the
                    // second returns early; a tap at 2600 ms goes through. The time is saved
                    // before the login check, so a tap that only leads to login also starts the
                    // 2.5-second window.
                    lastClick = System.currentTimeMillis();
                    // A null result ends the click here, before any follow request is sent.
                    if (UITools.toLogin(itemView.getContext()) == null) {
                        return;
                    }

                    // The current is_follow is passed along, and the same value is read again
                    // inside onSucc.
                    FollowUtils.followOrCancel(info.matrix_id, ServerConfig.getUserId(itemView.getContext()), info.is_follow, new FollowUtils.FollowCallBack() {
                        @Override
                        public void onSucc(Matrixlist matrixlist, String msg) {
                            UITools.toastShowLong(itemView.getContext(), msg);
                            // is_follow still holds its value from before the request, since
                            // nothing here updates it: 1 posts the cancel event, any other value
                            // posts the add event.
                            if(info.is_follow == 1){
                                EventBus.getDefault().post(new EventCancelAttention());
                            }else{
                                EventBus.getDefault().post(new EventAddAttention());
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            UITools.toastShowLong(itemView.getContext(), msg);
                        }
                    });
                }
            });
        }
    }

    /**
     * 添加数据源
     * @param matrixInfos
     */
    public void addList(List<MatrixInfo> matrixInfos,int ItemType){
        // List and ItemType are replaced together, then one notifyDataSetChanged rebinds every
        // row.
        this.matrixInfos.clear();
        this.matrixInfos.addAll(matrixInfos);
        this.ItemType = ItemType;
        notifyDataSetChanged();
    }
}
