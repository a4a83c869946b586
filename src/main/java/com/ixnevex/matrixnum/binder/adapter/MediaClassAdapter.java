/*
 * Shows a list of MatrixInfo rows, each with a circular logo, a name, a follower count and a
 * follow button. addList replaces the whole list. Each ViewHolder wires its click listeners once,
 * in its constructor, and onBindViewHolder stores the current item in the holder's info field, so
 * those listeners always act on whatever row the holder shows now. A tap on the row opens
 * PersonalMatrixActivity for that matrix_id. A tap on the button swaps it for a spinning image
 * while FollowUtils.followOrCancel runs. On success the item's is_follow flag is flipped in place
 * and only that row is refreshed.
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

public class MediaClassAdapter extends RecyclerView.Adapter<MediaClassAdapter.ViewHolder> {

    /**
     * Backing list, starting empty so getItemCount is 0. addList replaces its contents, and the
     * follow callback changes its elements in place.
     */
    private List<MatrixInfo> matrixInfos = new ArrayList<>();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_media_nm_matrix_layout, viewGroup, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // The listeners built in the ViewHolder constructor read this field, so it must be set on
        // every bind, because holders are recycled between rows.
        viewHolder.info = matrixInfos.get(i);

        MatrixInfo info = matrixInfos.get(i);
        GlideUtils.loadCircleImage(viewHolder.itemView.getContext(), info.matrix_logo, viewHolder.imageLogo);
        viewHolder.mediaName.setText(info.matrix_name);
        viewHolder.tvAttentionNum.setText(info.followNum + "关注");

        // mutate() gives this row its own copy of the background drawable, so setStroke does not
        // change the button on other rows that share the same resource.
        GradientDrawable drawable = (GradientDrawable) viewHolder.tvAttent.getBackground().mutate();
        // Only is_follow == 1 counts as followed and gets the fixed grey label and border. Any
        // other value, 0 included, gets the theme colour. Both branches set text, colour and
        // stroke so a recycled holder never keeps the previous row's look.
        if (info.is_follow == 1) {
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
        return matrixInfos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private MatrixInfo info;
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
            // The theme colour is read once, when the holder is created, and is reused for every
            // row this holder later shows.
            themeColor=ServerConfig.getThemeColor(itemView.getContext());
            // One animation instance per holder. The linear interpolator makes it run at a
            // constant rate instead of the default easing.
            animation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.matrix_loading_animation);
            LinearInterpolator lin = new LinearInterpolator();
            animation.setInterpolator(lin);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    Intent intent = new Intent(itemView.getContext(), PersonalMatrixActivity.class);
                    intent.putExtra("matrix_id", info.matrix_id);
                    itemView.getContext().startActivity(intent);
                }
            });

            tvAttent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    // When UITools.toLogin returns null the tap stops here, before the spinner is
                    // shown and before any request is sent.
                    if (UITools.toLogin(itemView.getContext()) == null) {
                        return;
                    }
                    // The button is hidden and the spinner shown while the request runs. Both
                    // onSucc and onFail undo this swap.
                    addAttentioned.setVisibility(View.VISIBLE);
                    tvAttent.setVisibility(View.GONE);
                    addAttentioned.startAnimation(animation);


                    // The item is captured now, because the holder may be rebound to another row
                    // before the callback fires. The flip below then lands on the item that was
                    // actually tapped.
                    final MatrixInfo tapped = info;
                    // The current is_follow value goes with the request. On success it is flipped
                    // locally: 1 becomes 0, and any other value becomes 1.
                    FollowUtils.followOrCancel(tapped.matrix_id, ServerConfig.getUserId(itemView.getContext()), tapped.is_follow, new FollowUtils.FollowCallBack() {
                        @Override
                        public void onSucc(Matrixlist matrixlist, String msg) {
                            if (tapped.is_follow == 1) {
                                tapped.is_follow = 0;
                            } else {
                                tapped.is_follow = 1;
                            }
                            // Uses the tapped item's current position in the list, if it is
                            // still there.
                            int pos = matrixInfos.indexOf(tapped);
                            // indexOf returns -1 if addList has replaced the list since the tap.
                            // The object is still flipped, but no row is refreshed.
                            if (pos >= 0) {
                                matrixInfos.set(pos, tapped);
                                // The payload leads to a rebind of just this position. Only the
                                // two-argument onBindViewHolder is overridden, so the whole row is
                                // bound again with the new label.
                                MediaClassAdapter.this.notifyItemChanged(pos, tapped);
                            }
                            UITools.toastShowLong(itemView.getContext(), msg);
                            addAttentioned.clearAnimation();
                            addAttentioned.setVisibility(View.GONE);
                            tvAttent.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFail(String msg) {
                            // On failure is_follow is left as it was, so the button goes back to
                            // its state before the tap.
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
     * Clears the list and copies the given elements into it, so later changes to the caller's list
     * do not show here. An empty list clears the adapter. notifyDataSetChanged then rebinds every
     * visible row.
     */
    public void addList(List<MatrixInfo> matrixList) {
        matrixInfos.clear();
        matrixInfos.addAll(matrixList);
        notifyDataSetChanged();
    }
}
