package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.util.Log;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.Star;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Tools to record browsing history
 * 
 * 浏览记录工具
 */
public class FootprintUtils {

    /**
     * Add an outer chain browsing history
     * 
     * 增加一条外链浏览记录
     * 
     * @param context  Context
     * @param infoId   News Object ID
     * @param title    Value sent in the keyword slot of the request
     * @param h5url    Show the page address of the article
     */
    public static void addExtUrlFootprint(Context context, int infoId, String title, String h5url) {
        // Guests are never recorded: a missing user or member id 0 returns before any request is
        // built.
        TMUser tmUser = TMSharedPUtil.getTMUser(context);
        if (tmUser == null || tmUser.getMember_id() == 0) return;

        Star star = new Star();
        star.h5url = h5url;
        // Marks the serialized Star as an external link; this is the only field besides h5url set
        // on it.
        star.extUrl = 1;
        String starStr = JsonUtils.toJson(star);
        // The title goes into the keyword slot and the title and h5url slots stay null; the final
        // type is always 1 here.
        Api.getInstance().service.addFootprint(infoId, tmUser.getMember_id(), null, null, null, title, 1, starStr, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> Log.e("FootprintUtils", "msg : " + result.message),
                        Throwable::printStackTrace);
    }

    /**
     * 增加图集浏览记录方法
     * @param star          浏览记录数据
     * @param infoId        内容ID
     * @param context       Context
     * @param fc            1 为 fcinformation, 其他为 themeinformation
     * @param title         标题
     * @param h5url         页面地址
     */
    public static void addPicFootprint(Star star, int infoId, Context context, int fc, String title, String h5url) {
        addFootprint(star, 1, infoId, context, fc, title, h5url);
    }

    /**
     * 增加新闻浏览记录方法
     * @param star      浏览记录数据
     * @param infoId    内容ID
     * @param context   Context
     * @param fc        1 为 fcinformation, 其他为 themeinformation
     * @param title     标题
     * @param h5url     页面地址
     */
    public static void addNewsFootprint(Star star, int infoId, Context context, int fc, String title, String h5url) {
        addFootprint(star, 2, infoId, context, fc, title, h5url);
    }

    /**
     * Shared by the picture (type 1) and news (type 2) entry points. Unlike addExtUrlFootprint,
     * only a null user stops the call, so member id 0 is still sent.
     */
    private static void addFootprint(Star star, int type, int infoId, Context context, int fc, String title, String h5url) {
        TMUser tmUser = TMSharedPUtil.getTMUser(context);
        if (tmUser == null) return;

        String keyword = fc == 1 ? "fcinformation" : "themeinformation";
        String starStr = JsonUtils.toJson(star);
        // The server type is the swap of the local one: picture 1 sends 2, news 2 sends 1.
        int types = type == 1 ? 2 : 1;

        // The result is observed on the io scheduler, so neither callback may touch views.
        Api.getInstance().service.addFootprint(infoId, tmUser.getMember_id(), title, h5url, null, keyword, 1, starStr, types)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(result -> Log.e("FootprintUtils", "msg : " + result.message),
                        e -> {
                            Log.e("FootprintUtils", "观看历史失败");
                            e.printStackTrace();
                        });
    }
}
