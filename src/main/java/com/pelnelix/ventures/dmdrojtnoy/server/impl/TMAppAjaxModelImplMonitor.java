/*
 * Wraps a fresh TMAppAjaxModelImpl to post a monitor log entry. The given error JSON object is
 * converted to text and sent as the request body.
 */
package com.pelnelix.ventures.dmdrojtnoy.server.impl;

import android.content.Context;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;

/**
 * Sends the monitor log of a failed start-up request.
 */
public class TMAppAjaxModelImplMonitor {

    private final TMAppAjaxModelImpl model;

    private TMAppAjaxModelImplMonitor(Context context) {
        model = TMAppAjaxModelImpl.getInstance(context);
    }

    public static TMAppAjaxModelImplMonitor getInstance(Context context) {
        return new TMAppAjaxModelImplMonitor(context);
    }

    public void addMonitorApplog(JsonObject errorInfo, RxStringCallback callback) {
        // A null errorInfo throws here, before any request is made.
        model.addMonitorApplog(errorInfo.toString(), callback);
    }
}
