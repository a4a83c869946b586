/*
 * Prepares a list row that plays a news video inline: the constructor finds the row's
 * NewsItemPlayer, sizes it to a fixed aspect ratio from the screen width and wires fullscreen
 * entry and exit. bindView then fills the player for one Information item, loading its image as
 * the cover and building the player options with the item's video URL. Rotation handling is held
 * in one OrientationUtils. It is switched on only while fullscreen is active and switched back off
 * when the player leaves fullscreen.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.widget.NewsItemPlayer;

public abstract class BaseVideoViewHolder extends RecyclerView.ViewHolder {

    public static final String TAG = BaseVideoViewHolder.class.getName();

    private GSYVideoOptionBuilder gsyVideoOptionBuilder;
    private OrientationUtils mOrientationUtils;

    private ImageView mPlayerCover;

    private NewsItemPlayer newsPlayer;

    public BaseVideoViewHolder(View itemView) {
        super(itemView);

        // The cover view is built in code rather than taken from the layout, so it belongs only to
        // the player's thumbnail slot.
        mPlayerCover = new ImageView(itemView.getContext());
        mPlayerCover.setScaleType(ImageView.ScaleType.FIT_XY);

        gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
        newsPlayer = itemView.findViewById(R.id.news_player);

        // Rotation starts disabled so the row stays portrait in the list; the fullscreen button
        // enables it and the quit callback disables it again.
        if (mOrientationUtils == null) {
            mOrientationUtils = new OrientationUtils(CommonUtil.scanForActivity(itemView.getContext()), newsPlayer);
            mOrientationUtils.setRotateWithSystem(false);

            //关闭旋转
            mOrientationUtils.setEnable(false);
        }

        WindowManager wm = (WindowManager) itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
        // Player width is the display width minus 27dp of horizontal spacing. Height is that width
        // divided by 1.77, near 16:9. For example, on a 1080 px screen where 27dp converts to 81
        // px, the width is 999 and the height is (int)(999 / 1.77) = 564.
        int screenWidth = wm.getDefaultDisplay().getWidth() - UIUtils.dip2px(itemView.getContext(), 27F);

        ViewGroup.LayoutParams layoutParams = newsPlayer.getLayoutParams();
        layoutParams.height = (int) (screenWidth / 1.77);
        newsPlayer.setLayoutParams(layoutParams);


        newsPlayer.getFullscreenButton().setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            mOrientationUtils.setEnable(true);
            newsPlayer.startWindowFullscreen(itemView.getContext(), false, true);
            newsPlayer.showBackIcon();
        });

        newsPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onQuitFullscreen(String s, Object... objects) {
                //退出全屏时设置为竖屏
                mOrientationUtils.backToProtVideo();
                mOrientationUtils.setEnable(false);
                newsPlayer.showBackIcon();
                super.onQuitFullscreen(s, objects);
            }
        });
    }

    public void bindView(Information information) {
        if (information == null) {
            return;
        }
        newsPlayer.setParams(information);

        // A View can have only one parent, so the reused cover is detached from the previous
        // item's player before the builder attaches it again; adding it while still attached would
        // throw IllegalStateException.
        if (mPlayerCover.getParent() != null) {
            ((ViewGroup) mPlayerCover.getParent()).removeView(mPlayerCover);
        }
        Glide.with(mPlayerCover).load(information.informationImg).into(mPlayerCover);

        // Items without videoInfo get an empty URL instead of null.
        String url = "";
        if (information.videoInfo != null) {
            url = information.videoInfo.videoSrc;
        }
        // The play tag and adapter position let the player library tell which list row owns the
        // current playback; touch gestures are turned off in both inline and fullscreen mode, and
        // controls hide after 3000 ms.
        gsyVideoOptionBuilder
                .setThumbImageView(mPlayerCover)
                .setIsTouchWiget(false)
                .setIsTouchWigetFull(false)
                .setCacheWithPlay(false)
                .setPlayTag(TAG)
                .setShowFullAnimation(false)
                .setUrl(url)
                .setPlayPosition(getAdapterPosition())
                .setDismissControlTime(3000)
                .build(newsPlayer);
    }
}
