/*
 * Fills ServerConfig's static fields from two sources. getConfig fetches the server's key/value
 * settings, and apply maps each known key to a field. getSpace reads the line spacing from the
 * locally stored base config. Nothing is handed back to callers; readers see new values the next
 * time they read ServerConfig, so anything read before the request finishes sees the earlier
 * values.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.ixnevex.matrixnum.bean.BottomConfig;
import com.ixnevex.matrixnum.bean.MatrixConfig;
import com.ixnevex.matrixnum.bean.TemplateConf;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import io.reactivex.schedulers.Schedulers;

/** Reads the module's settings into ServerConfig: the server's settings and the base config's line spacing. */
public class MediaGetConfig {

    /** Fetches the module's settings (getSetting) and keeps the ones the lists read. */
    public static void getConfig() {
        Api.getInstance().service.getSetting()
                .subscribeOn(Schedulers.io())
                .subscribe(MediaGetConfig::apply, Throwable::printStackTrace);
    }

    static void apply(MatrixConfig config) {
        if (config == null || config.getData() == null) return;
        for (MatrixConfig.DataBean data : config.getData()) {
            try {
                // String.valueOf turns a null key into "null", which matches no case, so a missing
                // key is skipped rather than throwing.
                switch (String.valueOf(data.getKey())) {
                    case "content_statistics_show":
                        // Most values are integer flags. A non-numeric value throws
                        // NumberFormatException, which the catch below absorbs.
                        ServerConfig.showStatistics = Integer.parseInt(data.getValue());
                        break;
                    case "recommend_scan_num_show":
                        ServerConfig.showScanNum = Integer.parseInt(data.getValue());
                        break;
                    case "recommend_issue_num_show":
                        ServerConfig.showRecommendNum = Integer.parseInt(data.getValue());
                        break;
                    case "weixin":
                        ServerConfig.showShareIcon = Integer.parseInt(data.getValue());
                        break;
                    case "qa":
                        ServerConfig.showSendQuestion = Integer.parseInt(data.getValue());
                        break;
                    case "area_code":
                        ServerConfig.areaCode = data.getValue();
                        break;
                    case "type_show":
                        ServerConfig.isShowClassType = Integer.parseInt(data.getValue()) == 1;
                        break;
                    case "template_conf":
                        // This value is itself JSON, and only its style field is kept.
                        ServerConfig.imageStyle = new Gson().fromJson(data.getValue(), TemplateConf.class).style;
                        break;
                    default:
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /** The base config's text line spacing (kept when below 1). */
    public static void getSpace(Context context) {
        // Gson returns null for a null or empty string, which the next check handles.
        BottomConfig config = new Gson().fromJson(TMSharedPUtil.getTMBaseConfigString(context), BottomConfig.class);
        // textLineSpace is a line-height multiplier for setLineSpacing. Values below 1 would
        // squeeze lines together, so they leave the current value in place.
        if (config != null && config.textLineSpace >= 1) ServerConfig.textViewLineSpance = config.textLineSpace;
    }
}
