/*
 * Binds each VideoItem to a list row that holds an inline player and the praise, comment,
 * watch-count, share and source widgets, and routes taps to detail, audio, casting and share
 * screens. onCreateViewHolder inflates the row, and the ViewHolder constructor sizes the player
 * and wires every listener once. bind then refreshes the row for each item and stores it in mItem,
 * which the listeners read only when they fire. Orientation control is shared: the binder-level
 * OrientationUtils is made by the first holder and stays disabled except while a video is
 * fullscreen.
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

public class VideoFullSreenBinder extends ItemViewBinder<VideoItem, VideoFullSreenBinder.ViewHolder> {
    public static final String TAG = VideoFullSreenBinder.class.getName();
    /**
     * Crops the source logo into a circle, and one instance is shared by every row this binder
     * binds.
     */
    private RequestOptions mOptions = new RequestOptions().transform(new CropCircleTransformation());

    /**
     * Created by the first ViewHolder built, for that holder's activity and player, and reused by
     * all later holders because the null check reads this outer field.
     */
    private OrientationUtils mOrientationUtils;


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.video_list_full_screen_item_style_layout, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull VideoFullSreenBinder.ViewHolder holder, @NonNull VideoItem item) {
        holder.bind(item);
        // Runs on every bind, so a recycled row that is bound again is tracked as another show.
        VideoUtils.trackShow(item.getVideo_id(), "视频");
    }

    /**
     * An inner class, so its constructor and listeners can reach the binder's mOrientationUtils
     * and mOptions.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mPlayerCover;
        private CheckBox cbPraise;
        private ImageView imvScan;
        private ImageView imvSource;
        private TextView tvWatchCount;
        private TextView tvSourceName;
        private TextView tvSourceDate;
        private TextView tvCommentCount;
        private TextView tvPraiseCount;
        private ImageView ivComment;
        private FcPlayer listPlayer;
        private GSYVideoOptionBuilder gsyVideoOptionBuilder;
        /**
         * Set at the start of bind. Listeners read it when clicked, so after recycling they act on
         * the item now shown, not the one bound when the listener was made.
         */
        private VideoItem mItem;

        private int themeColor;
        private int itemWidth;

        ViewHolder(View itemView) {
            super(itemView);
            imvScan = itemView.findViewById(R.id.image_scan);
            tvWatchCount = itemView.findViewById(R.id.watch_count_tv);

            imvSource = itemView.findViewById(R.id.imv_source);
            tvSourceName = itemView.findViewById(R.id.tv_source_name);
            tvSourceDate = itemView.findViewById(R.id.tv_source_date);
            tvCommentCount = itemView.findViewById(R.id.tv_comment_count);
            ivComment = itemView.findViewById(R.id.imv_comment);
            tvPraiseCount = itemView.findViewById(R.id.tv_praise_count);
            cbPraise = itemView.findViewById(R.id.cb_praise);


            listPlayer = itemView.findViewById(R.id.list_player);
            // Built in code instead of taken from the layout, and passed to the player as its
            // thumb view in bind.
            mPlayerCover = new ImageView(itemView.getContext());
            mPlayerCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
            themeColor = ServerConfig.getThemeColor(itemView.getContext());

            WindowManager wm = (WindowManager) itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            // Subtracts the 12dp margin on each side from the screen width. For example, 1080 px
            // at density 3 minus 72 px gives 1008.
            itemWidth = width - CommonUtils.dip2px(itemView.getContext(), 12 + 12);
            ViewGroup.LayoutParams layoutParams = listPlayer.getLayoutParams();
            // Gives a 16:9 player. For example, 1008 / 1.77 = 569.49, which truncates to 569 px.
            layoutParams.height = (int) (itemWidth / 1.77);
            listPlayer.setLayoutParams(layoutParams);
            if (mOrientationUtils == null) {
                mOrientationUtils = new OrientationUtils(CommonUtil.scanForActivity(itemView.getContext()), listPlayer);
                mOrientationUtils.setRotateWithSystem(false);
                mOrientationUtils.setEnable(false);
            }

            listPlayer.enableListMode();

            // Fullscreen always opens sideways. The sensor is enabled only for its duration and
            // switched off again in onQuitFullscreen.
            listPlayer.getFullscreenButton().setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                //直接横屏
                listPlayer.setOpenScreenListener(false);
                mOrientationUtils.setEnable(true);
                listPlayer.startWindowFullscreen(itemView.getContext(), false, true);
            });
            // On leaving fullscreen this returns to portrait and disables the sensor, so scrolling
            // the list does not rotate the screen.
            listPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
                @Override
                public void onQuitFullscreen(String url, Object... objects) {
                    mOrientationUtils.backToProtVideo();
                    mOrientationUtils.setEnable(false);
                    super.onQuitFullscreen(url, objects);
                }
            });

            ImageView imvShare = itemView.findViewById(R.id.imv_share);

            listPlayer.setOnStartDanmuListener(new OnClicksListener() {
                @Override
                public void onStar(CheckBox cbStar) {
                    // Passes the box's checked state, which the click has already toggled, as the
                    // new favourite state.
                    new VideoPlayRequest(listPlayer.getContext(), mItem).starVideo(cbStar.isChecked(), cbStar, mItem, "视频");
                }

                @Override
                public void onDlna() {
                    // Pauses playback first, then opens the device search with video_src. This is
                    // the raw source even when bind chose a transcoded URL for the player.
                    listPlayer.onVideoPause();
                    Context context = itemView.getContext();
                    Intent intent = new Intent(listPlayer.getContext(), SearchDialogActivity.class);
                    intent.putExtra("video_url", mItem.getVideo_src());
                    context.startActivity(intent);
                }
            });

            itemView.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                // Stops and drops the player's orientation listener before another screen opens.
                // bind creates a new one because it finds the field null.
                if (listPlayer.mOrientationEventListener != null && listPlayer.mOrientationEventListener.canDetectOrientation()) {
                    listPlayer.mOrientationEventListener.disable();
                    listPlayer.mOrientationEventListener = null;
                }
                Intent intent = new Intent();
                Context context = itemView.getContext();
                // Type 2 opens the audio details screen and type 3 opens the audio player by theme
                // id. Any other type opens the video player with the item and its id.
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

            imvShare.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                Context context = v.getContext();
                VideoUtils.hookShare(context, mItem, "视频");
            });

            cbPraise.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                Context context = v.getContext();
                // Disabled so repeated taps cannot send overlapping praise requests. bind enables
                // it again for each item.
                cbPraise.setEnabled(false);
                new VideoPlayRequest(context, mItem).videoPraiseRequest(cbPraise.isChecked(), cbPraise, tvPraiseCount, "视频");
            });
        }

        private void bind(VideoItem item) {
            mItem = item;

            Context context = imvSource.getContext();

            // Creates the orientation listener only when none exists, and its callback toggles the
            // shared OrientationUtils. Otherwise the existing listener is disabled. The cast
            // requires the row's context to be an Activity.
            if (listPlayer.mOrientationEventListener  == null) {
                listPlayer.setOrientation(((Activity) itemView.getContext()), true, enable -> {
                    mOrientationUtils.setEnable(enable);
                });
            } else {
                listPlayer.mOrientationEventListener.disable();
            }

            tvSourceName.setText(AppInfoUtils.getAppName(context));
            tvSourceDate.setText(item.getTime());
            int praiseShowNum;
            // Items with a positive matrix id show the default count plus real likes, for example
            // 10 + 3 = 13. Other items use thumbsUpNumFront.
            if (item.getMatrix_id()>0){
                praiseShowNum = item.getDefault_thumbs_up_num() + item.getThumbs_up_num();
            }else {
                praiseShowNum = item.thumbsUpNumFront;
            }
            tvPraiseCount.setText(String.valueOf(praiseShowNum));
            // A non-zero like id means the user already liked the item. That case gets the
            // selected icon tinted in the theme colour, and the checkbox state follows the same
            // test.
            if (item.getLike_id() != 0) {
                Drawable drawable = cbPraise.getResources().getDrawable(R.mipmap.ic_live_play_praise_selected);
                drawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
                cbPraise.setBackground(drawable);
            } else {
                Drawable drawable = cbPraise.getResources().getDrawable(R.mipmap.ic_live_play_right_praise);
                cbPraise.setBackground(drawable);
            }
            cbPraise.setChecked(item.getLike_id() != 0);
            cbPraise.setEnabled(true);
            tvCommentCount.setText(String.valueOf(item.getComment_num()));

            // The displayed watch count is the default base plus real views, for example 500 + 42
            // = 542.
            int count = item.getDefault_scan_num() + item.getScan_num();
            tvWatchCount.setText(String.valueOf(count));

            AppConfig.Config config = AppConfiger.getInstance().getConfig(context);
            RequestBuilder<Drawable> requestBuilder;
            // Loads the configured site logo, or falls back to the app's own icon bitmap when
            // there is no config or its logo string is empty.
            if (config == null || TextUtils.isEmpty(config.siteLogo)) {
                requestBuilder = Glide.with(imvSource).load(AppInfoUtils.getAppBitmap(context));
            } else {
                requestBuilder = Glide.with(imvSource).load(config.siteLogo);
            }
            VideoPlayUtils.setMenuView(config, ivComment, tvCommentCount, tvPraiseCount, cbPraise, tvWatchCount, imvScan, imvSource, tvSourceName);

            requestBuilder.apply(mOptions)
                    .into(imvSource);

            // A view can have only one parent, and Android throws if one with a parent is added
            // again. A recycled row's cover is therefore detached before the builder hands it to
            // the player.
            if (mPlayerCover.getParent() != null) {
                ((ViewGroup) mPlayerCover.getParent()).removeView(mPlayerCover);
            }
            Glide.with(mPlayerCover).load(item.getVideo_img()).into(mPlayerCover);
            listPlayer.setParam(item);
            // Computes the same sum as count above, and passes it to the player's overlay as a
            // string together with the duration.
            int scanCount = item.getScan_num() + item.getDefault_scan_num();
            listPlayer.setTimeAndCount("" + scanCount, item.getVideo_time());
            String url;
            // Prefers the first transcoded URL when the list exists, is non-empty and that URL is
            // non-empty. Otherwise it plays video_src.
            if (item.getTransCode() != null && !item.getTransCode().isEmpty() && !TextUtils.isEmpty(item.getTransCode().get(0).url)) {
                url = item.getTransCode().get(0).url;
            } else {
                url = item.getVideo_src();
            }
            // The per-holder builder is reused on every bind and overwrites its settings each
            // time. Touch gestures are off inline and fullscreen, and nothing is cached while
            // playing. The TAG plus the adapter position identify which row owns playback.
            gsyVideoOptionBuilder.setThumbImageView(mPlayerCover)
                    .setIsTouchWiget(false)
                    .setIsTouchWigetFull(false)
                    .setCacheWithPlay(false)
                    .setPlayTag(TAG)
                    .setShowFullAnimation(false)
                    .setUrl(url)
                    .setPlayPosition(getAdapterPosition())
                    .build(listPlayer);
        }
    }
}
