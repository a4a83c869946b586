/*
 * Shows AreaMatrix rows: circular logo, name, follower count and a follow button. The layout and
 * behaviour match the MatrixInfo list adapter, but the fields are matrixId, matrixName, matrixLogo
 * and isFollow. Each holder sets up its listeners once and reads the areaMatrix field stored by
 * onBindViewHolder. A follow tap shows a spinner, calls FollowUtils.followOrCancel, and on success
 * flips isFollow on the tapped object and refreshes its row.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AreaMatrix;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.FollowUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class MediaNmAdapter extends RecyclerView.Adapter<MediaNmAdapter.ViewHolder> {

    /**
     * Starts empty. addList replaces it, and the follow callback changes its elements in place.
     */
    private List<AreaMatrix> areaMatrixList=new ArrayList<>();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_media_nm_matrix_layout, viewGroup, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        AreaMatrix info=areaMatrixList.get(i);
        // Stored on the holder so the constructor-built listeners use the row currently bound, not
        // the one that was first bound.
        viewHolder.areaMatrix = info;
        GlideUtils.loadCircleImage(viewHolder.itemView.getContext(), info.matrixLogo, viewHolder.imageLogo);
        viewHolder.mediaName.setText(info.matrixName);
        viewHolder.tvAttentionNum.setText(info.followNum + "关注");

        // The background is mutated before its stroke is changed so the change stays on this
        // button and does not reach other rows' drawables.
        GradientDrawable drawable = (GradientDrawable) viewHolder.tvAttent.getBackground().mutate();
        // Followed means exactly isFollow == 1: grey text and border. Every other value shows the
        // theme-coloured follow label. Each branch resets all three properties for recycled
        // holders.
        if (info.isFollow == 1) {
            viewHolder.tvAttent.setText("已关注");
            viewHolder.tvAttent.setTextColor(Color.parseColor("#D4D4D4"));
            drawable.setStroke(2, Color.parseColor("#D4D4D4"));
            viewHolder.tvAttent.setBackground(drawable);
        } else {
            viewHolder.tvAttent.setText("+ 关注");
            viewHolder.tvAttent.setTextColor(viewHolder.themeColor);
            drawable.setStroke(2, viewHolder.themeColor);
            viewHolder.tvAttent.setBackground(drawable);
        }
    }

    @Override
    public int getItemCount() {
        return areaMatrixList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private AreaMatrix areaMatrix;
        private ImageView imageLogo;
        private TextView tvAttent;
        private TextView mediaName;
        private TextView tvAttentionNum;
        private int themeColor;
        private Animation animation;
        private ImageView addAttentioned;

        public ViewHolder(View itemView) {
            super(itemView);
            imageLogo = itemView.findViewById(R.id.image_logo);
            tvAttent = itemView.findViewById(R.id.tv_attent);
            mediaName = itemView.findViewById(R.id.media_name);
            tvAttentionNum = itemView.findViewById(R.id.tv_attention_num);
            addAttentioned = itemView.findViewById(R.id.add_attentioned);
            // Read once per holder and reused on every later bind of that holder.
            themeColor = ServerConfig.getThemeColor(itemView.getContext());
            // Linear interpolation keeps the spinner at a steady speed. The instance is loaded
            // once and restarted on each follow tap.
            animation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.matrix_loading_animation);
            LinearInterpolator lin = new LinearInterpolator();
            animation.setInterpolator(lin);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    // Opens PersonalMatrixActivity with the bound row's matrixId in the matrix_id
                    // extra.
                    Intent intent = new Intent(itemView.getContext(), PersonalMatrixActivity.class);
                    intent.putExtra("matrix_id", areaMatrix.matrixId);
                    itemView.getContext().startActivity(intent);
                }
            });

            tvAttent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    // A null from UITools.toLogin ends the tap without changing any view or
                    // sending the request.
                    if (UITools.toLogin(itemView.getContext()) == null) {
                        return;
                    }
                    // The button is hidden behind the spinner until one of the two callbacks
                    // restores it.
                    addAttentioned.setVisibility(View.VISIBLE);
                    tvAttent.setVisibility(View.GONE);
                    addAttentioned.startAnimation(animation);


                    // The item is held in a local variable because the holder's areaMatrix field
                    // may point to a different row by the time the request returns.
                    final AreaMatrix clicked = areaMatrix;
                    // The current isFollow is sent with the request. onSucc then toggles it: 1
                    // goes to 0, anything else goes to 1.
                    FollowUtils.followOrCancel(clicked.matrixId, ServerConfig.getUserId(itemView.getContext()), clicked.isFollow, new FollowUtils.FollowCallBack() {
                        @Override
                        public void onSucc(Matrixlist matrixlist, String msg) {
                            if (clicked.isFollow == 1) {
                                clicked.isFollow = 0;
                            } else {
                                clicked.isFollow = 1;
                            }
                            // The position of the clicked item is looked up when the callback
                            // fires, after the request completes.
                            int index = areaMatrixList.indexOf(clicked);
                            // index is -1 when addList has replaced the list meanwhile. Then the
                            // stale object is still toggled, but nothing is redrawn.
                            if (index >= 0) {
                                areaMatrixList.set(index, clicked);
                                // Passing a payload rebinds only this position. Because only the
                                // two-argument onBindViewHolder exists, the full row binding runs
                                // again.
                                MediaNmAdapter.this.notifyItemChanged(index, clicked);
                            }
                            UITools.toastShowLong(itemView.getContext(), msg);
                            addAttentioned.clearAnimation();
                            addAttentioned.setVisibility(View.GONE);
                            tvAttent.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFail(String msg) {
                            // On failure isFollow is not touched. The spinner is removed and the
                            // server's message is shown.
                            addAttentioned.clearAnimation();
                            addAttentioned.setVisibility(View.GONE);
                            tvAttent.setVisibility(View.VISIBLE);
                            UITools.toastShowLong(itemView.getContext(), msg);
                        }
                    });
                }
            });

        }
    }

    /**
     * Copies the given elements into the adapter's own list, then rebinds everything. An empty
     * list clears the adapter.
     */
    public void addList(List<AreaMatrix> matrixList) {
        areaMatrixList.clear();
        areaMatrixList.addAll(matrixList);
        notifyDataSetChanged();
    }
}
