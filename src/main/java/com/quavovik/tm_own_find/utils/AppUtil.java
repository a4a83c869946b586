/*
 * Static helpers that turn a tapped service into statistics events and navigation. clickService is
 * the main path: it posts a click event and a page-begin event to the default EventBus, then
 * either calls goWxApp (form 2) or starts a page activity. That activity's extras are built from
 * the form, the URL and the JSON params. The URL query helpers, getValueByName and the flag checks
 * built on it, choose between the normal and the auto-full-screen page. goApp, goToMarket and
 * isAppInstalled launch another installed app by package name, or open its store page when it is
 * not installed.
 */
package com.quavovik.tm_own_find.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.event.TMDataStatisticsEvent;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.quavovik.tm_own_find.view.FindThreeFragmentActivity;
import com.quavovik.tm_own_find.view.FindThreeFragmentAutoFullActivity;
import com.quavovik.tm_own_find.view.discover_new.bean.DiscoverBannerItem;
import com.quavovik.tm_own_find.view.discover_new.bean.DiscoverModelItem;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 应用工具类
 */
public class AppUtil {

    /**
     * A null or JSON-null params object returns at once. Otherwise "username" and "type" must be
     * present, because Gson's get returns null for a missing key and the getAs call then throws.
     */
    public static void goWxApp(Context context, JsonObject params) {
        if (params == null || params.isJsonNull()) {
            return;
        }
        String userName = params.get("username").getAsString();
        // "path" is optional and defaults to an empty string when absent.
        String path = params.has("path") ? params.get("path").getAsString() : "";
        int type = params.get("type").getAsInt();
        // The listener only logs the outcome; a failure or cancel is not passed back to the
        // caller.
        TMShareUtil.getInstance(context).goWXApp(userName, path, type, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.i("sharemm4","拉起小程序完成");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.i("sharemm4","拉起小程序失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.i("sharemm4","拉起小程序取消");
            }
        });
    }

    /**
     * 是否是全屏模式
     *
     * @param url
     * @return
     */
    public static boolean isAutoFull(String url) {
        // Only the exact value "1" counts. For example, "isAutoFull=true" or "isAutoFull=0" both
        // give false.
        String value = getValueByName(url, "isAutoFull");
        return "1".equals(value);
    }

    /**
     * 是否增强JS
     *
     * @param url
     * @return
     */
    public static boolean isNewJS(String url) {
        // Both spellings of the query key are checked, and either one set to "1" is enough.
        String isNewJS = getValueByName(url, "isNewJS");
        String isnewjs = getValueByName(url, "isnewjs");
        return ("1".equals(isNewJS) || "1".equals(isnewjs));
    }

    /**
     * 从url中截取对应参数名称的内容
     *
     * @param url
     * @param name
     * @return
     */
    public static String getValueByName(String url, String name) {
        // Everything after the first '?' is kept. For "a.html?x=1&isAutoFull=1" this gives
        // "x=1&isAutoFull=1", which splits into "x=1" and "isAutoFull=1", and the second yields
        // "1". With no '?', indexOf returns -1, so the whole url is scanned.
        url = url.substring(url.indexOf("?") + 1);
        String[] split = url.split("&");
        String value = "";
        for (String s : split) {
            // The first segment that contains the name wins, and the loop stops there; the value
            // is that segment with "name=" removed.
            if (s.contains(name)) {
                value = s.replace(name + "=", "");
                break;
            }
        }
        // Returns "" when no segment matches, which the flag checks above read as false.
        return value;
    }

    /**
     * 上报页面停留时长
     * @param id 模块或者服务id
     * @param name 模块或者服务名称
     * @param state 状态 1-开始 其他-结束
     */
    public static void reportPageDurationEvent(String id, String name, int state) {
        //定义事件类型对象
        TMDataStatisticsEvent tmDataStatisticsEvent = new TMDataStatisticsEvent();

        // The outer object carries the event id and a begin or end type. The detail fields are
        // serialized separately and stored inside it as a JSON string, not as a nested object.
        JsonObject dataObj = new JsonObject();
        dataObj.addProperty(TMDataStatisticsEvent.KEY_EVENT_ID, "APS0007");
        // Only state 1 marks a page start; any other value, including 0 or 2, is sent as a page
        // end.
        if (state == 1) {
            dataObj.addProperty(TMDataStatisticsEvent.KEY_EVENT_TYPE, TMDataStatisticsEvent.EVENT_TYPE_PAGE_BEGIN);
        }else{
            dataObj.addProperty(TMDataStatisticsEvent.KEY_EVENT_TYPE, TMDataStatisticsEvent.EVENT_TYPE_PAGE_END);
        }
        JsonObject eventDatasObj = new JsonObject();
        eventDatasObj.addProperty("EventCode", "APS0007");
        eventDatasObj.addProperty("EventName", "服务页停留时长");
        eventDatasObj.addProperty("PageType", "服务");
        eventDatasObj.addProperty("ServiceId", id);
        eventDatasObj.addProperty("ServiceName", name);

        dataObj.addProperty(TMDataStatisticsEvent.KEY_EVENT_DATA, new Gson().toJson(eventDatasObj));

        //将事件内容转成JSON字符串
        tmDataStatisticsEvent.setData(new Gson().toJson(dataObj));
        // Posting only hands the event to the default EventBus; any delivery or upload is up to
        // its subscribers.
        EventBus.getDefault().post(tmDataStatisticsEvent);
    }

    /**
     * 点击服务时上报埋点信息，提供id和名称
     * @param id 模块或者服务id
     * @param name 模块或者服务名称
     */
    public static void reportClickServiceEvent(String id, String name){
        //定义事件类型对象
        TMDataStatisticsEvent tmDataStatisticsEvent = new TMDataStatisticsEvent();

        JsonObject dataObj = new JsonObject();
        // Same layout as the duration event, but with its own fixed id and the normal event type
        // instead of a page begin or end.
        dataObj.addProperty(TMDataStatisticsEvent.KEY_EVENT_ID, "30001");
        dataObj.addProperty(TMDataStatisticsEvent.KEY_EVENT_TYPE, TMDataStatisticsEvent.EVENT_TYPE_NORMAL);

        JsonObject eventDatasObj = new JsonObject();
        eventDatasObj.addProperty("EventCode", "30001");
        eventDatasObj.addProperty("EventName", "点击服务");
        eventDatasObj.addProperty("PageType", "服务");
        eventDatasObj.addProperty("ServiceId", id);
        eventDatasObj.addProperty("ServiceName", name);

        dataObj.addProperty(TMDataStatisticsEvent.KEY_EVENT_DATA, new Gson().toJson(eventDatasObj));

        //将事件内容转成JSON字符串
        tmDataStatisticsEvent.setData(new Gson().toJson(dataObj));
        EventBus.getDefault().post(tmDataStatisticsEvent);
    }

    /**
     * 上报埋点信息，模块数据
     *
     * @param modelItem
     */
    public static void clickService(Context context, DiscoverModelItem modelItem){
        clickService(context, modelItem.getForm(), String.valueOf(modelItem.getId()), modelItem.getModelName(),
                modelItem.getUrl(), modelItem.getAndroidInfo(), modelItem.getParam());
    }

    /**
     * 上报埋点信息，轮播图数据
     * @param bannerItem
     */
    public static void clickService(Context context, DiscoverBannerItem bannerItem) {
        // For banners, the service name comes from getXBannerTitle rather than a model name.
        clickService(context, bannerItem.getForm(), String.valueOf(bannerItem.getId()), bannerItem.getXBannerTitle(),
                bannerItem.getUrl(), bannerItem.getAndroidInfo(), bannerItem.getParam());
    }

    /**
     * 上报埋点以及页面跳转
     * @param context
     * @param form 跳转方式 0地址跳转 2小程序 1原生
     * @param id 服务id
     * @param name 服务名称
     * @param url 服务url地址，不带http/https前缀时拼接服务器地址
     * @param androidInfo 服务原始android地址
     * @param params 参数
     */
    public static void clickService(Context context, int form, String id, String name, String url, String androidInfo,
                                    JsonObject params) {

        // Both events are posted before any navigation, so they are sent even if the launch that
        // follows throws.
        reportClickServiceEvent(id, name);
        reportPageDurationEvent(id, name, 1);

        // Form 2 leaves through goWxApp and starts no activity here.
        if (2 == form) {

            goWxApp(context, params);

        } else {
            Intent intent;
            Gson gson = new Gson();
            // This is the default target. Only form 0 with isAutoFull set in the URL switches it
            // to the full-screen activity.
            intent = new Intent(context, FindThreeFragmentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("model_id", id);
            bundle.putString("model_name", name);
            if (form == 0) {
                bundle.putInt("type", 2);
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    bundle.putString("url", TMServerConfig.BASE_URL + url);
                } else {
                    bundle.putString("url", url);
                }
                // The check runs on the final, prefixed URL, so the flag is read from the same
                // address that is opened.
                if (AppUtil.isAutoFull(bundle.getString("url"))) {
                    intent = new Intent(context, FindThreeFragmentAutoFullActivity.class);
                }
                bundle.putString("param", gson.toJson(params));
            } else if (1 == form) {
                bundle.putString("url", androidInfo);
                bundle.putString("param", gson.toJson(params));
                bundle.putInt("type", 1);
            }
            // A form other than 0, 1 or 2 still starts the default activity, with only model_id
            // and model_name in its extras.
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * 拉起app
     * @param context 上下文
     * @param params 参数 包名
     */
    public static void goApp(Context context, JsonObject params) {
        // Requires a "package" key. If the package is installed, its launch intent is started;
        // otherwise the store page is opened.
        if (params == null || params.isJsonNull()) {
            return;
        }
        String pathName = params.get("package").getAsString();//包名
        if (isAppInstalled(context, pathName)) {//判断手机是否已安装，已安装直接启动
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(pathName));
        } else {
            goToMarket(context, pathName);
        }
    }

    /**
     * 应用商店跳转
     * @param packageName 包名
     */
    public static void goToMarket(Context context, String packageName) {
        try {

            // Builds a market: details URI for the package. Any exception, such as no app handling
            // the scheme, is caught and ignored, so the call then has no visible effect.
            Uri uri = Uri.parse("market://details?id="+packageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW,uri);
            context.startActivity(goToMarket);

        } catch (Exception e) {}
    }

    /**
     * 判断是手机否安装app，包名
     *
     * @param packageName 包名，非类名
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws when the package is not installed; that exception is caught
            // and turned into false.
            context.getPackageManager().getPackageInfo(packageName, 0);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
