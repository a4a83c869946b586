/*
 * Fires two independent requests on the io scheduler and handles their answers on the main thread.
 * One saves the app config and sets the optional menu view's visibility; the other writes the
 * access key into the store that ServerConfig reads. Neither request waits for the other, and
 * errors are only printed.
 */
package com.ixnevex.tvlive2;

import android.content.Context;
import android.view.View;

import com.ixnevex.tvlive2.data.AppConfiger;
import com.ixnevex.tvlive2.network.Api;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tools.TMSharedP;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the module's settings when a TV or radio screen opens: the app config (cast switch, album
 * menu) kept in AppConfiger, and the access key play addresses carry.
 */
public class TvRadioUtils {
    private static final int CONFIG_ID = 1;

    /** menu, when given, is the album menu: shown only when the config's is_show_program is 1. */
    public static void getConfig(Context context, View menu) {
        // Both stores are written through the application context rather than the calling
        // screen's.
        Context app = context.getApplicationContext();
        Api.getInstance().service.getAppConfig(CONFIG_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A missing data or config skips both the save and the menu change, so the
                    // earlier stored config and the menu's current visibility stay as they were.
                    AppConfig.Config config = result.data == null ? null : result.data.config;
                    if (config == null) return;
                    AppConfiger.getInstance().saveConfig(app, config);
                    if (menu != null) menu.setVisibility(config.showMenu == 1 ? View.VISIBLE : View.GONE);
                }, Throwable::printStackTrace);
        Api.getInstance().service.getTvRadioAppConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Only a non-null key is written; otherwise the previous key stays, and
                    // getAccessKey returns an empty string if no key was ever stored.
                    if (result.data != null && result.data.access_key != null) {
                        TMSharedP.putString(app, ServerConfig.SP_NAME, ServerConfig.ACCESS_KEY, result.data.access_key);
                    }
                }, Throwable::printStackTrace);
    }
}
