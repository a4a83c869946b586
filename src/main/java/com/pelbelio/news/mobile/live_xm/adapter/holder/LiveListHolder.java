/*
 * Holds the views of one live list row, looked up once by id in the constructor, so binding code
 * can set them directly without searching the row again.
 */
package com.pelbelio.news.mobile.live_xm.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelio.news.mobile.live_xm.R;

/**
 * A row of the first-version live list: cover, title, station, counts, state and actions.
 */
public class LiveListHolder extends RecyclerView.ViewHolder {
    public ImageView coverImg, sourceCoverImg, shareIV, image_vr360;
    /**
     * text is the row's state label (text_state), and commentAbleCountTv shows the comment count
     * (comment_count_tv).
     */
    public TextView titleTv, sourceTitleTv, likeCountTv, commentAbleCountTv, countNumTv, text;

    public LiveListHolder(View itemView) {
        // An id missing from the row layout leaves its field null, so binding code must match the
        // layout it inflates.
        super(itemView);
        coverImg = itemView.findViewById(R.id.cover_img);
        sourceCoverImg = itemView.findViewById(R.id.source_cover_img);
        shareIV = itemView.findViewById(R.id.share_img);
        image_vr360 = itemView.findViewById(R.id.image_vr360);
        titleTv = itemView.findViewById(R.id.title_tv);
        sourceTitleTv = itemView.findViewById(R.id.source_title_tv);
        likeCountTv = itemView.findViewById(R.id.like_count_tv);
        commentAbleCountTv = itemView.findViewById(R.id.comment_count_tv);
        countNumTv = itemView.findViewById(R.id.count_num_tv);
        text = itemView.findViewById(R.id.text_state);
    }
}
