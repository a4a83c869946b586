/*
 * Collects user-behaviour analytics events and hands them to the event bus as
 * TMFCDataStatisticsEvent objects that carry a JSON string. One shared instance, obtained through
 * getInstance, remembers the current channel (set by setChannle) and a search flag. The public
 * event methods read that state, apply throttling or the search filter, then call sendEvent with
 * an event code and up to four values. sendEvent first checks that the class
 * com.getui.gs.ias.core.GsConfig can be loaded, then builds the payload for that code and posts
 * it; when the class is absent nothing is posted. Call setChannle before channel-dependent events,
 * because the channel id and name start as empty strings and are copied into the item click,
 * collection, share, copy and page stay payloads.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.event.TMFCDataStatisticsEvent;

import org.greenrobot.eventbus.EventBus;

public class GSEventManager {

    /**
     * Stored as the application context, so the shared instance does not keep the Activity or
     * other short-lived context passed in alive.
     */
    private Context mContext;
    /**
     * Current channel id and name, both empty until setChannle runs; while either is empty,
     * channelStay sends nothing.
     */
    private String mChannelId = "";
    private String mChannelName = "";
    /**
     * Created lazily by getInstance; only the context given on the first call is ever kept.
     */
    private static GSEventManager instance;

    /**
     * When true, item click, collection, share, copy and page stay events are dropped; search,
     * channel change and channel stay events are still sent.
     */
    private boolean isInSearch = false;

    public GSEventManager(Context context){
        mContext = context.getApplicationContext();
    }

    public void setInSearch(boolean isInSearch) {
        this.isInSearch = isInSearch;
    }

    /**
     * Moves the previous id into lastChannelId before storing the new one, which is how
     * channelStay tells whether the channel really changed. The id is kept as text, for example 5
     * becomes "5".
     */
    public void setChannle(int channelId,String channelName){
        lastChannelId = mChannelId;
        mChannelId = String.valueOf(channelId);
        mChannelName = channelName;
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists, and later calls
     * return the first instance whatever context they pass.
     */
    public static GSEventManager getInstance(Context context){
        if (instance == null){
            synchronized (GSEventManager.class){
                if (instance==null){
                    instance = new GSEventManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Event codes; sendEvent chooses the payload layout by comparing customEventId against these
     * strings.
     */
    public static final String SEARCH_CODE = "A0013";   //点击搜索
    public static final String CHANEL_CODE = "20001";   //频道切换 （点击频道名称）
    public static final String ITEM_CLICK_CODE = "20002";   //新闻列表项点击
    public static final String CHANEL_STAY_CODE = "APS0021";   //频道停留时长
    public static final String STAR_COMMENT = "A0021";  //点赞评论
    public static final String ADD_COMMENT = "A0023";  //添加评论
    public static final String DELETE_COMMENT = "A0123";  //删除评论
    public static final String SHARE_CODE = "A0022";   //分享
    public static final String ADD_COLLECTION_CODE = "A0024";    //增加收藏
    public static final String DELETE_COLLECTION_CODE = "A0124";    //取消收藏
    public static final String COPY_URL_CODE = "A0030"; // 复制链接
    public static final String PAGE_STAY_CODE = "APS0010";  //页面停留时长

    public void searchEvent(String searchWord){
        sendEvent(SEARCH_CODE,searchWord,false,"","",0);
    }
    /**
     * Time of the last channel change event sent; starting at 0 means the first call is always
     * sent.
     */
    private long lastChangeTime = 0;
    /**
     * Throttle window in milliseconds, shared by channelChangeEvent and channelStay.
     */
    private long mTimeMargin = 200;
    /**
     * Channel id in effect before the latest setChannle call; null until then, so it never equals
     * the current id after the first setChannle.
     */
    private String lastChannelId;
    /**
     * Drops calls that arrive within 200 ms of the last one sent. Example: sent at 1000 ms, a call
     * at 1150 ms (gap 150, not over 200) is skipped, and one at 1250 ms goes out and becomes the
     * new reference. Skipped calls do not move the reference time.
     */
    public void channelChangeEvent(){
        if (System.currentTimeMillis()-lastChangeTime>mTimeMargin) {
            sendEvent(CHANEL_CODE,"",false,"","",0);
            lastChangeTime = System.currentTimeMillis();
        }
    }

    /**
     * The numeric id is sent as text in SelfObjectId, together with the current channel id and
     * name.
     */
    public void itemClickEvent(int objectId,String objectName){
        if (isInSearch)return;
        sendEvent(ITEM_CLICK_CODE, "", false, objectName, String.valueOf(objectId), 0);
    }

    /**
     * Time of the last channel stay event sent, kept apart from lastChangeTime so the two
     * throttles do not block each other.
     */
    private long lastTransfStayTime = 0;
    /**
     * Sends a begin (isStart true) or end stay event only when id and name are set, the id differs
     * from the one before the last setChannle, and more than 200 ms have passed since the last
     * stay event. Example: setChannle(3, ...) called twice leaves lastChannelId and mChannelId
     * both "3", so nothing is sent.
     */
    public void channelStay(boolean isStart){
        if (!TextUtils.isEmpty(mChannelId)&&!TextUtils.isEmpty(mChannelName) && !mChannelId.equals(lastChannelId)) {

            if (System.currentTimeMillis()-lastTransfStayTime>mTimeMargin) {
                sendEvent(CHANEL_STAY_CODE, "", isStart, "", "", 0);
                lastTransfStayTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * isAdd reaches sendEvent as isStart, and the collection branch there uses that flag to pick
     * the event id and name; the link URL travels in the stringType argument.
     */
    public void collectionEvent(int objectId, String objectName, String linkUrl,boolean isAdd){
        if (isInSearch)return;

        if (isAdd){
            sendEvent(ADD_COLLECTION_CODE,linkUrl,true,objectName, String.valueOf(objectId),0);
        }else {
            sendEvent(DELETE_COLLECTION_CODE,linkUrl,false,objectName, String.valueOf(objectId),0);
        }
    }

    /**
     * shareType 1 to 6 selects the share target written into the payload; any other value leaves
     * EventName and EventAction out.
     */
    public void shareEvent(int objectId, String objectName, String linkUrl, int shareType){
        if (isInSearch)return;

        sendEvent(SHARE_CODE,linkUrl,false,objectName, String.valueOf(objectId),shareType);
    }

    public void copyEvent(int objectId, String objectName, String linkUrl){
        if (isInSearch)return;

        sendEvent(COPY_URL_CODE,linkUrl,false,objectName, String.valueOf(objectId),0);
    }

    /**
     * isStart selects a page-begin or page-end event type for the detail page.
     */
    public void detailsStay(int objectId, String objectName, String linkUrl,boolean isStart){
        if (isInSearch)return;

        sendEvent(PAGE_STAY_CODE, linkUrl, isStart, objectName, String.valueOf(objectId), 0);
    }

    /**
     * stringType carries the search word for search events and the link URL for collection, share,
     * copy and page stay events; isStart is read only by stay and collection events, and shareType
     * only by share events.
     */
    private void sendEvent(String customEventId, String stringType, boolean isStart, String eventObjName, String eventObjId, int shareType) {
        // 仅在集成了个推数据 SDK 时发送, 否则 Class.forName 抛出异常直接跳过
        try {
            // Throws ClassNotFoundException when the class is missing; the catch below prints it
            // and no event is posted.
            Class.forName("com.getui.gs.ias.core.GsConfig");
            TMFCDataStatisticsEvent event = new TMFCDataStatisticsEvent();
            // param is the outer object holding event id, type and data. dataParam holds the event
            // fields and is later stored in param as a JSON string, not as a nested object.
            JsonObject param = new JsonObject();
            JsonObject dataParam = new JsonObject();

            if (SEARCH_CODE.equals(customEventId)){
                param.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID,customEventId);
                param.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_NORMAL);
                dataParam.addProperty("EventCode",customEventId);  //事件代码
                dataParam.addProperty("EventName","点击搜索");    //事件名称
                dataParam.addProperty("PageType","首页"); //页面类型
                dataParam.addProperty("EventSearchWord",stringType); //事件搜索词
            }else if (CHANEL_CODE.equals(customEventId)){
                param.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID,customEventId);
                param.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_NORMAL);
                dataParam.addProperty("EventCode",customEventId);  //事件代码
                dataParam.addProperty("EventName","频道切换");    //事件名称
                // The channel name comes from the last setChannle call, not from an argument.
                dataParam.addProperty("EventAction",mChannelName); //事件动作(关键行为)
                dataParam.addProperty("PageType","首页"); //页面类型
            }else if (ITEM_CLICK_CODE.equals(customEventId)){
                param.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID,customEventId);
                param.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_NORMAL);
                dataParam.addProperty("EventCode",customEventId);  //事件代码
                dataParam.addProperty("EventName","新闻列表点击");    //事件名称
                dataParam.addProperty("PageType","首页"); //页面类型
                dataParam.addProperty("SelfObjectId",eventObjId); //自定义业务维度 id
                dataParam.addProperty("EventChannelClassId",mChannelId); //频道id
                dataParam.addProperty("EventChannelClassName",mChannelName); //频道名称
                dataParam.addProperty("EventObjectName",eventObjName);//对象名称
                dataParam.addProperty("EventObjectType","C01");//对象类型
            }else if (CHANEL_STAY_CODE.equals(customEventId)){
                param.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID,customEventId);
                if (isStart) {
                    param.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_PAGE_BEGIN);
                }else {
                    param.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_PAGE_END);
                }
                dataParam.addProperty("EventCode",customEventId);  //事件代码
                dataParam.addProperty("EventName","频道停留时长");    //事件名称
                dataParam.addProperty("EventAction",mChannelName); //事件动作(关键行为)
                dataParam.addProperty("PageType","首页"); //页面类型
                dataParam.addProperty("EventObjectType","C90");//对象类型
            }else if (ADD_COLLECTION_CODE.equals(customEventId)||DELETE_COLLECTION_CODE.equals(customEventId)){
                // Event id and name come from isStart rather than the code; collectionEvent passes
                // true with the add code and false with the delete code, so they match EventCode.
                param.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_NORMAL);
                dataParam.addProperty("EventCode",customEventId);  //事件代码
                if (isStart) {
                    param.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, ADD_COLLECTION_CODE);
                    dataParam.addProperty("EventName","点击收藏"); //事件名称
                } else {
                    param.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID, DELETE_COLLECTION_CODE);
                    dataParam.addProperty("EventName","取消收藏"); //事件名称
                }
                dataParam.addProperty("PageType","新闻详情页"); //页面类型
                dataParam.addProperty("SelfObjectId",eventObjId); //自定义业务维度 id
                dataParam.addProperty("EventChannelClassId",mChannelId); //频道id
                dataParam.addProperty("EventChannelClassName",mChannelName); //频道名称
                dataParam.addProperty("EventObjectName",eventObjName);//对象名称
                dataParam.addProperty("EventLinkUrl",stringType);//事件地址
                dataParam.addProperty("EventObjectType","C01");//对象类型
            }else if (SHARE_CODE.equals(customEventId)||COPY_URL_CODE.equals(customEventId)){
                param.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID,customEventId);
                param.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_NORMAL);
                dataParam.addProperty("EventCode",customEventId);  //事件代码
                // The copy event shares the rest of this payload and differs only in EventName and
                // in carrying no EventAction.
                if (SHARE_CODE.equals(customEventId)){
                    if (shareType==1){
                        dataParam.addProperty("EventName","分享到微信成功"); //事件名称
                        dataParam.addProperty("EventAction","微信");
                    }else if (shareType==2){
                        dataParam.addProperty("EventName","分享到朋友圈成功"); //事件名称
                        dataParam.addProperty("EventAction","朋友圈");
                    }else if (shareType==3){
                        dataParam.addProperty("EventName","分享到微博成功"); //事件名称
                        dataParam.addProperty("EventAction","微博");
                    }else if (shareType==4){
                        dataParam.addProperty("EventName","分享到钉钉成功"); //事件名称
                        dataParam.addProperty("EventAction","钉钉");
                    }else if (shareType==5){
                        dataParam.addProperty("EventName","分享到QQ空间成功"); //事件名称
                        dataParam.addProperty("EventAction","QQ空间");
                    }else if (shareType==6){
                        dataParam.addProperty("EventName","分享到QQ成功"); //事件名称
                        dataParam.addProperty("EventAction","QQ");
                    }
                }else {
                    dataParam.addProperty("EventName","复制链接"); //事件名称
                }
                dataParam.addProperty("PageType","新闻详情页"); //页面类型
                dataParam.addProperty("SelfObjectId",eventObjId); //自定义业务维度 id
                dataParam.addProperty("EventChannelClassId",mChannelId); //频道id
                dataParam.addProperty("EventChannelClassName",mChannelName); //频道名称
                dataParam.addProperty("EventObjectName",eventObjName);//对象名称
                dataParam.addProperty("EventLinkUrl",stringType);//事件地址
                dataParam.addProperty("EventObjectType","C01");   //对象类型

            }else if (PAGE_STAY_CODE.equals(customEventId)){
                param.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_ID,customEventId);

                if (isStart) {
                    param.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_PAGE_BEGIN);
                }else {
                    param.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_TYPE, TMFCDataStatisticsEvent.EVENT_TYPE_PAGE_END);
                }
                dataParam.addProperty("EventCode",customEventId);  //事件代码
                dataParam.addProperty("EventName","页面停留时长");    //事件名称
                dataParam.addProperty("PageType","新闻详情页"); //页面类型
                dataParam.addProperty("SelfObjectId",eventObjId); //自定义业务维度 id
                dataParam.addProperty("EventChannelClassId",mChannelId); //频道id
                dataParam.addProperty("EventChannelClassName",mChannelName); //频道名称
                dataParam.addProperty("EventObjectName",eventObjName);//对象名称
                dataParam.addProperty("EventLinkUrl",stringType);//事件地址
                dataParam.addProperty("EventObjectType","C01");//对象类型
                dataParam.addProperty("EventPagePercent",Math.random());
            }
            // When customEventId matches no branch, param gets only this entry, holding "{}", and
            // the event is still posted.
            param.addProperty(TMFCDataStatisticsEvent.KEY_EVENT_DATA,new Gson().toJson(dataParam));
            event.setData(new Gson().toJson(param));
            // Delivered to whatever subscribers are registered on the default EventBus.
            EventBus.getDefault().post(event);
        } catch (Exception e) {

            // Catches both the missing-class case and any failure while building or posting the
            // event.
            e.printStackTrace();
        }

    }


}
