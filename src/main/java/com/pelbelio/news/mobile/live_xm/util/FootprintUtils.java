/*
 * One call posts a footprint: it reads the stored user, builds a Star whose JSON becomes the
 * footprint's parameter, and sends the request on the io scheduler, logging success and printing
 * errors.
 */
package com.pelbelio.news.mobile.live_xm.util;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.pelbelio.news.mobile.live_xm.pojo.Star;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tm_qing_news.network.Api;

import io.reactivex.schedulers.Schedulers;

/**
 * Records a video or audio the member opened in the member's footprints (the user centre's
 * history), through the news service's footprint call.
 */
public class FootprintUtils {

    /** Type of a video footprint (news 1, pictures 2). */
    private static final int TYPE_VIDEO = 3;

    public static void addFcvideoFootprint(Context context, int videoId, String title, String keyword, String thumbnail) {
        TMUser tmUser = TMSharedPUtil.getTMUser(context);
        // Signed-out users, with no stored user or member id 0, are skipped without a login
        // prompt, unlike CommonUtils.toLogin.
        if (tmUser == null || tmUser.getMember_id() == 0) return;
        Star star = new Star();
        star.videoId = videoId;
        // The Disposable from subscribe is not kept, so nothing cancels the request.
        Api.getInstance().service.addFootprint(videoId, tmUser.getMember_id(), title, null, thumbnail, "fcvideo", 1,
                        new Gson().toJson(star), TYPE_VIDEO)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> Log.d("FootprintUtils", "footprint " + videoId),
                        Throwable::printStackTrace);
    }
}
