/*
 * Shows a VideoItem as a card with an inline list player, the app's logo and name, and praise,
 * comment and watch counts. The ViewHolder constructor does the work that does not depend on the
 * item: it finds the views, sizes the player from the screen width, sets up orientation handling
 * and attaches every click listener. Each listener reads mItem when it is clicked, and bind() sets
 * mItem first. onBindViewHolder calls bind() and then reports a show event. bind() fills the
 * counts and icons, reloads the player cover and rebuilds the player options with the item's URL
 * and adapter position.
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

public class VideoRoundCardViewBinder extends ItemViewBinder<VideoItem, VideoRoundCardViewBinder.ViewHolder> {
  public static final String TAG = VideoRoundCardViewBinder.class.getCanonicalName();
  /**
   * Built once per binder and shared by every holder; bind() applies it to the source logo so the
   * logo is cropped to a circle.
   */
  private RequestOptions mOptions = new RequestOptions().transform(new CropCircleTransformation());
  /**
   * Belongs to the binder, not to a holder, so it is created only by the first holder that finds
   * it null. Every later holder reuses that instance, which wraps the first holder's player.
   */
  private OrientationUtils mOrientationUtils;
  @NonNull
  @Override
  protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
     View view = layoutInflater.inflate(R.layout.video_list_round_item_style_card_layout, viewGroup, false);
    return new ViewHolder(view);
  }

  @Override
  protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull VideoItem item) {
    viewHolder.bind(item);
    // This runs on every bind, so a row that scrolls out and back in is reported again.
    VideoUtils.trackShow(item.getVideo_id(), "视频");
  }

  class ViewHolder extends RecyclerView.ViewHolder {
    private ImageView imvScan;
    private TextView tvWatchCount, tvSourceName, tvSourceDate, tvCommentCount, tvPraiseCount;
    private ImageView imvSource, ivComment;
    private CheckBox cbPraise;
    private FcPlayer listPlayer;
    private ImageView mPlayerCover;
    private VideoItem mItem;
    private GSYVideoOptionBuilder gsyVideoOptionBuilder;
    private int themeColor;
    private int ItemWidth;
    ViewHolder(@NonNull View itemView) {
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
      // The cover is created in code rather than inflated, and it is handed to the player as its
      // thumbnail in bind(). That is why bind() must detach it from any earlier parent before
      // reusing it.
      mPlayerCover = new ImageView(itemView.getContext());
      mPlayerCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
      gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
      themeColor = ServerConfig.getThemeColor(itemView.getContext());
      final WindowManager wm = (WindowManager)itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
      int screenWidth = wm.getDefaultDisplay().getWidth();
      // The card width is the screen width minus 24dp of margin.
      ItemWidth = screenWidth - CommonUtils.dip2px(itemView.getContext(), 24);
      ViewGroup.LayoutParams surFaceParams = listPlayer.getLayoutParams();
      // A ratio of 1.77 gives roughly 16:9. For example, a 1080px screen at density 3 gives 1080 -
      // 72 = 1008, and 1008 / 1.77 truncates to 569px.
      surFaceParams.height = (int) (ItemWidth / 1.77);
      listPlayer.setLayoutParams(surFaceParams);
     if(mOrientationUtils == null){
       mOrientationUtils = new OrientationUtils(CommonUtil.scanForActivity(itemView.getContext()), listPlayer);
       // The orientation helper stays off in the list and is switched on only by the fullscreen
       // button below.
       mOrientationUtils.setRotateWithSystem(false);
       mOrientationUtils.setEnable(false);
     }
     listPlayer.enableListMode();
      listPlayer.getFullscreenButton().setOnClickListener(v -> {
        AutoTrackerAgent.onViewClick(v);
        listPlayer.setOpenScreenListener(false);
        mOrientationUtils.setEnable(true);
        // The helper is enabled before fullscreen starts; onQuitFullscreen undoes this by
        // returning to portrait and disabling it again.
        listPlayer.startWindowFullscreen(itemView.getContext(), false, true);
      });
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
        public void onStar(CheckBox cb_praise) {
          // The star request is driven by the checkbox's checked state at the moment of the click.
          new VideoPlayRequest(listPlayer.getContext(),mItem).starVideo(cb_praise.isChecked(), cb_praise, mItem, "视频");
        }

        @Override
        public void onDlna() {
          // Playback is paused before the cast search screen opens. That screen receives
          // video_src, not the transcoded URL that bind() may choose.
          listPlayer.onVideoPause();
          Context context = itemView.getContext();
          Intent intent = new Intent(listPlayer.getContext(),SearchDialogActivity.class);
          intent.putExtra("video_url",mItem.getVideo_src());
          context.startActivity(intent);
        }
      });
      itemView.setOnClickListener(v -> {
          // If this listener were kept, the list player could still react to rotation while
          // another screen is in front. It is also set to null so that the next bind() registers a
          // new one.
          AutoTrackerAgent.onViewClick(v);
          // stop listening for orientation changes before leaving the list
          if (listPlayer.mOrientationEventListener != null
                  && listPlayer.mOrientationEventListener.canDetectOrientation()) {
              listPlayer.mOrientationEventListener.disable();
              listPlayer.mOrientationEventListener = null;
          }
          // Type 2 opens audio details, type 3 opens the audio player with only the theme id, and
          // every other type opens video playback.
          if (mItem.getType() == 2) {
              Intent intent = new Intent();
              Context context = itemView.getContext();
              intent.setClass(context, AudioDetailsActivity.class);
              intent.putExtra("detail", mItem);
              intent.putExtra("moduleName", "音频");
              intent.putExtra("video_id", mItem.getVideo_id());
              context.startActivity(intent);
          } else if (mItem.getType() == 3) {
              Intent intent = new Intent();
              Context context = itemView.getContext();
              intent.setClass(context, AudioPlayActivity.class);
              intent.putExtra("theme_id", mItem.getThemeId());
              context.startActivity(intent);
          } else {
              Intent intent = new Intent();
              Context context = itemView.getContext();
              intent.setClass(context, VideoPlayActivity.class);
              intent.putExtra("detail", mItem);
              intent.putExtra("moduleName", "视频");
              intent.putExtra("video_id", mItem.getVideo_id());
              context.startActivity(intent);
          }

      });
      imvShare.setOnClickListener(v -> {
        AutoTrackerAgent.onViewClick(v);
        VideoUtils.hookShare(v.getContext(), mItem, "视频");
      });
      cbPraise.setOnClickListener(v -> {
        AutoTrackerAgent.onViewClick(v);
        Context context = v.getContext();
        // The checkbox is disabled so repeat taps cannot send overlapping praise requests; bind()
        // enables it again.
        cbPraise.setEnabled(false);
        VideoPlayRequest request = new VideoPlayRequest(context,mItem);
        request.videoPraiseRequest(cbPraise.isChecked(), cbPraise, tvPraiseCount, "视频");
      });
    }

    private void bind(VideoItem item) {
      mItem = item;
      Context context = imvSource.getContext();

      // A missing listener is registered again, with a callback that switches the shared helper on
      // or off. The cast to Activity requires the item view to have an Activity context, or it
      // throws ClassCastException. An existing listener is only disabled.
      if(null == listPlayer.mOrientationEventListener) {
        listPlayer.setOrientation((Activity) itemView.getContext(), true,
                enable -> mOrientationUtils.setEnable(enable));
      }else {
        listPlayer.mOrientationEventListener.disable();
      }
      tvSourceName.setText(AppInfoUtils.getAppName(context));

      tvSourceDate.setText(item.getTime());
      // A positive matrix_id adds the default and real counts, so 10 default plus 3 real shows 13.
      // Otherwise the front-end count thumbsUpNumFront is shown.
      int praiseCount = item.getMatrix_id() > 0 ? item.getDefault_thumbs_up_num() + item.getThumbs_up_num() : item.thumbsUpNumFront;
      tvPraiseCount.setText(String.valueOf(praiseCount));
      Drawable drawable;
      // A non-zero like_id means the user has already praised the item. The selected icon is
      // tinted with the theme color, and the checked state below is kept in step with it.
      if (item.getLike_id() != 0) {
        drawable = cbPraise.getResources().getDrawable(R.mipmap.ic_live_play_praise_selected);
        drawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
      } else {//未点赞
        drawable = cbPraise.getResources().getDrawable(R.mipmap.ic_live_play_right_praise);
      }
      cbPraise.setBackground(drawable);
      cbPraise.setChecked(item.getLike_id() != 0);
      cbPraise.setEnabled(true);
      tvCommentCount.setText(String.valueOf(item.getComment_num()));
      // Watch count is the default count plus the real count. The same sum is computed again for
      // the player overlay.
      int scanCount = item.getDefault_scan_num() + item.getScan_num();
      tvWatchCount.setText(String.valueOf(scanCount));
      RequestBuilder<Drawable> drawableRequestBuilder;
      AppConfig.Config config = AppConfiger.getInstance().getConfig(context);
      // The configured site logo is preferred; if the config is null or has no logo, the app's own
      // icon bitmap is used.
      if (config != null && !TextUtils.isEmpty(config.siteLogo)) {
        drawableRequestBuilder = Glide.with(imvSource).load(config.siteLogo);
      } else {
        drawableRequestBuilder = Glide.with(imvSource).load(AppInfoUtils.getAppBitmap(context));
      }

      // The config passed here may be null, in the same way as in the check above.
      VideoPlayUtils.setMenuView(config,ivComment, tvCommentCount, tvPraiseCount, cbPraise, tvWatchCount, imvScan, imvSource, tvSourceName);
      drawableRequestBuilder.apply(mOptions).into(imvSource);

      //防止插入错位

      if (mPlayerCover.getParent() != null) {
        // A View can have only one parent, so the recycled cover is removed from wherever the
        // previous build attached it.
        ViewGroup vp = (ViewGroup) mPlayerCover.getParent();
        vp.removeView(mPlayerCover);
      }
      Glide.with(mPlayerCover).load(item.getVideo_img()).into(mPlayerCover);
      listPlayer.setParam(mItem);
      int scanNum = item.getScan_num() + item.getDefault_scan_num();
      listPlayer.setTimeAndCount(scanNum+"", item.getVideo_time());
      String url = item.getVideo_src();
      // The first transcode entry's URL wins when it is non-empty; a null or empty list, or a
      // blank first URL, falls back to video_src.
      if(item.getTransCode() != null && !item.getTransCode().isEmpty()){
        if(!TextUtils.isEmpty(item.getTransCode().get(0).url))
          url = item.getTransCode().get(0).url;
      }
      // The builder is reused per holder and rebuilt on each bind. The play tag and adapter
      // position identify which row owns the playing video, and play-time caching is turned off.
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
