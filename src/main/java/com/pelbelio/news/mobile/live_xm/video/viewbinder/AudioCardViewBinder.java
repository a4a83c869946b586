/*
 * Binds a VideoItem into an audio card row of a multitype RecyclerView list. onCreateViewHolder
 * inflates the card layout, and onBindViewHolder fills it through ViewHolder.bind and then records
 * a show event. Click listeners are attached once in the ViewHolder constructor and read the mItem
 * field that bind sets, so each click acts on whatever item was last bound to that recycled
 * holder. A card tap opens the video player for type 1, after releasing all audio playback, or
 * audio details for type 2. Share and praise go to helper classes, and audio play events are
 * forwarded to the AudioCardListener given to the constructor, which may be null.
 */
package com.pelbelio.news.mobile.live_xm.video.viewbinder;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.audio.player.XAudioPlayer;
import com.pelbelio.news.mobile.live_xm.audio.ui.AudioDetailsActivity;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.AppInfoUtils;
import com.pelbelio.news.mobile.live_xm.util.CropCircleTransformation;
import com.pelbelio.news.mobile.live_xm.util.ServerConfig;
import com.pelbelio.news.mobile.live_xm.video.VideoPlayRequest;
import com.pelbelio.news.mobile.live_xm.video.ui.VideoPlayActivity;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoPlayUtils;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.pelbelio.news.mobile.live_xm.view.AudioView;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.devkit.pojo.AppConfig;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 音频小卡片的样式
 */
public class AudioCardViewBinder extends ItemViewBinder<VideoItem, AudioCardViewBinder.ViewHolder> {

    /**
     * One circle-crop option set is shared by every holder of this binder and is applied only to
     * the source logo image.
     */
    private RequestOptions mOptions = new RequestOptions().transform(new CropCircleTransformation());
    /**
     * May be null, in which case audio play events are silently dropped.
     */
    private AudioCardListener audioCardListener;

    /**
     * 设置音频播放监听
     */
    public AudioCardViewBinder(AudioCardListener audioCardListener) {
        this.audioCardListener = audioCardListener;
    }

    @NonNull
    @Override
    protected AudioCardViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View root = layoutInflater.inflate(R.layout.audio_list_item_style_card_layout, viewGroup, false);
        return new AudioCardViewBinder.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull VideoItem item) {
        holder.bind(item);
        // Runs on every bind, so a row that scrolls back into view is tracked again.
        VideoUtils.trackShow(item.getVideo_id(), "音频");
    }


    /**
     * Non-static so its listeners can reach the binder's audioCardListener and mOptions.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        //Model层的实例对象
        private VideoItem mItem;

        //扫码、来源图片
        private ImageView imvScan, imvSource;
        //来源源文件、日期文本、评论、点赞数文本、扫码观看文本、
        private TextView tvSourceName, tvSourceDate, tvCommentCount, tvPraiseCount, tvWatchCount;

        private TextView tvVideoTitle;// 视频标题
        private CheckBox cbPraise;// 点赞CheckBox
        private ImageView ivComment;

        //主题颜色
        private int themeColor;

        private AudioView audioView;

        ViewHolder(View itemView) {
            super(itemView);
            // Read once per holder and used later to tint the praise icon when the item is already
            // liked.
            themeColor = ServerConfig.getThemeColor(itemView.getContext());
            imvScan = itemView.findViewById(R.id.image_scan);
            tvWatchCount = itemView.findViewById(R.id.watch_count_tv);

            tvVideoTitle = itemView.findViewById(R.id.tv_video_title);
            imvSource = itemView.findViewById(R.id.imv_source);

            audioView = itemView.findViewById(R.id.audioview);
            tvSourceName = itemView.findViewById(R.id.tv_source_name);
            tvSourceDate = itemView.findViewById(R.id.tv_source_date);

            tvCommentCount = itemView.findViewById(R.id.tv_comment_count);
            tvPraiseCount = itemView.findViewById(R.id.tv_praise_count);
            cbPraise = itemView.findViewById(R.id.cb_praise);
            ivComment = itemView.findViewById(R.id.imv_comment);

            ImageView imvShare = itemView.findViewById(R.id.imv_share);


            // mItem is read at click time, so bind must have run before any click; a type other
            // than 1 or 2 only records the click.
            itemView.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                Context context = v.getContext();
                if (mItem.getType() == 1) {
                    // Stops any playing audio before the video screen opens.
                    XAudioPlayer.releaseAllAudios();
                    Intent intent = new Intent(context, VideoPlayActivity.class);
                    intent.putExtra("detail", mItem);
                    intent.putExtra("moduleName", "音频");
                    intent.putExtra("video_id", mItem.getVideo_id());
                    context.startActivity(intent);
                } else if (mItem.getType() == 2) {
                    Intent intent = new Intent(context, AudioDetailsActivity.class);
                    intent.putExtra("detail", mItem);
                    intent.putExtra("moduleName", "音频");
                    intent.putExtra("video_id", mItem.getVideo_id());
                    intent.putExtra("come_type", "audio");
                    context.startActivity(intent);
                }
            });


            //分享按钮
            imvShare.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                VideoUtils.hookShare(v.getContext(), mItem, "音频");
            });

            //点赞
            cbPraise.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                Context context = v.getContext();
                // The checkbox stays disabled until the next bind re-enables it, which blocks
                // repeated requests from rapid taps.
                cbPraise.setEnabled(false);//禁止用户快速点击
                // A CheckBox toggles itself before its click listener runs, so isChecked already
                // holds the new praise state to send.
                new VideoPlayRequest(context, mItem).videoPraiseRequest(cbPraise.isChecked(), cbPraise, tvPraiseCount, "音频");
            });

            //播放事件
            audioView.setAudioPlayListener(item -> {
                if (audioCardListener != null) {
                    audioCardListener.OnAudioListener(item, audioView);
                }
            });

        }


        /**
         * Every displayed field is overwritten here, so nothing from a previously bound item stays
         * on a recycled holder.
         */
        private void bind(VideoItem item) {
            mItem = item;
            Context context = imvSource.getContext();

            tvVideoTitle.setText(item.getVideo_title());

            //app名称
            tvSourceName.setText(AppInfoUtils.getAppName(context));
            tvSourceDate.setText(item.getTime());

            //点赞数
            int thumbsUpCount = item.getDefault_thumbs_up_num() + item.getThumbs_up_num();
            tvPraiseCount.setText(String.valueOf(thumbsUpCount));//点赞数
            Drawable rightDrawable;
            // A non-zero like_id means the user has liked the item; the selected icon is tinted
            // with the theme color using SRC_ATOP.
            if (item.getLike_id() != 0) {//点过赞
                rightDrawable = cbPraise.getResources().getDrawable(R.mipmap.ic_live_play_praise_selected);
                rightDrawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            } else {//没有点赞
                rightDrawable = cbPraise.getResources().getDrawable(R.mipmap.ic_live_play_right_praise);
            }
            cbPraise.setBackground(rightDrawable);
            // Keeps the checked state in line with like_id so the next tap toggles from the stored
            // state.
            cbPraise.setChecked(item.getLike_id() != 0);
            cbPraise.setEnabled(true);

            tvCommentCount.setText(String.valueOf(item.getComment_num()));//评论数

            //扫码
            int scanCount = item.getDefault_scan_num() + item.getScan_num();
            tvWatchCount.setText(String.valueOf(scanCount));

            //app图标
            AppConfig.Config config = AppConfiger.getInstance().getConfig(context);
            RequestBuilder<Drawable> requestBuilder;
            // The configured site logo is preferred; when the config is null or the logo is empty,
            // the installed app's icon is loaded instead.
            if (config != null && !TextUtils.isEmpty(config.siteLogo)) {
                requestBuilder = Glide.with(imvSource).load(config.siteLogo);
            } else {
                requestBuilder = Glide.with(imvSource).load(AppInfoUtils.getAppBitmap(context));
            }

            requestBuilder.apply(mOptions).into(imvSource);

            //设置菜单图标和样式
            VideoPlayUtils.setMenuView(config, ivComment, tvCommentCount, tvPraiseCount, cbPraise, tvWatchCount, imvScan, imvSource, tvSourceName);

            // Gives the audio view its row index; getAdapterPosition returns NO_POSITION (-1)
            // while the adapter has pending updates.
            audioView.positionInList = getAdapterPosition();

            audioView.setParam(item);
            Glide.with(audioView.thumb).load(item.getVideo_img()).into(audioView.thumb);
            // Same sum as scanCount, passed on as a string together with the item's duration.
            int audioVV = item.getScan_num() + item.getDefault_scan_num();
            audioView.setTimeCount(audioVV + "", item.getVideo_time());
            audioView.updataUI();

        }
    }


    /**
     * Implemented by the host to react when a card's audio view starts playing.
     */
    public interface AudioCardListener {
        void OnAudioListener(VideoItem item, AudioView audioView);
    }

    /**
     * Lets callers look up the audio view inside a row without knowing the layout id.
     */
    public static @IdRes
    int getAudioViewId() {
        return R.id.audioview;
    }
}
