/*
 * Opens a discover service by handing its fields to AppUtil.clickService, which picks web page,
 * native screen or mini program from form.
 */
package com.pelnelix.ventures.tm_discover.common;

import android.content.Context;

import com.pelnelix.ventures.tm_discover.pojo.Plates;
import com.quavovik.tm_own_find.utils.AppUtil;

/**
 * 打开一项服务：与发现页的服务相同（网页、原生页面或小程序）
 */
public class NavigateUtils {

    public static void navigate(Context context, Plates.Service service) {
        // The numeric id is passed on as a string.
        AppUtil.clickService(context, service.form, String.valueOf(service.serviceId), service.serviceName,
                service.url, service.androidSrc, service.param);
    }
}
