package com.pelbelio.news.mobile.live_xm.video.utils;

import android.content.Context;

import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.new_live.viewbinder.Live2BigBinder;
import com.pelbelio.news.mobile.live_xm.pojo.Live2Details;
import com.pelbelio.news.mobile.live_xm.video.pojo.VideoTitle;
import com.pelbelio.news.mobile.live_xm.video.viewbinder.VideoTitleBinder;
import com.pelnelix.ventures.devkit.ServerConfig;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.log.TMLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The video and live module's set-up: its config, the binders of its lists, and its statistics.
 */
public class VideoUtils {

    private static final String TAG = "VideoUtils";

    /** Readies the devkit the module's config comes through. */
    public static void initModule(Context context) {
        TmDevkit.init(context);
    }

    /** Fetches the app config, keeps it for the module (AppConfiger) and answers on the main thread. */
    public static Disposable initConfig(Context context, ConfigCallBack callBack) {
        Context app = context.getApplicationContext();
        return ServerConfig.getAppConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appConfig -> {
                    saveConfig(app, appConfig.config);
                    callBack.onSuccess(AppConfiger.getInstance().getConfig(app));
                }, throwable -> {
                    throwable.printStackTrace();
                    callBack.onFailder();
                });
    }

    private static void saveConfig(Context context, com.pelnelix.ventures.devkit.pojo.AppConfig.Config config) {
        if (config != null) {
            AppConfiger.getInstance().saveConfig(context, config);
        }
    }

    /** A live in a list: its big card. */
    public static void registerLive(MultiTypeAdapter adapter) {
        adapter.register(Live2Details.class, new Live2BigBinder());
    }

    /** A section header with its "more" link. */
    public static void registerTitle(MultiTypeAdapter adapter) {
        adapter.register(VideoTitle.class, new VideoTitleBinder());
    }

    /** Records that an item was shown. */
    public static void trackShow(int id, String type) {
        TMLog.i(TAG, "show " + type + " " + id);
    }

    /** Records a finished share to a platform. */
    public static void share(int id, String platform, String type) {
        TMLog.i(TAG, "share " + type + " " + id + " to " + platform);
    }
}
