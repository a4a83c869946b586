/*
 * Shows or hides a card's menu views by the site's config flags. Each flag drives its pair of
 * views through show.
 */
package com.pelbelio.news.mobile.live_xm.video.utils;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelix.ventures.devkit.pojo.AppConfig;

/**
 * What a video or audio card shows under it, by the site's config: the comment, like and view
 * counts, and the site's logo and name. Without a config the layout stays as it is.
 */
public class VideoPlayUtils {

    public static void setMenuView(AppConfig.Config config, ImageView ivComment, TextView tvCommentCount,
                                   TextView tvPraiseCount, CheckBox cbPraise, TextView tvWatchCount, ImageView imvScan,
                                   ImageView imvSource, TextView tvSourceName) {
        // Since nothing changes without a config, the views keep whatever visibility the layout or
        // an earlier call gave them.
        if (config == null) {
            return;
        }
        show(config.isEnableCommentNum, ivComment, tvCommentCount);
        show(config.isEnableLikeNum, tvPraiseCount, cbPraise);
        show(config.isEnableScanNum, tvWatchCount, imvScan);
        show(config.isShowLogoAndName, imvSource, tvSourceName);
    }

    /**
     * Uses GONE, not INVISIBLE, so a hidden view frees its space. Null views are skipped, so a
     * card that lacks one of them can pass null.
     */
    private static void show(boolean shown, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(shown ? View.VISIBLE : View.GONE);
            }
        }
    }
}
