/*
 * Starts the module's pages from any context. The video page is named by a string and the audio
 * pages by class, and each is sent its id extra. A non-Activity context also gets a new task.
 * quitFloat hands off to FloatWindow.
 */
package com.pelbelio.news.mobile.live_xm.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelbelio.news.mobile.live_xm.audio.ui.AudioDetailsActivity;
import com.pelbelio.news.mobile.live_xm.audio.ui.AudioPlayActivity;
import com.pelbelio.news.mobile.live_xm.player.floating.FloatWindow;

/**
 * The module's entries other modules call by name (TV and radio, the scanner): open a video or an
 * audio, or close the floating player.
 */
public class StartVideoDetailUtil {

    /**
     * The video page is named by a string, so this class needs no compile-time reference to it; a
     * wrong name fails only at startActivity, with ActivityNotFoundException.
     */
    private static final String VIDEO_PLAY = "com.pelbelio.news.mobile.live_xm.video.ui.VideoPlayActivity";

    /** Opens the video's detail page. */
    public static void startVideoActivity(Context context, int videoId) {
        Intent intent = new Intent();
        intent.setClassName(context, VIDEO_PLAY);
        intent.putExtra("video_id", videoId);
        intent.putExtra("moduleName", "视频");
        // Starting an activity from an application or service context without
        // FLAG_ACTIVITY_NEW_TASK throws, so only non-Activity contexts get the flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the audio's player page (the audio player's list is the caller's). */
    public static void startAudioDetailsActivity(Context context, int videoId) {
        // The audio detail page is sent the same "video_id" key as the video page, with a
        // different moduleName.
        Intent intent = new Intent(context, AudioDetailsActivity.class);
        intent.putExtra("video_id", videoId);
        intent.putExtra("moduleName", "音频");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens an album's (theme's) page. */
    public static void startAudioActivity(Context context, int themeId) {
        Intent intent = new Intent(context, AudioPlayActivity.class);
        // The album page gets "theme_id" and no moduleName.
        intent.putExtra("theme_id", themeId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Stops and closes the floating video player, if one is open. */
    public static void quitFloat() {
        FloatWindow.quitFloatWindow();
    }
}
