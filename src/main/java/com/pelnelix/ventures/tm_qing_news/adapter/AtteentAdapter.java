/*
 * Shows matrix accounts from MatrixListInfo items as grid cells, each a quarter of the window
 * wide, with a round logo, a name, a view count and a follow button. Tapping the logo reflectively
 * calls a class looked up by name to open that account's page, and shows a toast if the call
 * fails. Tapping the follow button checks login, swaps the button for a spinning icon and calls
 * MatrixAttentUtils.followOrCancel. On success the list is updated: an item that becomes followed
 * moves to the end with a full refresh, and any other result replaces the item in place through a
 * payload. The payload overload of onBindViewHolder redraws a cell from that payload object.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.MatrixAttentUtils;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.MatrixListInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AtteentAdapter extends RecyclerView.Adapter<AtteentAdapter.AttenViewHolder> {
    public class AttenViewHolder extends RecyclerView.ViewHolder {

        /**
         * Loaded once per holder. It spins add_attentioned while a follow request is in progress.
         */
        private final Animation animation;
        private ImageView matrix_head;
        private TextView text_from;
        private TextView scan_num;
        private TextView text_attent;
        private ImageView add_attentioned;
        private LinearLayout linear_scan;
        private LinearLayout linear_grid_default;

        /**
         * Read once per holder and used for the text and border of the button when the account is
         * not followed.
         */
        private int themeColor;

        public AttenViewHolder(View view) {
            super(view);
            matrix_head = (ImageView) view.findViewById(R.id.matrix_head);
            text_from = (TextView) view.findViewById(R.id.text_from);
            scan_num = (TextView) view.findViewById(R.id.scan_num);
            text_attent = (TextView) view.findViewById(R.id.text_attent);
            add_attentioned = (ImageView) view.findViewById(R.id.add_attentioned);
            linear_grid_default = (LinearLayout) view.findViewById(R.id.linear_grid_default);
            linear_scan = (LinearLayout) view.findViewById(R.id.linear_scan);

            int windowWidth = UIUtils.getWindowWidth(view.getContext());
            ViewGroup.LayoutParams layoutParams = linear_grid_default.getLayoutParams();
            // Makes each cell a quarter of the window width; for example, a 1080 px window gives
            // 270 px.
            layoutParams.width = (int) (windowWidth / 4.0);
            linear_grid_default.setLayoutParams(layoutParams);
            themeColor = ServerConfig.getThemeColor(view.getContext());

            matrix_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTrackerAgent.onViewClick(v);
                    // The lookup, getMethod and invoke calls are all inside one try, so any
                    // exception from them ends in a failure toast.
                    try {
                        Class<?> startClass = Class.forName("com.ixnevex.matrixnum.utils.StartClassUtils");
                        Method method = startClass.getMethod("startPersonMatrix", Context.class, int.class);
                        // Reads the holder's matrixlist field, which each bind refreshes, so the
                        // id passed is the one for the account currently shown.
                        method.invoke(method, view.getContext(), matrixlist.getMatrix_id());
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToast(view.getContext(), "跳转失败");
                    }
                }
            });

            animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.tm_qing_news_matrix_loading_animation);
            animation.setInterpolator(new LinearInterpolator());
        }

        /**
         * Set on every bind, including payload binds, so the logo click always sees the current
         * item.
         */
        private MatrixListInfo matrixlist;
    }

    private List<MatrixListInfo> matrixlists = new ArrayList<>();

    @Override
    public AttenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AttenViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tm_qing_news_matrix_item_attent_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(AttenViewHolder holder, int position) {

        holder.matrixlist = matrixlists.get(position);
        holder.text_from.setText(matrixlists.get(position).getMatrix_name());
        Glide.with(holder.itemView.getContext())
                .load(matrixlists.get(position).getMatrix_logo())
                .apply(new RequestOptions().circleCrop())
                .into(holder.matrix_head);
        // mutate gives this view its own drawable state, so changing the stroke does not recolour
        // other buttons that share the same background resource.
        GradientDrawable gradientDrawable = (GradientDrawable) holder.text_attent.getBackground().mutate();
        // A follow value of 1 shows the grey followed style, and any other value shows the
        // theme-coloured follow style.
        if (matrixlists.get(position).getFollow() == 1) {
            holder.text_attent.setText("已关注");
            holder.text_attent.setTextColor(Color.parseColor("#D4D4D4"));
            gradientDrawable.setStroke(2, Color.parseColor("#D4D4D4"));
            holder.text_attent.setBackground(gradientDrawable);
        } else {
            holder.text_attent.setText("+ 关注");
            holder.text_attent.setTextColor(holder.themeColor);
            gradientDrawable.setStroke(2, holder.themeColor);
            holder.text_attent.setBackground(gradientDrawable);
        }
        holder.scan_num.setText(String.valueOf(matrixlists.get(position).getScan_num()));

        // A static flag in ServerConfig. Only the value 1 shows the view-count row.
        if (ServerConfig.showScanNum == 1) {
            holder.linear_scan.setVisibility(View.VISIBLE);
        } else {
            holder.linear_scan.setVisibility(View.GONE);
        }

        holder.text_attent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                // Passes the item and position captured at bind time, together with this holder's
                // own views and animation.
                attendListener(holder.itemView.getContext(),holder.add_attentioned, holder.text_attent, holder.animation, matrixlists.get(position), position);
            }
        });
    }

    @Override
    public void onBindViewHolder(AttenViewHolder holder, int position, List<Object> payloads) {
        // Payloads come from the notifyItemChanged calls in attendListener, which send only
        // MatrixListInfo objects. The first payload is used as the cell's new data.
        if (payloads != null && !payloads.isEmpty()) {
            MatrixListInfo obj = (MatrixListInfo) payloads.get(0);

            holder.matrixlist = obj;
            holder.text_from.setText(obj.getMatrix_name());
            Glide.with(holder.itemView.getContext())
                    .load(obj.getMatrix_logo())
                    .apply(new RequestOptions().circleCrop())
                    .into(holder.matrix_head);
            GradientDrawable gradientDrawable = (GradientDrawable) holder.text_attent.getBackground().mutate();
            if (obj.getFollow() == 1) {
                holder.text_attent.setText("已关注");
                holder.text_attent.setTextColor(Color.parseColor("#D4D4D4"));
                gradientDrawable.setStroke(2, Color.parseColor("#D4D4D4"));
                holder.text_attent.setBackground(gradientDrawable);
            } else {
                holder.text_attent.setText("+ 关注");
                holder.text_attent.setTextColor(holder.themeColor);
                gradientDrawable.setStroke(2, holder.themeColor);
                holder.text_attent.setBackground(gradientDrawable);
            }
            holder.scan_num.setText(String.valueOf(obj.getScan_num()));

            if (ServerConfig.showScanNum == 1) {
                holder.linear_scan.setVisibility(View.VISIBLE);
            } else {
                holder.linear_scan.setVisibility(View.GONE);
            }
            // Unlike the full bind, this path also makes the grid cell visible.
            holder.linear_grid_default.setVisibility(View.VISIBLE);
        } else {
            // An empty or null payload list falls back to the full bind.
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return matrixlists.size();
    }

    /**
     * Replaces the whole contents in place and redraws every cell.
     */
    public void addList(List<MatrixListInfo> list) {
        matrixlists.clear();
        matrixlists.addAll(list);
        notifyDataSetChanged();
    }

    private void attendListener(Context context, ImageView add_attentioned, TextView text_attent, Animation animation, MatrixListInfo matrixlist, int position) {
        // If CommonUtils.toLogin returns null, the tap does nothing further and the button stays
        // as it was.
        if(CommonUtils.toLogin(context) == null){
            return;
        }
        // Hides the button and shows the spinning icon. Both onSucc and onFail put the button
        // back.
        add_attentioned.setVisibility(View.VISIBLE);
        text_attent.setVisibility(View.GONE);
        add_attentioned.startAnimation(animation);

        // The current follow value is passed so the call can choose between following and
        // cancelling.
        MatrixAttentUtils.followOrCancel(matrixlist.getMatrix_id(),
                ServerConfig.getUserId(context),
                matrixlist.getFollow(),
                new MatrixAttentUtils.FollowCallBack() {
                    @Override
                    public void onSucc(MatrixListInfo listInfo, String mess) {
                        if (listInfo != null) {
                            // A returned item with follow 1 replaces the old entry at the end of
                            // the list. A list of A, B, C where B is followed becomes A, C, B',
                            // and everything is redrawn.
                            if (listInfo.getFollow() == 1) {
                                matrixlists.remove(matrixlist);
                                matrixlists.add(listInfo);
                                notifyDataSetChanged();
                            } else {
                                // Any other returned state replaces the item where it sits, with a
                                // payload bind. If the item is no longer in the list, the index is
                                // -1 and nothing is updated.
                                int index = matrixlists.indexOf(matrixlist);
                                if (index >= 0) {
                                    matrixlists.set(index, listInfo);
                                    notifyItemChanged(index, listInfo);
                                }
                            }
                        } else {
                            // With no returned item, the local flag is toggled: 1 becomes 0, and
                            // any other value becomes 1. The cell is then redrawn through the
                            // payload path.
                            if (matrixlist.getFollow() == 1) {
                                matrixlist.setFollow(0);
                            } else {
                                matrixlist.setFollow(1);
                            }
                            int index = matrixlists.indexOf(matrixlist);
                            if (index >= 0) {
                                matrixlists.set(index, matrixlist);
                                notifyItemChanged(index, matrixlist);
                            }
                        }
                        ToastUtils.showToast(context,mess);
                        // Hides the spinner and shows the button again once a result has arrived.
                        add_attentioned.clearAnimation();
                        add_attentioned.setVisibility(View.GONE);
                        text_attent.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFail(String mess) {
                        // On failure the list and the item are left as they were; only the button
                        // is restored and a message is shown.
                        add_attentioned.clearAnimation();
                        add_attentioned.setVisibility(View.GONE);
                        text_attent.setVisibility(View.VISIBLE);
                        ToastUtils.showToast(context,mess);
                    }
                });
    }

}
