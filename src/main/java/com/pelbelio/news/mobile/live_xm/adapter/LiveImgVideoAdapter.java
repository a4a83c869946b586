/*
 * Binds a live update row with text and an inline video player. Type-1 beans give the text, and
 * the first entry of any other bean is treated as a video URL that configures the row's FcPlayer,
 * with a thumbnail loaded by Glide. Each holder owns one player, one thumbnail ImageView and one
 * GSYVideoOptionBuilder, and all three are reused across binds. Title, author and times are filled
 * as in the other live rows, and edit and delete taps pass the bound item to the GraphicCallBack.
 */
package com.pelbelio.news.mobile.live_xm.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelbelio.news.mobile.live_xm.GraphicCallBack;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.player.FcPlayer;
import com.pelbelio.news.mobile.live_xm.pojo.GraphicInfo;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;

import me.drakeet.multitype.ItemViewBinder;

public class LiveImgVideoAdapter extends ItemViewBinder<GraphicInfo, LiveImgVideoAdapter.LiveImgVideoViewHolder> {
    public static final String TAG = LiveImgVideoAdapter.class.getName();
    private GraphicCallBack graphicCallBack;
    private String title;

    public LiveImgVideoAdapter(GraphicCallBack graphicCallBack,String title) {
        this.title = title;
        this.graphicCallBack = graphicCallBack;
    }

    @NonNull
    @Override
    protected LiveImgVideoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.graphic_live_img_video_layout, parent, false);
        return new LiveImgVideoViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull LiveImgVideoViewHolder holder, @NonNull GraphicInfo item) {
        holder.mItem = item;
        StringBuilder builder = new StringBuilder();

        // When there are several non-text beans, each one rebuilds the player, so the last usable
        // URL is the one that plays.
        for (GraphicInfo.ContentBean bean : item.getContent()) {
            if (bean.getContent() == null) {
                continue;
            }
            if (bean.getContent().isEmpty()) {
                continue;
            }

            // type 1 is text, anything else is treated as a video url
            if (bean.getType() == 1) {
                for (String s : bean.getContent()) {
                    builder.append(s);
                }
            } else {
                if (bean.getContent()!= null && !bean.getContent().isEmpty()) {
                    if (!TextUtils.isEmpty(bean.getContent().get(0))){
                        String url = bean.getContent().get(0);

                        if (!TextUtils.isEmpty(url)){
                            // A view can have only one parent, so the shared thumbnail is detached
                            // from wherever a previous bind placed it before it is handed to the
                            // builder again.
                            if (holder.thumbImageView.getParent() != null)
                                ((ViewGroup)holder.thumbImageView.getParent()).removeView(holder.thumbImageView);
                            Glide.with(holder.thumbImageView).load(url).into(holder.thumbImageView);
                            // TAG and the adapter position identify this row's playback to the
                            // player library. Touch gestures are off in normal and full-screen
                            // mode, and the stream is not cached while playing; build applies all
                            // options to videoPlayer.
                            holder.gsyVideoOptionBuilder.setThumbImageView(holder.thumbImageView)
                                    .setIsTouchWiget(false)
                                    .setIsTouchWigetFull(false)
                                    .setCacheWithPlay(false)
                                    .setPlayTag(TAG)
                                    .setShowFullAnimation(false)
                                    .setUrl(url)
                                    .setPlayPosition(getPosition(holder))
                                    .build(holder.videoPlayer);
                        }
                    }
                }
            }
        }
        holder.mTvContent.setText(builder);
        holder.mTvTitle.setText(title);
        // The author and time fields use the same fallbacks as the other live rows.
        String res = holder.itemView.getContext().getResources().getString(R.string.higgess_news_live_img_txt_person);
        if (TextUtils.isEmpty(item.getUsername())) {
            String txt = String.format(res, item.getUser_name());
            holder.mTvPerson.setText(txt);
        } else {
            String txt = String.format(res, item.getUsername());
            holder.mTvPerson.setText(txt);
        }
        if (!TextUtils.isEmpty(item.getAdd_time())) {
            holder.mTvTimePush.setText(item.getAdd_time());
        } else {
            holder.mTvTimePush.setText(item.getCreate_time());
        }
        if ("0000-00-00 00:00:00".equals(item.getUpdate_time())) {
            holder.mEtTime.setText(item.getAdd_time());
        } else {
            holder.mEtTime.setText(item.getUpdate_time());
        }
    }

    /**
     * An inner class, so its listeners can reach the adapter's graphicCallBack.
     */
    class LiveImgVideoViewHolder extends RecyclerView.ViewHolder {
        private GraphicInfo mItem;
        private TextView mTvContent;
        private TextView mTvTitle;

        private TextView mTvPerson;
        private TextView mTvTimePush;
        private TextView mEtTime;
        private FcPlayer videoPlayer;
        /**
         * One builder per holder; settings from an earlier bind carry over until the next build
         * overwrites them.
         */
        private GSYVideoOptionBuilder gsyVideoOptionBuilder;
        private ImageView thumbImageView;
        public LiveImgVideoViewHolder(View itemView) {
            super(itemView);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);

            mTvPerson = (TextView) itemView.findViewById(R.id.tv_person);
            mTvTimePush = (TextView) itemView.findViewById(R.id.tv_time_push);
            mEtTime = (TextView) itemView.findViewById(R.id.et_time);

            TextView tvDelete = (TextView) itemView.findViewById(R.id.tv_delet);
            TextView tvEdit = (TextView) itemView.findViewById(R.id.tv_edit_btn);

            videoPlayer = itemView.findViewById(R.id.fc_player_graphic);
            // Called once when the holder is created, before any bind configures the player.
            videoPlayer.enableListMode();
            // The thumbnail is created in code rather than found in the layout; FIT_XY stretches
            // the frame to fill the view.
            thumbImageView = new ImageView(itemView.getContext());
            thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            gsyVideoOptionBuilder =new GSYVideoOptionBuilder();

            tvEdit.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (graphicCallBack != null) {
                    graphicCallBack.onChildListener(mItem);
                }
            });

            // Edit and delete taps are tracked first and dispatched only when a callback was
            // given.
            tvDelete.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                if (graphicCallBack != null) {
                    graphicCallBack.onChildDeleteListener(mItem);
                }
            });

        }
    }
}
