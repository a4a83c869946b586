/*
 * Holds the devkit's single shared instance and its application context, and exposes storage
 * settings read from the config that ServerConfig keeps. init must set the context before
 * ServerConfig can save or read its stored copy. The storage getters return empty strings while no
 * config is known.
 */
package com.pelnelix.ventures.devkit;

import android.content.Context;

import com.pelnelix.ventures.devkit.pojo.AppConfig;

/**
 * The devkit's process-wide state. init(Context) is called by the screens that use the devkit before
 * anything else of it; it keeps the application context, where the devkit keeps what it fetched
 * (the app config) for the times the server can't be reached.
 */
public class TmDevkit {

    private static final TmDevkit INSTANCE = new TmDevkit();

    private volatile Context context;

    public static TmDevkit getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        // Only the first non-null context is kept, and later calls change nothing. The application
        // context is stored rather than the one passed in, so no activity is held.
        if (context != null && INSTANCE.context == null) {
            INSTANCE.context = context.getApplicationContext();
        }
    }

    /**
     * Which pusher a video live is streamed with: 1 the Huawei pusher, any other the camera
     * streamer. Only the camera streamer is set up in this build.
     */
    public int getLiveType() {
        return 0;
    }

    /** The application context given to init, or null before it. */
    public Context getContext() {
        return context;
    }

    /** The object storage's endpoint from the app config ("" when it names none: the news server's own store). */
    public String getOssEndpoint() {
        // Reads through ServerConfig.storedConfig, so it can answer from the saved copy before any
        // fetch in this process.
        AppConfig.Config config = ServerConfig.storedConfig();
        return config == null || config.endpoint == null ? "" : config.endpoint;
    }

    /** The object storage's bucket from the app config. */
    public String getOssBucketName() {
        AppConfig.Config config = ServerConfig.storedConfig();
        return config == null || config.bucket == null ? "" : config.bucket;
    }

    /** The object storage's token service; the app config names none. */
    public String getOssStsServerUrl() {
        return "";
    }
}
