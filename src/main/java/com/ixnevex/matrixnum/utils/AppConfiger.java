/*
 * Keeps one shared AppConfig.Config, held in memory and saved as JSON in the "matrix_news_config"
 * preferences file. saveConfig updates the in-memory copy at once and writes it to storage on an
 * IO thread. getConfig returns the in-memory copy, or parses the stored JSON when none is held
 * yet.
 */
package com.ixnevex.matrixnum.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tools.TMSharedP;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class AppConfiger {


  private static final String SP_NAME = "matrix_news_config";

  private static final String CONFIG = "config";

  private AppConfig.Config mConfig;

  private AppConfiger() {}
  public static AppConfiger getInstance() {
    return SingletonHolder.INSTANCE;
  }


  private static class SingletonHolder {
    private static final AppConfiger INSTANCE = new AppConfiger();
  }

@SuppressLint("CheckResult")
public void saveConfig(final Context context, AppConfig.Config config) {
    mConfig = config;


    // The write runs off the calling thread, so a getConfig right after this call still sees the
    // new value through mConfig before the write finishes.
    Observable.create(emitter -> {
      String s = new Gson().toJson(config);
      TMSharedP.putString(context,SP_NAME,CONFIG, s);
      emitter.onNext(true);
    })
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe(result -> {
          Log.d("info", "save complete ");
        });

  }

  public AppConfig.Config getConfig(Context context) {
    // If parsing yields null, mConfig stays null and the next call reads storage again.
    if (mConfig == null) {
      String string = TMSharedP.getString(context, SP_NAME, CONFIG);
      mConfig = (new Gson().fromJson(string, AppConfig.Config.class));
    }
    return  mConfig;
  }
}
