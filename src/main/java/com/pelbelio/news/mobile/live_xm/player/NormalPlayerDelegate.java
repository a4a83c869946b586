/*
 * Binds the player overlay widgets (favourite checkbox, projection button, play-count and duration
 * row, title, loading spinner, pause and watermark ad panels) to an FcPlayer and updates them when
 * the base delegate calls back. init fills the view fields that the other methods read, so it has
 * to run first; hideCustomLoading, showCustomLoading, hidePauseAD and enableListMode check for
 * null, but setParam, changeUiToNormal, changeUiToPreparingShow, showPauseAd and showWaterAd do
 * not. enableListMode and enableTitle only set flags, and setParam reads both before it sets the
 * title. Each ad panel opens ExternalH5Activity with a URL field that is read from the player when
 * the click happens.
 */
package com.pelbelio.news.mobile.live_xm.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.view.ExternalH5Activity;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.pojo.AppConfig;

public class NormalPlayerDelegate extends BasePlayerDelegate {

    private View mBack;
    private CheckBox mCbStar;
    private TextView mTvCount;
    private TextView mTvTime;
    private ImageView imageDlna;
    private PlayerLoadingView loadingView;
    private View mPauseLayout;
    private View mWaterLayout;
    private View mCountsTimeLayout;
    private FcPlayer mGSYVideoPlayer;
    private TextView videoTitle;
    /**
     * Set to true only by enableListMode and never reset here; setParam writes the title only when
     * this and needTitle are both true.
     */
    private boolean listMode = false;
    private boolean needTitle = true;
    /**
     * Read once in the constructor; if it is null, init hides the projection button.
     */
    private AppConfig.Config config;

    public NormalPlayerDelegate(Context context) {
        super(context);
        config = AppConfiger.getInstance().getConfig(context);
    }

    @Override
    protected void init(final Context context, final FcPlayer player) {
        mGSYVideoPlayer = player;
        mCountsTimeLayout = player.findViewById(R.id.ll_counts_time);
        mBack = player.findViewById(R.id.back);
        mTvCount = (TextView) player.findViewById(R.id.tv_counts);
        mTvTime = (TextView) player.findViewById(R.id.tv_time_long);
        mPauseLayout = player.findViewById(R.id.pause_video_ad_layout);
        mWaterLayout = player.findViewById(R.id.water_ad_layout);
        mCbStar = (CheckBox) player.findViewById(R.id.cb_star);
        videoTitle = (TextView) player.findViewById(R.id.tv_video_title);
        loadingView = (PlayerLoadingView) player.findViewById(R.id.loading_constom);
        imageDlna = (ImageView) player.findViewById(R.id.image_dlna);

        // The click only forwards the checkbox to player.onStar; the background swap for the
        // checked state is done by the checked-change listener below.
        mCbStar.setOnClickListener((v) -> {
            AutoTrackerAgent.onViewClick(v);
            player.onStar(mCbStar);
        });
        imageDlna.setOnClickListener((v) -> {
            AutoTrackerAgent.onViewClick(v);
            player.onDlna();
        });
        // The projection button stays visible only when a config exists and projectionSwitch is
        // true; enableListMode also hides it.
        if (config == null || !config.projectionSwitch) {
            imageDlna.setVisibility(View.GONE);
        }

        // When checked, the pressed icon is tinted with the theme colour string through SRC_ATOP;
        // if Color.parseColor rejects that string, the exception is caught and the background is
        // left as it was.
        mCbStar.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                try {
                    int color = Color.parseColor(TMSharedPUtil.getTMThemeColor(mCbStar.getContext().getApplicationContext()));
                    Drawable drawable = mCbStar.getResources().getDrawable(R.mipmap.ic_live_play_title_collect_pressed);
                    drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    mCbStar.setBackground(drawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Drawable drawable = mCbStar.getResources().getDrawable(R.mipmap.ic_live_play_title_collect);
                    mCbStar.setBackground(drawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The close text only hides the pause panel; opening the page is handled by the panel's
        // own click listener.
        TextView mTextCliseAd = (TextView) mPauseLayout.findViewById(R.id.text_close_ad);
        mTextCliseAd.setOnClickListener((v) -> {
            AutoTrackerAgent.onViewClick(v);
            mPauseLayout.setVisibility(View.GONE);
        });

        //设置点击图片
        mPauseLayout.setOnClickListener((v) -> {
            AutoTrackerAgent.onViewClick(v);
            Intent external = new Intent(context, ExternalH5Activity.class);
            external.putExtra("h5_url", player.pauseExternal);
            context.startActivity(external);
            mPauseLayout.setVisibility(View.GONE);
        });

        TextView mWaterClose = (TextView) mWaterLayout.findViewById(R.id.text_remark_close_ad);
        mWaterClose.setOnClickListener((v) -> {
            AutoTrackerAgent.onViewClick(v);
            mWaterLayout.setVisibility(View.GONE);
        });
        // Unlike the pause panel, the watermark panel stays visible after its page is opened.
        mWaterLayout.setOnClickListener((v) -> {
            AutoTrackerAgent.onViewClick(v);
            Intent external = new Intent(context, ExternalH5Activity.class);
            external.putExtra("h5_url", player.waterExternal);
            context.startActivity(external);
        });
    }


    @Override
    public void enableTitle(boolean show) {
        this.needTitle = show;
    }

    @Override
    protected void hideCustomLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
            loadingView.stop();
        }
    }

    @Override
    protected void showCustomLoading() {
        // Hiding first stops any running animation, so a repeated call restarts the loading view
        // rather than starting it twice.
        hideCustomLoading();
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
        }
    }

    @Override
    protected void setParam(VideoItem item) {
        // A null item or a star_id of 0 unchecks the box; setChecked fires the checked-change
        // listener from init, which swaps the background.
        if (item != null && item.getStar_id() != 0) {
            mCbStar.setChecked(true);
        } else {
            mCbStar.setChecked(false);
        }
        if (item != null) {
            // The title is written only in list mode with titles enabled, so in other modes it
            // keeps its earlier text.
            if (listMode && needTitle) {
                videoTitle.setText(item.getVideo_title());
            }
        }
    }

    /**
     * 恢复正常态的UI
     */
    @Override
    protected void changeUiToNormal() {
        // The counts and time row is shown only while the player is in a playing state.
        if (mGSYVideoPlayer.isInPlayingState()) {
            mCountsTimeLayout.setVisibility(View.VISIBLE);
        } else {
            mCountsTimeLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 准备从头播放时正在缓存的UI
     */
    @Override
    protected void changeUiToPreparingShow() {
        mCountsTimeLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void release() {
    }

    @Override
    protected void setTimeAndCount(String totalTime, String count) {
        // The first argument is formatted as a play count and the second is shown as-is in the
        // time view; above 9999 the count becomes tens of thousands with one decimal, e.g.
        // "123456" gives "12" + "." + "3" + "万次" = "12.3万次", while "980" gives "980次". A null
        // first argument throws inside the try, so the count text is set to "".
        String videoCount = "";
        try {
            if (totalTime.length() > 4) {
                videoCount = totalTime.substring(0, totalTime.length() - 4) + ".";
                videoCount += totalTime.substring(totalTime.length() - 4, totalTime.length() - 3);
                videoCount += "万次";
            } else {
                videoCount = totalTime + "次";
            }
        } catch (Exception e) {
        }

        if (mTvCount != null) {
            mTvCount.setText(videoCount);
        }
        if (mTvTime != null) {
            mTvTime.setText(count);
        }
    }

    @Override
    protected void showPauseAd(String url, String text) {//暂停广告展示
        mPauseLayout.setVisibility(View.VISIBLE);
        ImageView imageAd = (ImageView) mPauseLayout.findViewById(R.id.image_ad);
        Glide.with(mPauseLayout)
                .load(url)
                .into(imageAd);
    }

    @Override
    protected void hidePauseAD() {//隐藏暂停广告
        if (mPauseLayout != null) {
            mPauseLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void showWaterAd(String url, String text) {//水印广告展示
        mWaterLayout.setVisibility(View.VISIBLE);
        ImageView imageRemarkAd = (ImageView) mWaterLayout.findViewById(R.id.image_remark_ad);
        Glide.with(mWaterLayout)
                .load(url)
                .into(imageRemarkAd);
    }


    @Override
    protected void enableListMode() {
        // Hides the back, favourite and projection controls, and sets the flag that lets setParam
        // fill the title.
        listMode = true;
        if (mBack != null) {
            mBack.setVisibility(View.GONE);
        }
        if (mCbStar != null) {
            mCbStar.setVisibility(View.GONE);
        }
        if (imageDlna != null) {
            imageDlna.setVisibility(View.GONE);
        }
    }
}
