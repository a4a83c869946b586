/*
 * Sends the signed-in member's account requests to the server. These cover login bindings,
 * favourites and browsing history, shipping addresses, identity data, passwords, invites, messages
 * and image uploads. A caller first obtains the shared object through one of the two getInstance
 * overloads. Each overload rebuilds the static TMApiManager with the base URL, Gson and RxJava2
 * adapters, the stored token header and SSL settings, and the second overload also adds an
 * EncryptInterceptor. Every request method then asks that manager for a TMUserAcAPIService proxy,
 * builds an Observable from a JSON body or plain arguments, and hands it to tmApiManager.call with
 * an RxSubscriber that carries a path label and the caller's RxStringCallback. Because the manager
 * is static and replaced on every getInstance call, the most recent configuration applies to all
 * later requests made through any reference to the instance.
 */
package com.pelnelix.ventures.usercenter.server.impl;

import android.content.Context;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.RxSubscriber;
import com.pelnelix.ventures.api.TMApiManager;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.encrypt.EncryptInterceptor;
import com.pelnelix.ventures.api.interceptor.LogInterceptor;
import com.pelnelix.ventures.api.utils.Utils;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.inf.SSLHelper;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.server.TMLoginedUserAjaxModel;
import com.pelnelix.ventures.usercenter.server.apiserver.TMUserAcAPIService;
import com.pelnelix.ventures.usercenter.server.bean.UserAddressList;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds no per-object state: both fields are static, so every reference to this class shares one
 * instance and one network manager.
 */
public class TMLoginedUserAjaxModelImpl implements TMLoginedUserAjaxModel {

    /**
     * Created lazily by the first getInstance call and never cleared afterwards.
     */
    static TMLoginedUserAjaxModelImpl instance;
    /**
     * Null until a getInstance overload runs, and replaced by each later call. A request method
     * reached without any getInstance call, for example on an object built with new, fails with a
     * NullPointerException at tmApiManager.create.
     */
    static TMApiManager tmApiManager;

    /**
     * Returns the shared instance after rebuilding the network manager without request encryption,
     * so the token and encrypt headers are refreshed on every call.
     */
    public static TMLoginedUserAjaxModelImpl getInstance(Context context) {

        // A new map is built on each call, so no caller's map is touched here.
        Map<String, String> head = new HashMap<>();
        // The token is read from shared preferences on every call, so calling getInstance again
        // after login picks up a token stored since the last call.
        head.put("token", TMSharedPUtil.getTMToken(context));

        // Lazy creation is enough because the object itself carries nothing; the per-call setup is
        // the manager rebuilt below.
        if (instance == null) {
            instance = new TMLoginedUserAjaxModelImpl();
        }
        // Rebuilt even when the instance already exists, which discards the previous manager.
        // Headers are added twice: first the token map, then the header map from TMEncryptBean.
        // Only LogInterceptor is registered in this overload.
        tmApiManager = new TMApiManager.Builder(context)
                .baseUrl(TMServerConfig.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addInterceptor(new LogInterceptor())
                .addCache(false)
                .addHeader(head)
                .addSSLSocketFactory(SSLHelper.getSSLSocketFactory(context.getApplicationContext()))
                .addHeader(new TMEncryptBean().getEncryptHeaderNew())
                .build();
        return instance;
    }

    /**
     * 加密
     */
    public static TMLoginedUserAjaxModelImpl getInstance(Context context, Map<String, String> head) {

        // Writes the token into the caller's map, replacing any existing "token" entry. The map
        // must therefore be non-null and mutable, since put on an unmodifiable map throws
        // UnsupportedOperationException. The caller keeps seeing the added entry afterwards.
        head.put("token", TMSharedPUtil.getTMToken(context));

        // Shares the same lazily created instance as the other overload, so switching overloads
        // only changes the static manager.
        if (instance == null) {
            instance = new TMLoginedUserAjaxModelImpl();
        }
        // Same builder chain as the plain overload, plus EncryptInterceptor, which is registered
        // ahead of LogInterceptor. Any request method called after this overload goes through the
        // encrypting manager until another getInstance call replaces it.
        tmApiManager = new TMApiManager.Builder(context)
                .baseUrl(TMServerConfig.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCache(false)
                .addHeader(head)
                .addInterceptor(new EncryptInterceptor(context))
                .addInterceptor(new LogInterceptor())
                .addSSLSocketFactory(SSLHelper.getSSLSocketFactory(context.getApplicationContext()))
                .addHeader(new TMEncryptBean().getEncryptHeaderNew())
                .build();
        return instance;
    }

    @Override
    public void bindOtherLoginInfo(String map, RxStringCallback callback) {
        // A fresh service proxy is requested from the current manager on each call, so a manager
        // swapped by getInstance between two calls takes effect on the next request.
        TMUserAcAPIService apiService = tmApiManager.create(TMUserAcAPIService.class);
        Observable flowable = apiService.bindOtherLoginInfo(Utils.createJson(map));
        // The path string only labels the RxSubscriber, which receives the Observable's result and
        // forwards it to the callback.
        tmApiManager.call(flowable, new RxSubscriber("/Member/login/bindOtherLoginInfo", callback));
    }

    @Override
    public void cancelBindInfo(String map, RxStringCallback callback) {
        TMUserAcAPIService apiService = tmApiManager.create(TMUserAcAPIService.class);
        Observable flowable = apiService.cancelBindInfo(Utils.createJson(map));
        tmApiManager.call(flowable, new RxSubscriber("/Member/Login/cancelBindInfo", callback));
    }

    @Override
    public void addOpinionInfo(String map, RxStringCallback callback) {
        TMUserAcAPIService apiService = tmApiManager.create(TMUserAcAPIService.class);
        Observable flowable = apiService.addOpinionInfo(Utils.createJson(map));
        tmApiManager.call(flowable, new RxSubscriber("/Member/Memberopinion/addOpinionInfo.html", callback));
    }

    @Override
    public void getStarList(int member_id, String keywords, int star_type, int page, RxStringCallback callback) {
        TMUserAcAPIService apiService = tmApiManager.create(TMUserAcAPIService.class);
        Observable flowable = apiService.getStarList(member_id, keywords, star_type, page);
        tmApiManager.call(flowable, new RxSubscriber("/Member/Memberstar/getStarList.html", callback));
    }

    @Override
    public void getFootprintList(int member_id, String keywords, int footprint_type, int start_num, int end_num, RxStringCallback callback) {
        TMUserAcAPIService apiService = tmApiManager.create(TMUserAcAPIService.class);
        Observable flowable = apiService.getFootprintList(member_id, keywords, footprint_type, start_num, end_num);
        tmApiManager.call(flowable, new RxSubscriber("/Member/Memberfootprint/getFootprintList.html", callback));
    }

    @Override
    public void changeMobile(String map, RxStringCallback callback) {
        TMUserAcAPIService apiService = tmApiManager.create(TMUserAcAPIService.class);
        Observable flowable = apiService.changeMobile(Utils.createJson(map));
        tmApiManager.call(flowable, new RxSubscriber("/Member/member/changeMobile", callback));
    }

    @Override
    public void getPrivacyArticle(RxStringCallback callback) {
        TMUserAcAPIService apiService = tmApiManager.create(TMUserAcAPIService.class);
        Observable flowable = apiService.getPrivacyArticle();
        tmApiManager.call(flowable, new RxSubscriber("/Member/Article/getPrivacyArticle.html", callback));
    }

    @Override
    public void messageList(int start_num, int end_num, RxStringCallback callback) {
        TMUserAcAPIService apiService = tmApiManager.create(TMUserAcAPIService.class);
        Observable flowable = apiService.messageList(start_num, end_num);
        // Unlike most labels in this class, this one has no leading slash and is lower case.
        tmApiManager.call(flowable, new RxSubscriber("member/membermessagepush/messageList", callback));
    }

    @Override
    public void getAboutUsArticle(RxStringCallback callback) {
        TMUserAcAPIService apiService = tmApiManager.create(TMUserAcAPIService.class);
        Observable flowable = apiService.getAboutUsArticle();
        tmApiManager.call(flowable, new RxSubscriber("/Member/Article/getAboutUsArticle.html", callback));
    }

    @Override
    public void getMemberInfoNew(String id,  RxStringCallback callback) {
        TMUserAcAPIService apiService = tmApiManager.create(TMUserAcAPIService.class);
        Observable flowable = apiService.getMemberInfoNew(id);
        tmApiManager.call(flowable, new RxSubscriber("/member/Member/getMemberInfo", callback));
    }

    @Override
    public void getMemberPointSign(String json, RxStringCallback callback) {
        TMUserAcAPIService apiService = tmApiManager.create(TMUserAcAPIService.class);
        Observable flowable = apiService.getMemberPointSign(json);
        tmApiManager.call(flowable, new RxSubscriber("/member/Member/getMemberPointSign", callback));
    }

    @Override
    public void memberPointSign(String map, RxStringCallback callback) {
        TMUserAcAPIService apiService = tmApiManager.create(TMUserAcAPIService.class);
        Observable flowable = apiService.memberPointSign(Utils.createJson(map));
        tmApiManager.call(flowable, new RxSubscriber("/member/Member/memberPointSign", callback));
    }

    @Override
    public void getStarAndFoot(String map, RxStringCallback callback) {
        TMUserAcAPIService apiService = tmApiManager.create(TMUserAcAPIService.class);
        // The map text goes to the service raw, without Utils.createJson, and the service method
        // has a different name, getStarAndFootprint.
        Observable flowable = apiService.getStarAndFootprint(map);
        tmApiManager.call(flowable, new RxSubscriber("/member/memberstar/countStarAndFootprint.html", callback));
    }

    @Override
    public void deleteStarList(String map, RxStringCallback callback) {
        TMUserAcAPIService apiService = tmApiManager.create(TMUserAcAPIService.class);
        Observable flowable = apiService.deleteStarList(Utils.createJson(map));
        tmApiManager.call(flowable, new RxSubscriber("/member/Memberstar/deleteStar", callback));
    }

    @Override
    public void deleteHistory(String map, RxStringCallback callback) {
        TMUserAcAPIService apiService = tmApiManager.create(TMUserAcAPIService.class);
        Observable flowable = apiService.deleteHistory(Utils.createJson(map));
        tmApiManager.call(flowable, new RxSubscriber("/member/Memberfootprint/deleteFootprint", callback));
    }

    @Override
    public void clearHistory(String map, RxStringCallback callback) {
        TMUserAcAPIService apiService = tmApiManager.create(TMUserAcAPIService.class);
        Observable flowable = apiService.clearHistory(Utils.createJson(map));
        tmApiManager.call(flowable, new RxSubscriber("/member/Memberfootprint/clearFootprint", callback));
    }

    @Override
    public void clearCollection(String map, RxStringCallback callback) {
        TMUserAcAPIService apiService = tmApiManager.create(TMUserAcAPIService.class);
        Observable flowable = apiService.clearCollection(Utils.createJson(map));
        tmApiManager.call(flowable, new RxSubscriber("/member/Memberstar/clearStar", callback));
    }

    @Override
    public void getAddressList(int member_id, RxStringCallback callback) {
        TMUserAcAPIService apiService = tmApiManager.create(TMUserAcAPIService.class);
        JsonObject body = new JsonObject();
        // For member_id 12 the body text is {"member_id":12}, a number rather than a quoted
        // string.
        body.addProperty("member_id", member_id);
        Observable flowable = apiService.getAddressList(Utils.createJson(body.toString()));
        tmApiManager.call(flowable, new RxSubscriber("/member/member/getShippingaddresslist", callback));
    }

    @Override
    public void addAddress(UserAddressList.UserAddressBean userAddressBean, RxStringCallback callback) {
        TMUserAcAPIService apiService = tmApiManager.create(TMUserAcAPIService.class);
        JsonObject body = new JsonObject();
        // The id is sent even when adding, and the label below is the same addEditaddress path
        // that editAddress uses.
        body.addProperty("id", userAddressBean.getId());
        body.addProperty("real_name", userAddressBean.getReal_name());
        body.addProperty("mobile", userAddressBean.getMobile());
        body.addProperty("country", userAddressBean.getCountry());
        body.addProperty("province", userAddressBean.getProvince());
        body.addProperty("city", userAddressBean.getCity());
        body.addProperty("district", userAddressBean.getDistrict());
        body.addProperty("details", userAddressBean.getDetails());
        body.addProperty("is_default", userAddressBean.getIs_default());
        Observable flowable = apiService.addAddress(Utils.createJson(body.toString()));
        tmApiManager.call(flowable, new RxSubscriber("/member/member/addEditaddress", callback));
    }

    @Override
    public void editAddress(UserAddressList.UserAddressBean userAddressBean, RxStringCallback callback) {
        TMUserAcAPIService apiService = tmApiManager.create(TMUserAcAPIService.class);
        JsonObject body = new JsonObject();
        body.addProperty("id", userAddressBean.getId());
        body.addProperty("real_name", userAddressBean.getReal_name());
        body.addProperty("mobile", userAddressBean.getMobile());
        body.addProperty("country", userAddressBean.getCountry());
        body.addProperty("province", userAddressBean.getProvince());
        body.addProperty("city", userAddressBean.getCity());
        body.addProperty("district", userAddressBean.getDistrict());
        body.addProperty("details", userAddressBean.getDetails());
        body.addProperty("is_default", userAddressBean.getIs_default());
        Observable flowable = apiService.editAddress(Utils.createJson(body.toString()));
        tmApiManager.call(flowable, new RxSubscriber("/member/member/addEditaddress", callback));
    }

    @Override
    public void deleteAddress(String id, RxStringCallback callback) {
        TMUserAcAPIService apiService = tmApiManager.create(TMUserAcAPIService.class);
        JsonObject body = new JsonObject();
        body.addProperty("id", id);
        // With id "5" the body text is {"id":"5","status":0}. The id stays a quoted string because
        // it is added as a String, and status is the number 0.
        body.addProperty("status", 0);
        Observable flowable = apiService.deleteAddress(Utils.createJson(body.toString()));
        tmApiManager.call(flowable, new RxSubscriber("/member/member/addressStatus", callback));
    }

    @Override
    public void uploadFile(File file, RxStringCallback callback) {
        TMUserAcAPIService apiService = tmApiManager.create(TMUserAcAPIService.class);
        // The media type is fixed to image/jpg whatever the file holds. OkHttp reads the file when
        // the body is written, so the file must still exist when the request is actually sent.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), file);
        // The form field is named "file", and the server sees the file's own name, for example
        // "avatar.jpg" for a File at /cache/avatar.jpg.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        Observable flowable = apiService.uploadFile(body);
        tmApiManager.call(flowable, new RxSubscriber("/api/Upload/imgUpload", callback));
    }

    @Override
    public void putAuth(String member_real_name, String idcard_number, String pic_idcard_z, String pic_idcard_f, RxStringCallback callback) {
        TMUserAcAPIService apiService = tmApiManager.create(TMUserAcAPIService.class);
        JsonObject body = new JsonObject();
        body.addProperty("member_real_name", member_real_name);
        body.addProperty("idcard_number", idcard_number);
        body.addProperty("pic_idcard_z", pic_idcard_z);
        body.addProperty("pic_idcard_f", pic_idcard_f);
        Observable flowable = apiService.putAuth(Utils.createJson(body.toString()));
        tmApiManager.call(flowable, new RxSubscriber("/member/member/putCertificationdata", callback));
    }

    @Override
    public void updatePassword(String json, RxStringCallback callback) {
        TMUserAcAPIService apiService = tmApiManager.create(TMUserAcAPIService.class);
        Observable flowable = apiService.updatePassword(Utils.createJson(json));
        tmApiManager.call(flowable, new RxSubscriber("/member/Member/updatePass", callback));
    }

    @Override
    public void bindMobile(String json, RxStringCallback callback) {
        TMUserAcAPIService apiService = tmApiManager.create(TMUserAcAPIService.class);
        Observable flowable = apiService.bindMobile(Utils.createJson(json));
        tmApiManager.call(flowable, new RxSubscriber("/member/member/bindMobile", callback));
    }

    @Override
    public void getUploadConfig(String client_name, RxStringCallback callback) {
        TMUserAcAPIService apiService = tmApiManager.create(TMUserAcAPIService.class);
        // Wraps the single client_name value, giving for example {"client_name":"android"} for the
        // argument "android".
        JsonObject json = new JsonObject();
        json.addProperty("client_name", client_name);
        Observable flowable = apiService.getUploadConfig(Utils.createJson(json.toString()));
        tmApiManager.call(flowable, new RxSubscriber("/api/Upload/getUploadConfig", callback));
    }

    @Override
    public void getMyinviteInfo(RxStringCallback callback) {
        TMUserAcAPIService apiService = tmApiManager.create(TMUserAcAPIService.class);
        Observable flowable = apiService.getMyinviteInfo();
        tmApiManager.call(flowable, new RxSubscriber("/api/Invite/getMyinviteInfo", callback));
    }

    @Override
    public void addInvite(String json, RxStringCallback callback) {
        TMUserAcAPIService apiService = tmApiManager.create(TMUserAcAPIService.class);
        Observable flowable = apiService.addInvite(Utils.createJson(json));
        tmApiManager.call(flowable, new RxSubscriber("/api/Invite/addInvite", callback));
    }

    @Override
    public void addLocationInfo(String json, RxStringCallback callback) {
        TMUserAcAPIService apiService = tmApiManager.create(TMUserAcAPIService.class);
        Observable flowable = apiService.addLocationInfo(Utils.createJson(json));
        tmApiManager.call(flowable, new RxSubscriber("/system/Member/addLocationInfo", callback));
    }

    @Override
    public void getMessageCount(int id, RxStringCallback callback) {
        TMUserAcAPIService apiService = tmApiManager.create(TMUserAcAPIService.class);
        Observable flowable = apiService.getMessageCount(id);
        tmApiManager.call(flowable, new RxSubscriber("/member/Membermessagepush/MessageCount", callback));
    }

    @Override
    public void getNoticeList( int type, int messagepush_type_template, int member_id, RxStringCallback callback) {
        TMUserAcAPIService apiService = tmApiManager.create(TMUserAcAPIService.class);
        Observable flowable = apiService.getNoticeList( type, messagepush_type_template, member_id);
        tmApiManager.call(flowable, new RxSubscriber("/member/Membermessagepush/GetNoticeList", callback));
    }

    @Override
    public void getRemindList(int type, int messagepush_type_template, int member_id, RxStringCallback callback) {
        TMUserAcAPIService apiService = tmApiManager.create(TMUserAcAPIService.class);
        Observable flowable = apiService.getRemindList( type, messagepush_type_template, member_id);
        // Uses the same GetNoticeList label as getNoticeList, so the label alone does not show
        // which of the two methods made the request.
        tmApiManager.call(flowable, new RxSubscriber("/member/Membermessagepush/GetNoticeList", callback));
    }

    @Override
    public void markReadingStatus(String map, RxStringCallback callback) {
        TMUserAcAPIService apiService = tmApiManager.create(TMUserAcAPIService.class);
        Observable flowable = apiService.markReadingStatus(Utils.createJson(map));
        tmApiManager.call(flowable, new RxSubscriber("/member/Membermessagepush/MarkReadingStatus", callback));
    }

    @Override
    public void remindReading(String map, RxStringCallback callback) {
        TMUserAcAPIService apiService = tmApiManager.create(TMUserAcAPIService.class);
        Observable flowable = apiService.remindReading(Utils.createJson(map));
        tmApiManager.call(flowable, new RxSubscriber("/member/Membermessagepush/remindReading", callback));
    }

    @Override
    public void setRemindMessage(String json, RxStringCallback callback) {
        TMUserAcAPIService apiService = tmApiManager.create(TMUserAcAPIService.class);
        Observable flowable = apiService.setRemindMessage(Utils.createJson(json));
        tmApiManager.call(flowable, new RxSubscriber("/system/Membermessagepush/setRemindMessage", callback));
    }
}
