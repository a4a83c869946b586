/*
 * Binds one Matrixlist question to a Q&A row: a thumbnail, an answer line that starts with a red
 * 【答】 label, and an answer button. The constructor's userSelf and matrixId are passed to every
 * holder and, for each item, decide whether the button appears. onBindViewHolder sets the holder's
 * matrixlist before calling setView. The button's click handler reads that same field when it is
 * tapped, so it opens ReplyQuestionActivity for the most recently bound question.
 */
package com.ixnevex.matrixnum.binder;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.ui.activity.ReplyQuestionActivity;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Q&A 列表
 */
public class QaListBinder extends ItemViewBinder<Matrixlist, QaListBinder.QaViewHolder> {


    private BinderViewCallBack viewCallBack;
    private int userSelf;
    private int matrixId;

    public QaListBinder(BinderViewCallBack viewCallBack, int userSelf, int matrixId) {
        this.viewCallBack = viewCallBack;
        this.userSelf = userSelf;
        this.matrixId = matrixId;
    }

    @NonNull
    @Override
    protected QaViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new QaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_qa_list, parent, false), userSelf, viewCallBack);
    }

    @Override
    protected void onBindViewHolder(@NonNull QaViewHolder holder, @NonNull Matrixlist item) {
        holder.matrixlist = item;
        holder.setView();
        GlideUtils.loadCornerImage(holder.itemView.getContext(), item.thumbnail, holder.image_thumbnail);
        if (TextUtils.isEmpty(item.answer)) {
            holder.tv_answer.setVisibility(View.GONE);
        } else {
            SpannableString spannableString = new SpannableString("【答】" + item.answer);
            // The span runs from index 0 to 3, which covers exactly the three characters of 【答】,
            // so only the label is coloured and the answer text keeps the view's own colour.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_answer.setText(spannableString);
            holder.tv_answer.setVisibility(View.VISIBLE);
        }
        // The button shows only for an unanswered question in matrixId's own list, and only when
        // userSelf is 1. For example, userSelf 1, matrixId 5, item.matrix_id 5 and an empty answer
        // show it; any answer text or a different matrix_id hides it.
        if (userSelf == 1 && matrixId == item.matrix_id && TextUtils.isEmpty(item.answer)) {
            holder.frame_answer.setVisibility(View.VISIBLE);
        } else {
            holder.frame_answer.setVisibility(View.GONE);
        }
        //隐藏分割线
        holder.viewMargin.setVisibility(View.GONE);
    }


    class QaViewHolder extends BaseViewHolder {
        private ImageView image_thumbnail;
        private TextView tv_answer;
        private FrameLayout frame_answer;
        private View viewMargin;

        public QaViewHolder(View itemView, int userSelf, BinderViewCallBack viewCallBack) {
            super(itemView, userSelf, viewCallBack);
            image_thumbnail = itemView.findViewById(R.id.image_thumbnail);
            tv_answer = itemView.findViewById(R.id.tv_answer);
            frame_answer = itemView.findViewById(R.id.frame_answer);
            viewMargin = itemView.findViewById(R.id.view_margin);
            frame_answer.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                Intent intent = new Intent(itemView.getContext(), ReplyQuestionActivity.class);
                // The reply screen identifies the question by the bound item's plate_id, passed
                // under the key qa_id.
                intent.putExtra("qa_id", matrixlist.plate_id);
                itemView.getContext().startActivity(intent);
            });
        }
    }
}
