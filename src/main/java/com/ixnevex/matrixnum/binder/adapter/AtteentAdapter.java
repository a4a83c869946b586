/*
 * Shows accounts as grid cells with an avatar, name, badge, a count and a follow button, and lets
 * the user follow or unfollow from the cell. addList copies a fresh list into the adapter, and the
 * full onBindViewHolder draws every field. A click on the button runs attendListener, which calls
 * FollowUtils and writes the server's reply back into matrixlists. In-place changes are sent
 * through notifyItemChanged with the new Matrixlist as payload, so the payload overload repaints
 * only the avatar and the button. A follow reply with follow 1 moves the entry to the end and
 * redraws the whole list.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Context;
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

import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.MatrixObserver;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.FollowUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

public class AtteentAdapter extends RecyclerView.Adapter<AtteentAdapter.AttenViewHolder> {

    /**
     * The adapter owns this list: addList clears it and copies the caller's elements in, and the
     * follow callbacks replace or move entries inside it.
     */
    private List<Matrixlist> matrixlists = new ArrayList<>();
    /**
     * May be null; when set, its update() runs after every successful follow or unfollow, before
     * the list is changed.
     */
    private MatrixObserver observer;
    /**
     * Chooses the count shown in each cell: 0 shows the scan count, and any other value shows the
     * number of published posts.
     */
    private int type;


    public AtteentAdapter(MatrixObserver observer, int type) {
        this.observer = observer;
        this.type = type;
    }


    @Override
    public AttenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AttenViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.matrix_item_attent_grid, parent, false));
    }

    /**
     * Full bind. holder.matrixlist is stored first because the avatar click listener built in the
     * holder reads it to open the right page.
     */
    @Override
    public void onBindViewHolder(AttenViewHolder holder, int position) {
        Matrixlist matrixlist = matrixlists.get(position);
        holder.matrixlist = matrixlist;
        holder.text_from.setText(matrixlist.matrix_name);
        GlideUtils.loadCircleImage(holder.itemView.getContext(), matrixlist.matrix_logo, holder.matrix_head);
        // mutate() gives this view its own copy of the background state, so changing the stroke
        // does not recolour other buttons that share the drawable; the cast needs text_attent to
        // have a shape background.
        GradientDrawable drawable = (GradientDrawable) holder.text_attent.getBackground().mutate();
        // The badge appears only when identify is 1 and an icon URL is present; identify 1 with an
        // empty typeIcon still hides it.
        if (matrixlist.identify == 1 && !TextUtils.isEmpty(matrixlist.typeIcon)) { //认证用户
            GlideUtils.loadCircleImage(holder.itemView.getContext(), matrixlist.typeIcon, holder.indentify_icon);
            holder.indentify_icon.setVisibility(View.VISIBLE);
        } else {
            holder.indentify_icon.setVisibility(View.GONE);
        }
        // Follow state 1 draws a grey outlined "已关注"; any other value draws a "+ 关注" button in the
        // theme colour.
        if (matrixlist.follow == 1) {
            holder.text_attent.setText("已关注");
            holder.text_attent.setTextColor(Color.parseColor("#D4D4D4"));
            drawable.setStroke(2, Color.parseColor("#D4D4D4"));
            holder.text_attent.setBackground(drawable);
        } else {
            holder.text_attent.setText("+ 关注");
            holder.text_attent.setTextColor(holder.themeColor);
            drawable.setStroke(2, holder.themeColor);
            holder.text_attent.setBackground(drawable);
        }
        // For type 0 the scan count is shown only while ServerConfig.showScanNum is 1; the check
        // below overrides the VISIBLE set just before it.
        if (type == 0) {
            holder.scan_num.setText(String.valueOf(matrixlist.scan_num));
            holder.scan_num.setVisibility(View.VISIBLE);
            holder.text_msg_num.setVisibility(View.GONE);
            if (ServerConfig.showScanNum == 1) {
                holder.scan_num.setVisibility(View.VISIBLE);
            } else {
                holder.scan_num.setVisibility(View.GONE);
            }
        } else {
            // Builds, for example, "已发布12条" for publish_num 12; the text is set even when
            // showRecommendNum hides the view.
            holder.text_msg_num.setText("已发布" + matrixlist.publish_num + "条");
            holder.scan_num.setVisibility(View.GONE);
            if (ServerConfig.showRecommendNum == 1) {
                holder.text_msg_num.setVisibility(View.VISIBLE);
            } else {
                holder.text_msg_num.setVisibility(View.GONE);
            }
        }

        holder.text_attent.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            // The bound position is passed along; the item is looked up again before writing back into matrixlists.
            attendListener(holder.itemView.getContext(), holder.add_attentioned, holder.text_attent, holder.animation, matrixlist, position);
        });
    }

    /**
     * Payload bind, reached through notifyItemChanged(index, matrixlist) in attendListener. The
     * first payload must be a Matrixlist; it replaces holder.matrixlist, and only the avatar and
     * follow button are redrawn, so the name, badge and counts keep what the last full bind set.
     * With no payloads it falls back to the full bind.
     */
    @Override
    public void onBindViewHolder(AttenViewHolder holder, int position, List<Object> payloads) {
        if (payloads != null && !payloads.isEmpty()) {
            // Partial update: only refresh the logo and follow state
            Matrixlist mat = (Matrixlist) payloads.get(0);
            holder.matrixlist = mat;
            GradientDrawable drawable = (GradientDrawable) holder.text_attent.getBackground().mutate();
            GlideUtils.loadCircleImage(holder.itemView.getContext(), mat.matrix_logo, holder.matrix_head);
            if (mat.follow == 1) {
                holder.text_attent.setText("已关注");
                holder.text_attent.setTextColor(Color.parseColor("#D4D4D4"));
                drawable.setStroke(2, Color.parseColor("#D4D4D4"));
                holder.text_attent.setBackground(drawable);
            } else {
                holder.text_attent.setText("+ 关注");
                holder.text_attent.setTextColor(holder.themeColor);
                drawable.setStroke(2, holder.themeColor);
                holder.text_attent.setBackground(drawable);
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return matrixlists.size();
    }


    /**
     * Replaces all rows at once; the passed list is copied, so later changes to it do not reach
     * the adapter.
     */
    public void addList(List<Matrixlist> list) {
        matrixlists.clear();
        matrixlists.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Toggles the follow state behind the button. When UITools.toLogin returns null nothing
     * changes on screen. Otherwise the button is hidden behind the loading image while
     * FollowUtils.followOrCancel runs with the item's id, the user id and the current follow flag.
     * Both callbacks end by restoring the button, so the loading image is cleared after any reply.
     */
    private void attendListener(Context context, ImageView add_attentioned, TextView text_attent, Animation animation, Matrixlist atteented, int position) {
        Object login = UITools.toLogin(context);
        if (login == null) {
            return;
        }
        add_attentioned.setVisibility(View.VISIBLE);
        text_attent.setVisibility(View.GONE);
        add_attentioned.startAnimation(animation);
        FollowUtils.followOrCancel(atteented.matrix_id, ServerConfig.getUserId(context),
                atteented.follow, new FollowUtils.FollowCallBack() {
                    @Override
                    public void onSucc(Matrixlist matrixlist, String msg) {
                        if (observer != null) {
                            observer.update();
                        }
                        // A non-null reply with follow 1 removes the old entry by equals and
                        // appends the reply at the end, so a newly followed account moves to the
                        // last cell and the whole list is redrawn.
                        if (matrixlist != null) {
                            if (matrixlist.follow == 1) {
                                matrixlists.remove(atteented);
                                matrixlists.add(matrixlist);
                                notifyDataSetChanged();
                            } else {
                                int index = matrixlists.indexOf(atteented);
                                if (index >= 0) {
                                    matrixlists.set(index, matrixlist);
                                    notifyItemChanged(index, matrixlist);
                                }
                            }
                        } else {
                            if (atteented.follow == 1) {
                                atteented.follow = 0;
                            } else {
                                atteented.follow = 1;
                            }
                            int index = matrixlists.indexOf(atteented);
                            if (index >= 0) {
                                matrixlists.set(index, atteented);
                                notifyItemChanged(index, atteented);
                            }
                        }
                        UITools.toastShowLong(context, msg);
                        add_attentioned.clearAnimation();
                        add_attentioned.setVisibility(View.GONE);
                        text_attent.setVisibility(View.VISIBLE);
                    }

                    // On failure the follow flag and the list stay as they were; only the button
                    // comes back and the message is shown as a toast.
                    @Override
                    public void onFail(String msg) {
                        add_attentioned.clearAnimation();
                        add_attentioned.setVisibility(View.GONE);
                        text_attent.setVisibility(View.VISIBLE);
                        UITools.toastShowLong(context, msg);
                    }
                });
    }

    /**
     * Holds one cell's views; its width, theme colour and animation are fixed once when the holder
     * is created, not on each bind.
     */
    public class AttenViewHolder extends RecyclerView.ViewHolder {

        private ImageView matrix_head, indentify_icon, add_attentioned;
        private TextView text_from, text_msg_num, scan_num, text_attent;
        private Animation animation;
        private LinearLayout linear_grid_default;
        private FrameLayout mFrameLayout;
        /**
         * The item last bound to this cell; the avatar click reads it when tapped, so a recycled
         * holder opens the row it shows now.
         */
        private Matrixlist matrixlist;
        private int themeColor;

        public AttenViewHolder(View itemView) {
            super(itemView);
            matrix_head = (ImageView) itemView.findViewById(R.id.matrix_head);
            text_from = (TextView) itemView.findViewById(R.id.text_from);
            text_msg_num = itemView.findViewById(R.id.text_msg_num);
            scan_num = itemView.findViewById(R.id.scan_num);
            text_attent = itemView.findViewById(R.id.text_attent);
            add_attentioned = itemView.findViewById(R.id.add_attentioned);
            linear_grid_default = itemView.findViewById(R.id.linear_grid_default);
            indentify_icon = itemView.findViewById(R.id.indentify_icon);
            mFrameLayout = itemView.findViewById(R.id.linear_grid_main);
            // Sets the cell to a quarter of the window width; a 1080 px wide window gives 1080 /
            // 4.0 = 270 px.
            int width = UITools.getWindowWidth(itemView.getContext());
            ViewGroup.LayoutParams params = linear_grid_default.getLayoutParams();
            params.width = (int) (width / 4.0);
            linear_grid_default.setLayoutParams(params);
            // Read once per holder, so a theme colour change shows only in holders created
            // afterwards.
            themeColor = ServerConfig.getThemeColor(itemView.getContext());
            matrix_head.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                Intent intent = new Intent(itemView.getContext(), PersonalMatrixActivity.class);
                intent.putExtra("matrix_id", matrixlist.matrix_id);
                itemView.getContext().startActivity(intent);
            });
            // Loading animation played on add_attentioned during a follow request; the linear
            // interpolator keeps its rate constant from start to end.
            animation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.matrix_loading_animation);
            LinearInterpolator interpolator = new LinearInterpolator();
            animation.setInterpolator(interpolator);
        }
    }
}
