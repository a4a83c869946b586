/*
 * Binds each VideoItem to a list row showing a title, source name and logo, view, comment and like
 * counts, and an inline FcPlayer. The ViewHolder constructor finds the views, sizes the player and
 * registers every listener once. Those listeners read the holder's current mItem, so they always
 * act on whichever item was bound last. bind() refreshes the texts, the like state and the logo,
 * reattaches the cover image and rebuilds the GSY player options. Fullscreen and orientation
 * handling go through one OrientationUtils held by the binder and shared by all its holders.
 */
package com.pelbelio.news.mobile.live_xm.video.viewbinder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.audio.ui.AudioDetailsActivity;
import com.pelbelio.news.mobile.live_xm.audio.ui.AudioPlayActivity;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.player.FcPlayer;
import com.pelbelio.news.mobile.live_xm.player.OnClicksListener;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.AppInfoUtils;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.util.CropCircleTransformation;
import com.pelbelio.news.mobile.live_xm.util.ServerConfig;
import com.pelbelio.news.mobile.live_xm.video.VideoPlayRequest;
import com.pelbelio.news.mobile.live_xm.video.ui.VideoPlayActivity;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoPlayUtils;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.xw.dlnaplayer.ui.SearchDialogActivity;

import me.drakeet.multitype.ItemViewBinder;

public class VideoTitleOutViewBinder extends ItemViewBinder<VideoItem, VideoTitleOutViewBinder.ViewHolder> {


    /**
     * Circle-crop options for the source logo, built once and applied to every holder's logo
     * request.
     */
    private final RequestOptions mOptions = new RequestOptions().transform(new CropCircleTransformation());
    /**
     * Lives on the binder, not on the holder, so every holder uses the same instance.
     */
    private OrientationUtils mOrientationUtils;
    @NonNull
    @Override
    protected VideoTitleOutViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.video_list_item_title_out_style_layout, parent, false);
        return new VideoTitleOutViewBinder.ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull VideoTitleOutViewBinder.ViewHolder holder, @NonNull VideoItem item) {
        holder.bind(item);
        // Runs on every bind, so a row that scrolls away and is bound again reports another show
        // event.
        VideoUtils.trackShow(item.getVideo_id(), "视频");
    }

    /**
     * Each holder keeps its own GSYVideoOptionBuilder and cover ImageView and reuses them across
     * binds.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvOutTitle;
        private ImageView imvScan;

        private TextView tvWatchCount;

        private ImageView imvSource;

        private TextView tvSourceName;

        private TextView tvSourceDate;

        private TextView tvCommentCount;

        private ImageView ivComment;

        private TextView tvPraiseCount;

        private CheckBox cbPraise;
        private FcPlayer listPlayer;

        private int themeColor;

        private GSYVideoOptionBuilder gsyVideoOptionBuilder;

        private ImageView mPlayerCover;

        /**
         * Set at the start of bind(); the click listeners registered in the constructor read it
         * when they fire, not when they are created.
         */
        private VideoItem mItem;
        private int ItemWidth;

        ViewHolder(View itemView) {
            super(itemView);
            this.tvOutTitle = itemView.findViewById(R.id.tv_out_video_title);
            this.imvScan = itemView.findViewById(R.id.image_scan);
            this.tvWatchCount = itemView.findViewById(R.id.watch_count_tv);
            this.imvSource = itemView.findViewById(R.id.imv_source);
            this.tvSourceName = itemView.findViewById(R.id.tv_source_name);
            this.tvSourceDate = itemView.findViewById(R.id.tv_source_date);
            this.tvCommentCount = itemView.findViewById(R.id.tv_comment_count);
            this.ivComment = itemView.findViewById(R.id.imv_comment);
            this.tvPraiseCount = itemView.findViewById(R.id.tv_praise_count);
            this.cbPraise = itemView.findViewById(R.id.cb_praise);
            this.listPlayer = itemView.findViewById(R.id.list_player);
            // The cover is created in code rather than found in the layout, and it is handed to
            // the player as its thumbnail in bind().
            mPlayerCover = new ImageView(itemView.getContext());
            mPlayerCover.setScaleType(ImageView.ScaleType.CENTER_CROP);

            this.gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
            // Read once per holder and used only to tint the liked icon.
            themeColor = ServerConfig.getThemeColor(this.itemView.getContext());

            WindowManager wm = (WindowManager) itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            // Row width is the screen width minus 24dp. For example, a 1080px screen with dip2px
            // returning 72 gives 1008.
            ItemWidth = width - CommonUtils.dip2px(itemView.getContext(), 24);
            ViewGroup.LayoutParams layoutParams = listPlayer.getLayoutParams();
            // Keeps the player at roughly 16:9. 1008 / 1.77 = 569.49, which the cast truncates to
            // 569px.
            layoutParams.height = (int) (ItemWidth / 1.77);
            listPlayer.setLayoutParams(layoutParams);

            //外部辅助的旋转，帮助全屏配置
            if (mOrientationUtils == null) {
                mOrientationUtils = new OrientationUtils(CommonUtil.scanForActivity(itemView.getContext()), listPlayer);
                //初始化不打开外部的旋转
                mOrientationUtils.setRotateWithSystem(false);
                mOrientationUtils.setEnable(false);
            }


            listPlayer.enableListMode();
            listPlayer.enableTitle(false);

            // Turns the shared orientation helper on just before entering fullscreen.
            // onQuitFullscreen turns it off again.
            listPlayer.getFullscreenButton().setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);

                listPlayer.setOpenScreenListener(false);

                mOrientationUtils.setEnable(true);

                listPlayer.startWindowFullscreen(itemView.getContext(), false, true);

            });

            listPlayer.setVideoAllCallBack(new GSYSampleCallBack() {

                // Returns to portrait and disables rotation, undoing what the fullscreen button
                // enabled.
                @Override
                public void onQuitFullscreen(String url, Object... objects) {
                    //列表返回的样式判断。
                    mOrientationUtils.backToProtVideo();
                    mOrientationUtils.setEnable(false);
                    super.onQuitFullscreen(url, objects);
                }

            });
            ImageView imvShare = itemView.findViewById(R.id.imv_share);
            // Star and DLNA actions raised by the player's own controls; both read mItem at click
            // time.
            listPlayer.setOnStartDanmuListener(new OnClicksListener() {
                @Override
                public void onStar(CheckBox cbStar) {
                    new VideoPlayRequest(listPlayer.getContext(), mItem)
                            .starVideo(cbStar.isChecked(), cbStar, mItem, "视频");
                }

                @Override
                public void onDlna() {
                    // Pauses playback before the cast search screen opens. That screen gets the
                    // raw video_src, not the transcoded URL chosen in bind().
                    listPlayer.onVideoPause();
                    Context context = itemView.getContext();
                    Intent intent = new Intent(listPlayer.getContext(), SearchDialogActivity.class);
                    intent.putExtra("video_url", mItem.getVideo_src());
                    context.startActivity(intent);
                }
            });

            itemView.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                // Stops and drops the player's orientation listener before leaving the list.
                // bind() then sees it as null and installs a new one.
                if (listPlayer.mOrientationEventListener != null
                        && listPlayer.mOrientationEventListener.canDetectOrientation()) {
                    listPlayer.mOrientationEventListener.disable();
                    listPlayer.mOrientationEventListener = null;
                }
                Intent intent = new Intent();
                Context context = itemView.getContext();
                // Type 2 opens audio details with the whole item, and type 3 opens the audio
                // player with only the theme id. Every other type, including 0 or 1, opens the
                // video player.
                if (mItem.getType() == 2) {
                    intent.setClass(context, AudioDetailsActivity.class);
                    intent.putExtra("detail", mItem);
                    intent.putExtra("moduleName", "音频");
                    intent.putExtra("video_id", mItem.getVideo_id());
                    context.startActivity(intent);
                } else if (mItem.getType() == 3) {
                    intent.setClass(context, AudioPlayActivity.class);
                    intent.putExtra("theme_id", mItem.getThemeId());
                    context.startActivity(intent);
                } else {
                    intent.setClass(context, VideoPlayActivity.class);
                    intent.putExtra("detail", mItem);
                    intent.putExtra("moduleName", "视频");
                    intent.putExtra("video_id", mItem.getVideo_id());
                    context.startActivity(intent);
                }

            });
            imvShare.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                VideoUtils.hookShare(view.getContext(), mItem, "视频");
            });
            cbPraise.setOnClickListener(view -> {
                AutoTrackerAgent.onViewClick(view);
                Context context = view.getContext();
                // Disabled so repeated taps cannot start overlapping requests. bind() enables it
                // again with the state from the item.
                cbPraise.setEnabled(false);
                new VideoPlayRequest(context, mItem)
                        .videoPraiseRequest(cbPraise.isChecked(), cbPraise, tvPraiseCount, "视频");
            });
        }

        /**
         * Fills the row for one item and prepares the player. It must run before any click, since
         * the listeners use mItem.
         */
        private void bind(VideoItem item) {
            mItem = item;
            Context context = imvSource.getContext();

            if (listPlayer.mOrientationEventListener == null) {
                // Casts the item view's context straight to Activity, so this holder needs an
                // Activity context. The callback switches the shared orientation helper on or off.
                listPlayer.setOrientation((Activity) itemView.getContext(), true,
                        enable -> mOrientationUtils.setEnable(enable));
            } else {
                listPlayer.mOrientationEventListener.disable();
            }
            // The source name always shows the app's own name, whatever item is bound.
            tvSourceName.setText(AppInfoUtils.getAppName(context));
            tvSourceDate.setText(item.getTime());


            int likeCount;
            // Matrix items add the default and real like counts, for example 10 + 5 shows 15.
            // Other items show thumbsUpNumFront as it is.
            if (item.getMatrix_id() > 0) {
                likeCount = item.getDefault_thumbs_up_num() + item.getThumbs_up_num();
            } else {
                likeCount = item.thumbsUpNumFront;
            }

            tvPraiseCount.setText(String.valueOf(likeCount));
            Drawable top;
            // A non-zero like_id means the item is liked. The tinted selected icon and the checked
            // state are then set together so they agree.
            if (item.getLike_id() != 0) {
                top = cbPraise.getResources().getDrawable(R.mipmap.ic_live_play_praise_selected);
                top.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            } else {
                top = cbPraise.getResources().getDrawable(R.mipmap.ic_live_play_right_praise);
            }
            cbPraise.setBackground(top);
            cbPraise.setChecked(item.getLike_id() != 0);
            cbPraise.setEnabled(true);

            tvCommentCount.setText(String.valueOf(item.getComment_num()));
            int watch = item.getDefault_scan_num() + item.getScan_num();
            tvWatchCount.setText(String.valueOf(watch));

            tvOutTitle.setText(item.getVideo_title());
            RequestBuilder<Drawable> sourceRequestBuilder = null;
            AppConfig.Config config = AppConfiger.getInstance().getConfig(context);
            // Falls back to the app icon bitmap when there is no config or the site logo is empty.
            if (config == null || TextUtils.isEmpty(config.siteLogo)) {
                sourceRequestBuilder = Glide.with(imvSource).load(AppInfoUtils.getAppBitmap(context));
            } else {
                sourceRequestBuilder = Glide.with(imvSource).load(config.siteLogo);
            }
            // Receives the config even when it is null.
            VideoPlayUtils.setMenuView(config, ivComment, tvCommentCount, tvPraiseCount, cbPraise,
                    tvWatchCount, imvScan, imvSource, tvSourceName);
            // The request is built in either branch above, so it is never null here.
            sourceRequestBuilder.apply(mOptions).into(imvSource);


            // A view can have only one parent, so the reused cover is detached from its previous
            // parent before it is passed to the player again.
            if (mPlayerCover.getParent() != null) {
                ViewGroup mParent = (ViewGroup) mPlayerCover.getParent();
                mParent.removeView(mPlayerCover);
            }
            Glide.with(mPlayerCover).load(item.getVideo_img()).into(mPlayerCover);

            listPlayer.setParam(item);
            // Same total as the watch count shown above, passed to the player as a string.
            int count = item.getScan_num() + item.getDefault_scan_num();
            listPlayer.setTimeAndCount("" + count, item.getVideo_time());
            // Uses the first transcode URL only when the list is non-null, non-empty and that URL
            // is not empty. Otherwise it falls back to video_src.
            String videoSrc = item.getTransCode() == null || item.getTransCode().isEmpty() ? item.getVideo_src()
                    : TextUtils.isEmpty(item.getTransCode().get(0).url) ? item.getVideo_src() : item
                    .getTransCode().get(0).url;

            // The reused builder is reconfigured on each bind with the new cover, URL and adapter
            // position. The shared play tag and the position together mark which row this player
            // belongs to.
            gsyVideoOptionBuilder
                    .setThumbImageView(mPlayerCover)
                    .setIsTouchWiget(false)
                    .setIsTouchWigetFull(false)
                    .setCacheWithPlay(false)
                    .setPlayTag("video_player_list")
                    .setShowFullAnimation(false)
                    .setUrl(videoSrc)
                    .setPlayPosition(getAdapterPosition())
                    .build(listPlayer);


        }


    }

}
