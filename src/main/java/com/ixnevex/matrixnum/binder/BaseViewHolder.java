/*
 * Shared row holder for feed items: the constructor looks up the common header, title and
 * statistics views once and wires three click handlers, and setView fills those views from the
 * matrixlist field. Each binder must assign matrixlist before calling setView, and before any
 * click can happen, because setView and all three handlers read that field when they run.
 * setStyleImage is the shared helper subclasses use to size a ratio image from the global image
 * style and load it with corner or plain styling.
 */
package com.ixnevex.matrixnum.binder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.config.callBack.ViewMsgCallBack;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.AppConfiger;
import com.ixnevex.matrixnum.utils.DialogUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.ixnevex.matrixnum.utils.Track;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.utils.XRatioImageView;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.pojo.AppConfig;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Taken from the item view; used for image loads, the dialog and the profile intent.
     */
    private Context context;


    private ImageView iv_icon;
    private ImageView image_identify;
    public TextView tv_title;
    private TextView start_time;
    private TextView text_from;
    private TextView text_msg;
    private TextView text_share;
    private TextView text_collection;
    private LinearLayout linearStatistics;
    private ImageView image_more;


    /**
     * Item currently bound, set by the owning binder in onBindViewHolder. It is null until the
     * first bind, and the click lambdas read it when clicked, so they act on the item bound at
     * that moment, not at construction.
     */
    public Matrixlist matrixlist;

    /**
     * Read once per holder in the constructor; it may be null, and setStyleImage then falls back
     * to plain image loading.
     */
    private AppConfig.Config config;

    /**
     * userSelf and back are captured by the more-button handler and reused for every item this
     * holder later shows.
     */
    public BaseViewHolder(final View itemView, final int userSelf, final BinderViewCallBack back) {
        super(itemView);
        this.context = itemView.getContext();
        this.config = AppConfiger.getInstance().getConfig(this.context);
        image_more = itemView.findViewById(R.id.image_more);
        iv_icon = itemView.findViewById(R.id.iv_icon);
        image_identify = itemView.findViewById(R.id.image_identify);
        start_time = itemView.findViewById(R.id.start_time);
        text_from = itemView.findViewById(R.id.text_from);
        // Tinted once per holder from the theme color string in shared preferences;
        // Color.parseColor throws IllegalArgumentException if that string is not a valid color.
        text_from.setTextColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(itemView.getContext())));
        text_msg = itemView.findViewById(R.id.text_msg);
        text_share = itemView.findViewById(R.id.text_share);
        text_collection = itemView.findViewById(R.id.text_collection);
        linearStatistics = itemView.findViewById(R.id.linear_statistics);
        tv_title = itemView.findViewById(R.id.tv_title);
        // Some item layouts have no title view, so tv_title is null-checked here and again in
        // setView.
        if (tv_title != null) {
            UITools.setTextSpance(tv_title);
        }
        // The more button opens a dialog with the bound item's ids, type, status, the current user
        // id, userSelf and the state that back reports for this matrix id.
        image_more.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            DialogUtils.getInstance().showDialog(context, matrixlist.matrix_id,
                    ServerConfig.getUserId(context), matrixlist.type, matrixlist.plate_id,
                    userSelf, matrixlist.status, back.getState(matrixlist.matrix_id), new ViewMsgCallBack() {
                        @Override
                        public void onRefresh() {
                            // Asks back to redraw with the flipped state: a state of 0 becomes 1,
                            // and any other state becomes 0.
                            back.onRefreshView(back.getState(matrixlist.matrix_id) == 0 ? 1 : 0);
                        }
                    });
        });
        // Tapping the avatar opens PersonalMatrixActivity for the bound item's matrix_id.
        iv_icon.setOnClickListener(v -> {
                    AutoTrackerAgent.onViewClick(v);
                    Intent intent = new Intent(context, PersonalMatrixActivity.class);
                    intent.putExtra("matrix_id", matrixlist.matrix_id);
                    itemView.getContext().startActivity(intent);
                }
        );
        // Tapping anywhere else on the row hands the whole bound item to JumpUtils.Jump2Details.
        itemView.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            JumpUtils.Jump2Details(context, matrixlist);
        });

    }


    /**
     * Must run after matrixlist is assigned. Track.showItem is called with the plate id on every
     * call, so rebinding the same item calls it again.
     */
    public void setView() {
        Track.showItem(matrixlist.plate_id);
        GlideUtils.loadCircleImage(context, matrixlist.matrix_logo, iv_icon);
        // The badge appears only when identify is 1 and typeIcon is non-empty; otherwise it is set
        // to GONE, so a recycled row never keeps the previous item's badge.
        if (matrixlist.identify == 1 && !TextUtils.isEmpty(matrixlist.typeIcon)) {
            GlideUtils.loadCircleImage(context, matrixlist.typeIcon, image_identify);
            image_identify.setVisibility(View.VISIBLE);
        } else {
            image_identify.setVisibility(View.GONE);
        }
        // The title view is hidden for an empty or null title instead of showing a blank line.
        if (tv_title != null) {
            if (!TextUtils.isEmpty(matrixlist.title)) {
                tv_title.setText(matrixlist.title);
                tv_title.setVisibility(View.VISIBLE);
            } else {
                tv_title.setVisibility(View.GONE);
            }
        }
        start_time.setText(matrixlist.create_time);
        text_from.setText(matrixlist.matrix_name);
        text_msg.setText(String.valueOf(matrixlist.comment_num));

        // The share figure is the sum of two counters: share_num 3 and forward_num 2 show "5".
        text_share.setText(String.valueOf(matrixlist.share_num + matrixlist.forward_num));
        text_collection.setText(String.valueOf(matrixlist.like_num));
        // Statistics row visibility follows the global ServerConfig.showStatistics flag; only the
        // value 1 shows it.
        if (ServerConfig.showStatistics == 1)
            linearStatistics.setVisibility(View.VISIBLE);
        else
            linearStatistics.setVisibility(View.GONE);
    }


    /**
     * Image ratio depends only on the global style: "round_left_43" gives 1.33, and any other
     * value, including null, gives 1.77.
     */
    public void setStyleImage(XRatioImageView image, String path) {
        if (TextUtils.equals("round_left_43", ServerConfig.imageStyle)) {
            image.setRatio(1.33f);
        } else {
            image.setRatio(1.77f);
        }
        // Corner loading is used only when config exists and its picType is exactly "yj"; a null
        // config or any other picType loads the image plainly.
        if (config != null && "yj".equals(config.picType)) {
            GlideUtils.loadCornerImage(itemView.getContext(), path, image);
        } else {
            GlideUtils.nornalImage(itemView.getContext(), path, image);
        }
    }
}
