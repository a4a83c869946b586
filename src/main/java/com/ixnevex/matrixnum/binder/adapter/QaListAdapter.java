/*
 * Shows question-and-answer entries in a RecyclerView, one inflated row per entry.
 * onBindViewHolder fills each row from its entry and wires the row's taps. Like and answer taps go
 * to a listener set through setOnItemLikeListener. The more icon opens a dialog whose refresh
 * reports back through the BinderViewCallBack, and logo or row taps open other screens.
 * setUserSelf values are read only while binding, so they reach rows bound after the call.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.QuestionResp;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.config.callBack.ViewMsgCallBack;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.DialogUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.ixnevex.matrixnum.utils.Track;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import java.util.ArrayList;
import java.util.List;

public class QaListAdapter extends RecyclerView.Adapter<QaListAdapter.QaListViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list by reference, so item count
     * and positions follow that list.
     */
    private List<QuestionResp.QuestionData> questionDataList = new ArrayList<>();
    private Context context;
    private BinderViewCallBack viewCallBack;
    /**
     * userSelf and matrixId both start at 0, so the answer frame stays hidden until setUserSelf
     * passes userSelf 1.
     */
    private int userSelf = 0;
    private int matrixId = 0;

    public QaListAdapter(List<QuestionResp.QuestionData> questionDataList, Context context,BinderViewCallBack viewCallBack) {
        this.questionDataList = questionDataList;
        this.context = context;
        this.viewCallBack = viewCallBack;
    }

    public void setUserSelf(int userSelf, int matrixId) {
        this.userSelf = userSelf;
        this.matrixId = matrixId;
    }

    /**
     * Stays null until set; the like and answer handlers check for null and then do nothing beyond
     * tracking.
     */
    private OnItemLikeListener onItemLikeListener;

    public void setOnItemLikeListener(OnItemLikeListener onItemLikeListener) {
        this.onItemLikeListener = onItemLikeListener;
    }

    @NonNull
    @Override
    public QaListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the constructor's context, not the parent's, and with attachToRoot false
        // because RecyclerView attaches the row itself.
        return new QaListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_matrix_qa_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull QaListViewHolder holder, int position) {
        final QuestionResp.QuestionData data = questionDataList.get(position);

        // Runs on every bind, so a row scrolled back into view is reported again.
        Track.showItem(data.getQa_id());

        GlideUtils.loadCircleImage(context,data.getMatrix_logo(),holder.matrix_logo);

        GlideUtils.loadCornerImage(context, data.getQa_img(), holder.image_thumbnail);

        holder.text_from.setText(data.getMatrix_name());

        holder.text_question.setText(data.getQuestion());

        holder.tv_time.setText(data.getCreate_time());

        holder.text_share.setText(String.valueOf(data.getForward_num()));//转发数

        holder.text_msg.setText(String.valueOf(data.getComment_num()));//评论数

        // tv_answer and text_answer never show together: an entry with an answer shows tv_answer,
        // and a null or empty answer shows text_answer instead.
        if (!TextUtils.isEmpty(data.getAnswer())) {
            // The prefix is three characters long, so the span over indices 0 to 3 colors only the
            // prefix red.
            SpannableString spannable = new SpannableString("【答】" + data.getAnswer());
            //改变颜色
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_answer.setText(spannable);
            holder.tv_answer.setVisibility(View.VISIBLE);
            holder.text_answer.setVisibility(View.GONE);
        } else {
            holder.tv_answer.setVisibility(View.GONE);
            holder.text_answer.setVisibility(View.VISIBLE);
        }

        // This global flag is read on each bind, so rows already bound keep their visibility until
        // they are rebound.
        if (ServerConfig.showStatistics == 1) {
            holder.linearStatistics.setVisibility(View.VISIBLE);
        } else {
            holder.linearStatistics.setVisibility(View.GONE);
        }

        setDrawableLeft(holder.text_like, data.getIs_like(), data.getLike_num());

        // Hands over the bound position and the like TextView, so the listener can redraw that
        // view, for instance through the public setDrawableLeft.
        holder.text_like.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            if (onItemLikeListener != null) {
                onItemLikeListener.lickLstener(position, holder.text_like);
            }
        });


        holder.itemView.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // A row with a null or empty url does nothing on tap except the tracking call.
            if (!TextUtils.isEmpty(data.getUrl())) {
                JumpUtils.Jump2QaH5(context, data.getQuestion(), data.getUrl(), data.getQa_img());
            }

        });

        holder.image_more.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // The dialog receives the entry's matrix and question ids, the current user id,
            // userSelf, the entry status and viewCallBack's state for this matrix. On refresh the
            // state is read again and its flip is sent: 0 becomes 1, and any other value becomes
            // 0.
            DialogUtils.getInstance().showDialog(context, data.getMatrix_id(), ServerConfig.getUserId(context), 11, data.getQa_id(), userSelf, data.getStatus(), viewCallBack.getState(data.getMatrix_id()), new ViewMsgCallBack() {
                @Override
                public void onRefresh() {
                    viewCallBack.onRefreshView(viewCallBack.getState(data.getMatrix_id()) == 0 ? 1 : 0);
                }
            });
        });


        // Shows the frame only when userSelf is 1 and the entry's matrix id equals the one given
        // to setUserSelf. For example, setUserSelf(1, 7) shows it only on entries of matrix 7.
        if (userSelf == 1 && matrixId == data.getMatrix_id()) {
            holder.frame_answer.setVisibility(View.VISIBLE);
        } else {
            holder.frame_answer.setVisibility(View.GONE);
        }

        holder.frame_answer.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            if (onItemLikeListener != null) {
                onItemLikeListener.answerQa(position);
            }

        });

        holder.matrix_logo.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            //矩阵详情
            Intent intent = new Intent(context, PersonalMatrixActivity.class);
            // The detail screen reads the entry's matrix id under the "matrix_id" key.
            intent.putExtra("matrix_id",data.getMatrix_id());
            context.startActivity(intent);
        });

        // The badge needs identify equal to 1 and a non-empty icon URL; otherwise it is hidden, so
        // a recycled row drops the previous entry's badge.
        if (data.getIdentify() == 1 && !TextUtils.isEmpty(data.getType_icon())) {
            GlideUtils.loadCircleImage(holder.itemView.getContext(),data.getType_icon(),holder.image_identify);
            holder.image_identify.setVisibility(View.VISIBLE);
        } else {
            holder.image_identify.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return questionDataList.size();
    }

    class QaListViewHolder extends RecyclerView.ViewHolder {
        private ImageView matrix_logo, image_thumbnail, image_identify, image_more;
        private TextView text_question, text_from;
        private TextView tv_time;
        private TextView text_share, text_msg, text_like;
        private TextView tv_answer;
        private LinearLayout linearStatistics;//矩阵点赞等统计位置
        private FrameLayout frame_answer;
        private TextView text_answer;

        public QaListViewHolder(@NonNull View itemView) {
            super(itemView);
            matrix_logo = itemView.findViewById(R.id.iv_icon);
            image_identify = itemView.findViewById(R.id.image_identify);
            image_thumbnail = itemView.findViewById(R.id.image_thumbnail);
            image_more = itemView.findViewById(R.id.image_more);

            text_from = itemView.findViewById(R.id.text_from);
            text_question = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.start_time);

            text_share = itemView.findViewById(R.id.text_share);
            text_msg = itemView.findViewById(R.id.text_msg);
            text_like = itemView.findViewById(R.id.text_collection);
            tv_answer = itemView.findViewById(R.id.tv_answer);
            linearStatistics = itemView.findViewById(R.id.linear_statistics);
            frame_answer = itemView.findViewById(R.id.frame_answer);
            text_answer = itemView.findViewById(R.id.text_answer);
            // The theme color is read once, when the holder is created, so a later theme change
            // reaches only rows inflated afterward.
            text_from.setTextColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(itemView.getContext())));
        }
    }

    /**
     * Row actions the adapter leaves to its owner: lickLstener gets the like tap with its position
     * and view, and answerQa gets the answer tap's position.
     */
    public interface OnItemLikeListener {
        void lickLstener(int position, TextView text_view);

        void answerQa(int position);
    }

    /**
     * 设置点赞和点赞数
     */
    public void setDrawableLeft(TextView textView, int isLike, int num) {
        // isLike 0 picks the plain heart and any other value picks the liked heart; num is shown
        // as plain text, so 12 reads "12".
        Drawable drawableLeft = isLike == 0 ? context.getResources().getDrawable(R.mipmap.matrix_media_iv_heart) : context.getResources().getDrawable(R.mipmap.ic_matrix_iv_heart_like);
        textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);//设置图片的位置，左上右下
        // Converts a 4 dp gap between the heart and the count into pixels for the screen density.
        textView.setCompoundDrawablePadding(UITools.dip2px(context, 4));
        textView.setText(String.valueOf(num));
    }
}
