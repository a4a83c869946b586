/*
 * Binds VideoItem entries into card rows of a multitype RecyclerView list. Each card embeds an
 * FcPlayer for inline playback beside source, date, watch, comment and praise widgets. The
 * ViewHolder constructor sizes the player and wires every click listener once. onBindViewHolder
 * then calls bind, which fills the widgets, loads images through Glide, rebuilds the player's
 * options, and reports a show event. Listeners read the holder's mItem when clicked, so they act
 * on the most recently bound item, and fullscreen rotation goes through one OrientationUtils held
 * by the binder.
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

public class VideoCardViewBinder extends ItemViewBinder<VideoItem, VideoCardViewBinder.ViewHolder> {

    /**
     * Circle-crop options, created once and reused for every source logo load in bind.
     */
    private final RequestOptions mOptions = new RequestOptions().transform(new CropCircleTransformation());
    /**
     * Shared by every holder this binder creates: only the first ViewHolder constructor finds it
     * null and builds it, and later holders reuse that instance. The fullscreen button enables it
     * and onQuitFullscreen disables it again.
     */
    private OrientationUtils mOrientationUtils;
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.video_list_item_style_card_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull VideoItem item) {
        holder.bind(item);
        // Runs on every bind, so a row that is scrolled back into view reports its show event
        // again.
        VideoUtils.trackShow(item.getVideo_id(), "视频");
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private FcPlayer listPlayer;
        /**
         * Available player width in pixels: the display width minus 24dp, computed once in the
         * constructor.
         */
        private int ItemWidth;
        /**
         * Cover image created in code rather than inflated; bind detaches it from any previous
         * parent and passes it to the option builder as the thumbnail.
         */
        private ImageView mPlayerCover;

        private ImageView imvSource;
        private TextView tvSourceName;
        private TextView tvSourceDate;
        private ImageView imvScan;
        private TextView tvWatchCount;
        private TextView tvCommentCount;
        private TextView tvPraiseCount;
        private CheckBox cbPraise;
        private ImageView ivComment;

        /**
         * One builder per holder, reconfigured and applied to listPlayer on every bind.
         */
        private GSYVideoOptionBuilder gsyVideoOptionBuilder;
        private int themeColor;
        /**
         * Item from the last bind; it is null until bind first runs, and every listener below
         * reads it at click time.
         */
        private VideoItem mItem;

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
            mPlayerCover = new ImageView(itemView.getContext());
            mPlayerCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
            themeColor = ServerConfig.getThemeColor(itemView.getContext());
            WindowManager wm = (WindowManager) itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
            ItemWidth = wm.getDefaultDisplay().getWidth();
            ItemWidth = ItemWidth - CommonUtils.dip2px(itemView.getContext(), 24);
            ViewGroup.LayoutParams params = listPlayer.getLayoutParams();
            //手机分辨率 1920*1080=1.77，宽度先减24dp
            params.height = (int) (ItemWidth
                    / (1.77));
            // Height keeps roughly the screen ratio: on a 1080px display where 24dp comes to 72px,
            // ItemWidth is 1008 and the height is (int)(1008 / 1.77) = 569.
            listPlayer.setLayoutParams(params);
            //=== 全屏旋转控制器
            if (mOrientationUtils == null) {
                mOrientationUtils = new OrientationUtils(CommonUtil.scanForActivity(itemView.getContext()), listPlayer);
                //不随系统旋转,这里的横竖方向切换是关键
                mOrientationUtils.setRotateWithSystem(false);
                // Starts disabled so an inline row does not rotate; only the fullscreen click
                // enables it.
                mOrientationUtils.setEnable(false);
            }
            listPlayer.enableListMode();
            listPlayer.getFullscreenButton()
                    .setOnClickListener(v -> {
                        AutoTrackerAgent.onViewClick(v);
                        // 开启全屏播放旋转
                        listPlayer.setOpenScreenListener(false);//禁止重力传感器翻转
                        //开启之前，控制器跟进切换
                        mOrientationUtils.setEnable(true);
                        listPlayer.startWindowFullscreen(itemView.getContext(), false, true);

                    });
            listPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
                @Override
                public void onQuitFullscreen(String url, Object... objects) {
                    // Returns to portrait and turns tracking off before the base callback, undoing
                    // what the fullscreen button enabled so the inline row stays fixed.
                    mOrientationUtils.backToProtVideo();
                    mOrientationUtils.setEnable(false);
                    super.onQuitFullscreen(url, objects);
                }
            });

            ImageView imvShare = itemView.findViewById(R.id.imv_share);
            listPlayer.setOnStartDanmuListener(new OnClicksListener() {
                @Override
                public void onStar(CheckBox cb) {
                    // Hands the checkbox's checked state after the tap, the checkbox itself and
                    // the current item to VideoPlayRequest.
                    new VideoPlayRequest(listPlayer.getContext(),mItem).starVideo(cb.isChecked(), cb,  mItem, "视频");
                }

                @Override
                public void onDlna() {
                    // Pauses inline playback before opening the device search screen, which
                    // receives the item's raw video_src rather than any transcoded URL chosen in
                    // bind.
                    listPlayer.onVideoPause();
                    Context context = itemView.getContext();
                    Intent intent = new Intent(listPlayer.getContext(), SearchDialogActivity.class);
                    intent.putExtra("video_url", mItem.getVideo_src());
                    context.startActivity(intent);
                }

            });

            itemView.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                // 进入详情前停止方向监听
                if (listPlayer.mOrientationEventListener != null
                        && listPlayer.mOrientationEventListener.canDetectOrientation()) {
                    // The listener is dropped as well as disabled, so the next bind sees null and
                    // calls setOrientation to create a fresh one.
                    listPlayer.mOrientationEventListener.disable();
                    listPlayer.mOrientationEventListener = null;
                }
                Intent mIntent = new Intent();
                Context context = itemView.getContext();
                // Type selects the screen: 2 opens audio details with the item and its id, 3 opens
                // the audio player with only the theme id, and any other value opens video
                // playback with the item and its id.
                if (mItem.getType() == 2) {//音频
                    mIntent.setClass(context, AudioDetailsActivity.class);
                    mIntent.putExtra("detail", mItem);
                    mIntent.putExtra("moduleName","音频");
                    mIntent.putExtra("video_id",mItem.getVideo_id());
                    context.startActivity(mIntent);
                } else if (mItem.getType() == 3) {
                    mIntent.setClass(context, AudioPlayActivity.class);
                    mIntent.putExtra("theme_id", mItem.getThemeId());
                    context.startActivity(mIntent);
                } else {
                    mIntent.setClass(context, VideoPlayActivity.class);
                    mIntent.putExtra("detail", mItem);
                    mIntent.putExtra("moduleName","视频");
                    mIntent.putExtra("video_id",mItem.getVideo_id());
                    context.startActivity(mIntent);
                }
            });

            imvShare.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                VideoUtils.hookShare(v.getContext(), mItem, "视频");
            });

            cbPraise.setOnClickListener(v -> {
                AutoTrackerAgent.onViewClick(v);
                Context context = v.getContext();
                // Disabled before the request so repeated taps send no further requests; inside
                // this file only bind enables it again.
                cbPraise.setEnabled(false);
                new VideoPlayRequest(context, mItem).videoPraiseRequest(cbPraise.isChecked(), cbPraise, tvPraiseCount, "视频");
            });
        }


        /**
         * Runs again whenever a recycled holder is reused, so every widget state is set explicitly
         * here to clear what the previous item left behind.
         */
        private void bind(VideoItem item) {
            mItem = item;

            Context context = imvSource.getContext();

            if (listPlayer.mOrientationEventListener == null) {
                // Casts the item context to Activity, so the list must be inflated under an
                // Activity context; the callback lets the player switch the shared
                // mOrientationUtils on or off. When a listener already exists it is disabled
                // instead, so inline rows ignore rotation.
                listPlayer.setOrientation((Activity) itemView.getContext(), true, (isEnable) -> mOrientationUtils.setEnable(isEnable));
            } else {
                listPlayer.mOrientationEventListener.disable();
            }

            tvSourceName.setText(AppInfoUtils.getAppName(context));
            tvSourceDate.setText(item.getTime());
            int thumbsNum = 0;
            // Items with a positive matrix_id show default plus real thumbs-up, e.g. 10 + 3 shows
            // 13; all others show thumbsUpNumFront as is.
            if(item.getMatrix_id()>0){
               thumbsNum = item.getDefault_thumbs_up_num() + item.getThumbs_up_num();
            }else{
                thumbsNum = item.thumbsUpNumFront;
            }
            tvPraiseCount.setText(String.valueOf(thumbsNum));
            Drawable rightPraise;
            // A nonzero like_id marks the item as already praised: the selected icon is tinted
            // with themeColor through SRC_ATOP, and the checkbox state is set to match so the next
            // tap sends the opposite value.
            if (item.getLike_id() != 0) {
                rightPraise = cbPraise.getResources().getDrawable(R.mipmap.ic_live_play_praise_selected);
                rightPraise.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            } else {
                rightPraise = cbPraise.getResources().getDrawable(R.mipmap.ic_live_play_right_praise);
            }
            cbPraise.setBackground(rightPraise);
            cbPraise.setChecked(item.getLike_id() != 0);
            // Re-enables the praise box that its click listener disabled, since this holder may
            // now show another item.
            cbPraise.setEnabled(true);

            tvCommentCount.setText(String.valueOf(item.getComment_num()));

            // Watch count adds the default and real scan numbers, e.g. 100 + 7 shows 107; the same
            // sum goes to the player below.
            int scanCount = item.getDefault_scan_num() + item.getScan_num();
            tvWatchCount.setText(String.valueOf(scanCount));

            RequestBuilder<Drawable> requestBuilder;
            AppConfig.Config config = AppConfiger.getInstance().getConfig(context);
            // Uses the configured site logo when a config exists and has a non-empty one,
            // otherwise the app's own bitmap.
            if (config != null && !TextUtils.isEmpty(config.siteLogo)) {
                requestBuilder = Glide.with(imvSource).load(config.siteLogo);
            } else {
                requestBuilder = Glide.with(imvSource).load(AppInfoUtils.getAppBitmap(context));
            }
            // config may be null at this point and is passed on unchanged.
            VideoPlayUtils.setMenuView(config, ivComment, tvCommentCount, tvPraiseCount, cbPraise, tvWatchCount, imvScan, imvSource, tvSourceName);

            requestBuilder
                    .apply(mOptions)
                    .into(imvSource);

            // A view can have only one parent, so the reused cover is detached from wherever the
            // previous build placed it before it is given to the builder again.
            if (mPlayerCover.getParent() != null) {
                ((ViewGroup) mPlayerCover.getParent()).removeView(mPlayerCover);
            }
            Glide.with(mPlayerCover)
                    .load(item.getVideo_img())
                    .into(mPlayerCover);
            listPlayer.setParam(item);
            int placeCount = item.getScan_num() + item.getDefault_scan_num();
            listPlayer.setTimeAndCount(""+placeCount, item.getVideo_time());
            String video_src = item.getVideo_src();
            // The first transcode entry wins when the list is non-null, non-empty and its url is
            // non-empty; otherwise the item's video_src is played.
            if(null!=item.getTransCode()&&!item.getTransCode().isEmpty()&&!TextUtils.isEmpty(item.getTransCode().get(0).url)){
                video_src = item.getTransCode().get(0).url;
            }
            // Touch gestures are off both inline and in fullscreen, and playback is not cached.
            // The shared play tag plus the adapter position identify this row's player within the
            // list.
            gsyVideoOptionBuilder
                    .setThumbImageView(mPlayerCover)
                    .setIsTouchWiget(false)
                    .setIsTouchWigetFull(false)
                    .setCacheWithPlay(false)
                    .setPlayTag("video_player_list")
                    .setShowFullAnimation(false)
                    .setUrl(video_src)
                    .setPlayPosition(getAdapterPosition())
                    .build(listPlayer);
        }
    }
}
