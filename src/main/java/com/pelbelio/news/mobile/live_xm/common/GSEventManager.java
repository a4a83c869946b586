/*
 * Builds statistics events for adding and deleting comments and posts them on the default EventBus
 * to whatever subscribes to TMFCDataStatisticsEvent. Each method puts the event code, name and
 * page type into an inner JSON object and serializes it to a string. That string is stored as a
 * property of an outer object holding the event id and type. The outer object is serialized again
 * as the event data, so the payload is JSON carrying a JSON string. One instance is created lazily
 * under a class lock and holds only the application context.
 */
package com.pelbelio.news.mobile.live_xm.common;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.event.TMFCDataStatisticsEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 个推统计事件发送管理对象
 */

public class GSEventManager {

    private static GSEventManager instance;
    private Context mContext;

    /**
     * Only the context from the first call is used; contexts passed on later calls are ignored.
     */
    public static GSEventManager getInstance(Context context) {
        if (instance == null) {
            synchronized (GSEventManager.class) {
                if (instance == null) {
                    instance = new GSEventManager(context);
                }
            }
        }

        return instance;
    }

    public GSEventManager(Context context) {
        // Keeping the application context stops the long-lived singleton from holding on to an
        // Activity.
        mContext = context.getApplicationContext();
    }

    public static final String ADD_COMMENT = "A0023";// 发表评论

    public void addComment() {
        try {
            // If this class is not on the classpath, the ClassNotFoundException is caught below
            // and no event is posted. deleteComment has no such check and always posts.
            Class.forName("com.getui.gs.ias.core.GsConfig");
            TMFCDataStatisticsEvent event = new TMFCDataStatisticsEvent();

            JsonObject json = new JsonObject();
            JsonObject jsonData = new JsonObject();
            json.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, ADD_COMMENT);
            json.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_NORMAL);
            // 事件参数索引字段
            jsonData.addProperty("EventCode", ADD_COMMENT);
            // 事件参数值字段
            jsonData.addProperty("EventName", "发表评论成功");
            jsonData.addProperty("PageType","评论页");

            // The inner object is added as a serialized string, not as a nested JSON object.
            json.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_DATA, new Gson().toJson(jsonData));

            event.setData(new Gson().toJson(json));
            EventBus.getDefault().post(event);
            Log.e("info","====统计事件==评论=");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static final String DELETE_COMMENT = "A0123";// 删除评论

    public void deleteComment() {
        try {
            TMFCDataStatisticsEvent event = new TMFCDataStatisticsEvent();

            JsonObject json = new JsonObject();
            JsonObject jsonData = new JsonObject();

            json.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, DELETE_COMMENT);
            json.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_NORMAL);
            // 事件参数索引字段
            jsonData.addProperty("EventCode", DELETE_COMMENT);
            // 事件参数值字段
            jsonData.addProperty("EventName", "删除评论");
            jsonData.addProperty("PageType","评论页");

            json.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_DATA, new Gson().toJson(jsonData));

            event.setData(new Gson().toJson(json));
            EventBus.getDefault().post(event);
            Log.e("info","====统计事件==删除评论=");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
