/*
 * Every path ends in open, which starts LiveH5Activity with the extras h5_url, live_id and title.
 * A Live2Details supplies its share URL and name, and a LiveDetailsRes supplies its h5LiveUrl and
 * title.
 */
package com.pelbelio.news.mobile.live_xm.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelbelio.news.mobile.live_xm.LiveH5Activity;
import com.pelbelio.news.mobile.live_xm.pojo.Live2Details;
import com.pelbelio.news.mobile.live_xm.pojo.LiveDetailsRes;

/**
 * Opens a live's page.
 */
public class LiveUtils {

    /** The live's page (its share address) in LiveH5Activity, with the live's id. */
    public static void startLiveAndId(Context context, Live2Details live) {
        open(context, live.getShare_url(), live.getId(), live.getName());
    }

    /** A first-version live's page (its h5 address) in LiveH5Activity, with the live's id. */
    public static void startLiveAndId(Context context, LiveDetailsRes live) {
        // Same as startLive, which already sends the id.
        startLive(context, live);
    }

    /** A first-version live's page (its h5 address) in LiveH5Activity. */
    public static void startLive(Context context, LiveDetailsRes live) {
        open(context, live.h5LiveUrl, live.getId(), live.getTitle());
    }

    /**
     * These extra names are the keys LiveH5Activity receives, so renaming one here means renaming
     * it there too.
     */
    static void open(Context context, String url, int id, String title) {
        Intent intent = new Intent(context, LiveH5Activity.class);
        intent.putExtra("h5_url", url);
        intent.putExtra("live_id", id);
        intent.putExtra("title", title);
        // Starting an activity from a non-activity context, such as the application, needs a new
        // task or Android throws.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
