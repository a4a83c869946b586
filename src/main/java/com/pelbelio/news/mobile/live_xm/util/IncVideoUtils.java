/*
 * Sends one increment request for the id and field on the io scheduler, ignoring the result and
 * printing errors.
 */
package com.pelbelio.news.mobile.live_xm.util;

import android.content.Context;

import com.pelbelio.news.mobile.live_xm.network.Api;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Counts a view, share or play of a video or live on the server (field: scan_num, forward_num ...).
 */
public class IncVideoUtils {

    /**
     * The returned Disposable lets a caller cancel the request.
     */
    public static Disposable incVideoScan(Context context, int id, String field) {
        return Api.getInstance().service.incVideoScan(id, field)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                }, Throwable::printStackTrace);
    }
}
