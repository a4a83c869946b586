/*
 * Connects a page shown in a WebView to the native app. The page sends a JSON command string with
 * an "fcName" and an optional "data" value. excute parses it and, on the UI thread, hands it to a
 * handler. Handlers read stored user and config values, start activities, open media pickers,
 * share, locate, encrypt, decrypt or record audio, and most answer by loading
 * "javascript:<name>Callback('<json>')" into the same WebView. mContext must be an Activity, since
 * several paths cast it. The static setNoticeFunName and mBottomNavi are shared by every instance
 * and steer the static native*Callback methods, which other code calls with a WebView of its
 * choosing.
 */
package com.quavovik.tm_new_time;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebView;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMBaseConfig;
import com.pelnelix.ventures.bean.TMLocationInfo;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMLocationUtils;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.h5.audio.recorder.TMAudioRecorder;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.model.TMUploadUnify;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.pelnelix.ventures.tools.Glide4Engine;
import com.pelnelix.ventures.tools.TMAndroid;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.change_activity.TablayoutChange;
import com.pelnelix.ventures.tools.encrypt.Encrypt;
import com.quavovik.permissionlib.TMPermission;
import com.quavovik.tm_new_time.ui.QRScanActivity;
import com.quavovik.tm_new_time.util.EncryptUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the login listener so that a finished login can push fresh user info back to the page
 * that most recently sent a command.
 */
public class Function implements TMLoginManager.OnLoginListener {

    /**
     * One Gson instance serializes every callback payload and parses the JSON strings the page or
     * the upload result supplies.
     */
    Gson gson = new Gson();
    /**
     * Used as a Context for preferences and intents and cast to Activity for runOnUiThread, finish
     * and activity starts, so a non-Activity context fails on those paths.
     */
    Context mContext;
    /**
     * Holds the listener built for the latest "uploadFile" command; each new upload command
     * replaces it.
     */
    private TMActivity.Upload mUpload;

    /**
     * Receives the loading-animation, page-level, gotoLogin-flag and QR-timestamp calls made from
     * the handlers.
     */
    public BaseFragment mFragment;
    /**
     * Reassigned on every dispatched command, so it is the WebView of the most recent command;
     * onLogin answers through it.
     */
    private WebView mWebView;
    static String TAG = "Function";
    /**
     * Static and only logged in getHeadInfo; the "title" sent to the page comes from the instance
     * field title instead.
     */
    public static String mTitle;
    /**
     * Request codes passed to the picker's forResult: PICK_IMG for images, PICK_VIDEO for videos.
     */
    private int PICK_IMG = 12131;
    private int PICK_VIDEO = 12132;

    /**
     * Name of a page function, set by the "setNoticeFunName" command and called by
     * nativeLoginCallback and nativeLogoutCallback. It is static, so a name set through one
     * instance is used for every WebView; an empty name turns those calls off.
     */
    private static String setNoticeFunName = "";

    /**
     * bottomNavi goes into the static mBottomNavi, so the most recently built instance decides
     * whether the notice function is called. title is what getHeadInfo reports.
     */
    public Function(Context context, BaseFragment fragment, boolean bottomNavi, String title){
        mContext = context;
        mFragment = fragment;
        mBottomNavi = bottomNavi;
        this.title = title;
    }

    /**
     * The outer parse runs on the caller's thread. Malformed JSON, or JSON without "fcName", is
     * only logged and no callback is sent.
     */
    public void excute(String jsonString, WebView webView) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("fcName")) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            String fcName = jsonObject.getString("fcName");

                            // Set before dispatch so that a later onLogin replies to the page that
                            // sent this command.
                            mWebView = webView;
                            switch (fcName) {
                                case "getTMUserInfo":
                                    getTMUserCallback(webView);
                                    break;
                                case "getTMToken":
                                    getTMTokenCallback(webView);
                                    break;
                                case "goToLogin":
                                    goToLogin();
                                    break;
                                case "getTMLocationInfo":
                                    getTMLocationInfoWrapper(webView);
                                    break;
                                case "checkTMLogin":
                                    checkTMLogin(webView);
                                    break;
                                case "goToQRcode":
                                    goToQRcode(webView);
                                    break;
                                case "homeBackClicked":
                                    homeBackClicked(webView);
                                    break;
                                // title, content and url are required: a missing one throws
                                // JSONException, which the catch below only logs, so nothing is
                                // shared. The thumbnail key "thumbna" is optional and defaults to
                                // "", and type defaults to 0.
                                case "goToShare": {
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    // return leaves the whole Runnable, so a command without a
                                    // "data" object ends here with no reply to the page.
                                    if (data == null) return;
                                    String title = data.getString("title");
                                    String content = data.getString("content");
                                    String url = data.getString("url");
                                    String thumb = data.optString("thumbna");
                                    int type = 0;
                                    if (data.has("type")){
                                        type = data.getInt("type");
                                    }
                                    goToShare(mWebView, title, content, url, thumb, type);
                                }
                                break;
                                case "goToNativeComponents": {
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    if (data == null) return;
                                    goToNativeComponents(webView, data);
                                }
                                break;
                                case "gotoWXMiniProgram": {
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    if (data == null) return;
                                    gotoWXMiniProgram(webView, data);
                                }
                                break;
                                // Stores the page's notice function name for later login and
                                // logout notices. An empty value is ignored and the earlier name
                                // stays in place.
                                case "setNoticeFunName": {
                                    String data = jsonObject.optString("data");
                                    if (TextUtils.isEmpty(data)) return;
                                    setNoticeFunName = data;
                                }
                                break;
                                case "getHeadInfo":
                                    getHeadInfo(webView);
                                    break;
                                case "startLoadingAnimated":
                                    mFragment.startLoadingAnimated();
                                    break;
                                case "stopLoadingAnimated":
                                    mFragment.stopLoadingAnimated();
                                    break;
                                case "exitApp":
                                    exitApp();
                                    break;
                                case "getHomePageLevel":
                                    getHomePageLevelCallback(webView);
                                    break;
                                // "level" must be an int in the data object; a missing or
                                // non-numeric level throws, and the catch below only logs it.
                                case "changePageLevel": {
                                    JSONObject jsonObject2 = jsonObject.optJSONObject("data");
                                    if (jsonObject2 == null) {
                                        Log.e(TAG, "changePageLevel jsonObject2 == null");
                                        return;
                                    }
                                    int levelInt = jsonObject2.getInt("level");
                                    mFragment.onWebPageLevelChanged(levelInt);
                                }
                                break;
                                case "contactDoctor":
                                    contactDoctor();
                                    break;
                                // isHead, title and url are all required; if any is missing the
                                // command ends in the catch without a reply.
                                case "goToPage": {
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    if (data == null) return;
                                    int isHead = data.getInt("isHead");
                                    String title = data.getString("title");
                                    String url = data.getString("url");
                                    goToPage(isHead, title, url);
                                }
                                break;
                                // The reply listener is built first. Without storage permission a
                                // permission request is started and no picker opens for this
                                // command, so the page has to send the command again once
                                // permission is granted.
                                case "uploadFile": {
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    if (data == null) return;

                                    // Replies through uploadFileCallback: 201 on error, 200 merged
                                    // into the upload result on success, -999 on cancel.
                                    mUpload = new TMActivity.Upload() {
                                        @Override
                                        public void onError(String error) {
                                            TMLog.i(TAG, "uploadFile = " + error);
                                            JsonObject callbackJson = new JsonObject();
                                            callbackJson.addProperty("code", 201);
                                            callbackJson.addProperty("message", "上传失败");
                                            webView.loadUrl("javascript:uploadFileCallback('" + gson.toJson(callbackJson) + "')");
                                        }

                                        @Override
                                        public void onSuccess(String result) {
                                            // result must be a JSON object string. Its fields are
                                            // kept, and code and message are added over any fields
                                            // of the same name.
                                            JsonObject callbackJson = gson.fromJson(result, JsonObject.class);
                                            callbackJson.addProperty("code", 200);
                                            callbackJson.addProperty("message", "上传成功");

                                            TMLog.i(TAG, "uploadFile = " + gson.toJson(callbackJson));
                                            webView.loadUrl("javascript:uploadFileCallback('" + gson.toJson(callbackJson) + "')");
                                        }

                                        @Override
                                        public void onCancel() {
                                            TMLog.i(TAG, "uploadFile = onCancel");
                                            JsonObject callbackJson = new JsonObject();
                                            callbackJson.addProperty("code", -999);
                                            callbackJson.addProperty("message", "取消上传");
                                            webView.loadUrl("javascript:uploadFileCallback('" + gson.toJson(callbackJson) + "')");
                                        }
                                    };

                                    if (AndPermission.hasPermission(mContext, Permission.STORAGE)) {
                                        uploadFile(data, mUpload);
                                    } else {
                                        AndPermission.with(mContext)
                                                .requestCode(TMConstant.REQ_CODE_GET_PERMISSION)
                                                .permission(Permission.STORAGE)
                                                .start();
                                    }
                                }
                                break;
                                // The whole command is passed on because startRecordAudio reads
                                // data.duration itself.
                                case "startRecordAudio":
                                    startRecordAudio(webView, jsonObject);
                                    break;
                                case "stopRecordAudio":
                                    stopRecordAudio();
                                    break;
                                // The plaintext is the string under data.data. A missing value
                                // throws and is only logged, with no encryptionDataCallback.
                                case "encryptionData": {
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    if (data == null) return;
                                    String content = data.getString("data");
                                    encryptionData(webView, content);
                                }
                                break;
                                case "decryptData": {
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    if (data == null) return;
                                    decryptData(webView, data);
                                }
                                break;
                                case "openBrowser": {
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    if (data == null) return;
                                    openBrowser(webView, data);
                                }
                                break;
                                // Unknown names are logged and get no reply, so a page waiting on
                                // a callback for them keeps waiting.
                                default:
                                    Log.e(TAG, "unknown fcname = " + fcName);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only coarse location is checked. If it is missing, a permission request is started and no
     * getTMLocationInfoCallback is sent for this command; otherwise the location lookup runs.
     */
    private void getTMLocationInfoWrapper(WebView webView) {
        if (!TMPermission.getInstance().hasPermission(mContext, "android.permission.ACCESS_COARSE_LOCATION")) {
            AndPermission.with(mContext)
                    .requestCode(TMConstant.REQ_CODE_GET_PERMISSION)
                    .permission(Permission.LOCATION, new String[]{"android.permission.WRITE_SECURE_SETTINGS", "android.permission.WRITE_SETTINGS"})
                    .start();
        } else {
            getTMLocationInfo(webView);
        }
    }

    /**
     * Reply codes: 202 when url is missing, 201 when targetType is missing, 203 on a JSON error,
     * 200 after a start for targetType 1 or 2. Any other targetType leaves the reply as an empty
     * object.
     */
    private void openBrowser(WebView webView, JSONObject data) {
        JsonObject callbackJson = new JsonObject();
        try {
            if (!data.has("url")) {
                callbackJson.addProperty("code", 202);
                callbackJson.addProperty("msg", "url为空");
            } else {
                if (data.has("targetType")) {
                    if (data.getInt("targetType") == 1) {
                        Uri uri = Uri.parse(data.getString("url"));
                        // ACTION_VIEW lets the system choose an app for the URI, for example a
                        // browser for an http link.
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(intent);

                        callbackJson.addProperty("code", 200);
                        callbackJson.addProperty("msg", "跳转成功");
                    } if (data.getInt("targetType") == 2) {
                            String url = data.getString("url");
                            // The implicit action is built from the package name, so it resolves
                            // to this app's activity that declares "<package>.find.normal".
                            String addr = mContext.getPackageName() + ".find.normal";
                            Intent intent = new Intent(addr);

                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 2);

                            // Absolute http or https URLs pass as they are; anything else is
                            // appended to BASE_URL by plain concatenation, e.g. "news/1" becomes
                            // BASE_URL + "news/1", so the slash must already be on one side.
                            if (url.startsWith("http://") || url.startsWith("https://")) bundle.putString("url", url);
                            else bundle.putString("url", TMServerConfig.BASE_URL + url);

                            // param is optional and passes through untouched as a string.
                            if (data.has("param")) {
                                bundle.putString("param", data.getString("param"));
                            }
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);

                            callbackJson.addProperty("code", 200);
                            callbackJson.addProperty("msg", "跳转成功");
                    }
                } else {
                    callbackJson.addProperty("code", 201);
                    callbackJson.addProperty("msg", "跳转类型为空");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callbackJson.addProperty("code", 203);
            callbackJson.addProperty("msg", "未知错误");
        }
        // Reached on every path, including after an exception, so the page gets exactly one
        // openBrowserCallback per command.
        webView.loadUrl("javascript:openBrowserCallback('" + gson.toJson(callbackJson) + "')");
    }

    /**
     * Expects data.data as ciphertext and data.header as a JSON value with tmtimestamp and
     * tmrandomnum, the same pair encryptionData puts in its header. Any failure, whether a missing
     * key, bad header JSON or a failed decrypt, falls into the catch and replies 999.
     */
    private void decryptData(WebView webView, JSONObject data) {
        try {
            String dataContent = data.getString("data");
            String dataHeader = data.getString("header");

            // getString returns a nested header object in its text form as well, so the header can
            // arrive either as an object or as a JSON string.
            JsonObject tmdataHeader = gson.fromJson(dataHeader, JsonObject.class);

            String decryptData = Encrypt.decrypt(dataContent, tmdataHeader.get("tmtimestamp").getAsString(), tmdataHeader.get("tmrandomnum").getAsString());

            JsonObject callbackJson = new JsonObject();
            callbackJson.addProperty("code", 200);
            callbackJson.addProperty("msg", "解密成功");
            callbackJson.addProperty("data", decryptData);
            webView.loadUrl("javascript:decryptDataCallback('" + gson.toJson(callbackJson) + "')");
        } catch (Exception e) {
            JsonObject callbackJson = new JsonObject();
            callbackJson.addProperty("code", 999);
            callbackJson.addProperty("msg", "解密失败");
            webView.loadUrl("javascript:decryptDataCallback('" + gson.toJson(callbackJson) + "')");
        }
    }

    /**
     * Each call makes a new timestamp and a 16-character random string, encrypts with that pair,
     * and returns the ciphertext together with the header needed to decrypt it later. Any
     * exception replies 999 instead of 200.
     */
    private void encryptionData(WebView webView, String data) {
        try {
            String timestamp = EncryptUtil.getTimeStamp();
            String randomNum = Encrypt.getRandomString(16);
            Map<String, String> tmdataHeader = new HashMap<>();
            tmdataHeader.put("tmencrypt", String.valueOf(1));
            tmdataHeader.put("tmtimestamp", timestamp);
            tmdataHeader.put("tmrandomnum", randomNum);
            // tmencryptkey is derived in this order: MD5 of the timestamp, append the random
            // string, Base64 that, append the random string again, and MD5 the result.
            tmdataHeader.put("tmencryptkey", Encrypt.MD5(Encrypt.encryptBASE64(Encrypt.MD5(timestamp) + randomNum) + randomNum));
            Map<String, Object> callbackData = new HashMap<>();
            callbackData.put("code", 200);
            callbackData.put("msg", "加密成功");
            callbackData.put("data", Encrypt.encrypt(data, timestamp, randomNum));
            // The header map is serialized as a nested object, so the page can send it back under
            // "header" for decryptData.
            callbackData.put("header", tmdataHeader);
            webView.loadUrl("javascript:encryptionDataCallback('" + gson.toJson(callbackData) + "')");
        } catch (Exception e) {
            JsonObject callbackJson = new JsonObject();
            callbackJson.addProperty("code", 999);
            callbackJson.addProperty("msg", "加密失败");
            webView.loadUrl("javascript:encryptionDataCallback('" + gson.toJson(callbackJson) + "')");
        }
    }

    /**
     * type 0 opens an image picker with camera capture and type 1 a video picker without capture;
     * any other type opens nothing. A JSON error is only logged.
     */
    private void uploadFile(JSONObject data, TMActivity.Upload upload) {
        try {
            int type = 0;
            if (data.has("type")) {
                type = data.getInt("type");
            }
            // the picker takes at least one file
            int maxCount = 1;
            // For example, maxCount 0 or -3 becomes 1, and 9 stays 9.
            if (data.has("maxCount")) {
                maxCount = Math.max(1, data.getInt("maxCount"));
            }

            // The reply listener is registered only when the fragment's activity is a TMActivity;
            // otherwise the picker still opens but this listener is not attached to it.
            if (mFragment.getActivity() instanceof TMActivity) {
                ((TMActivity) mFragment.getActivity()).setmUpload(upload);
            }

            if (type == 0) { //图片
                // Inside this branch type is 0, so each ternary picks images and PICK_IMG. Capture
                // stores photos through the FileProvider authority "<package>.provider", which
                // must match a provider the app declares.
                Matisse.from(mFragment.getActivity())
                        .choose(type == 0 ? MimeType.ofImage() : MimeType.ofVideo())
                        .countable(true)
                        .maxSelectable(maxCount)
                        .showSingleMediaType(true)
                        .capture(type == 0)
                        .captureStrategy(new CaptureStrategy(true, mFragment.getActivity().getPackageName() + ".provider"))
                        .thumbnailScale(0.85f)
                        .imageEngine(new Glide4Engine())
                        .forResult(type == 0 ? PICK_IMG : PICK_VIDEO);
            } else if (type == 1) { //视频
                // Here type is 1, so the ternaries pick videos and PICK_VIDEO, and capture stays
                // off.
                Matisse.from(mFragment.getActivity())
                        .choose(type == 0 ? MimeType.ofImage() : MimeType.ofVideo())
                        .countable(true)
                        .maxSelectable(maxCount)
                        .showSingleMediaType(true)
                        .thumbnailScale(0.85f)
                        .imageEngine(new Glide4Engine())
                        .forResult(type == 0 ? PICK_IMG : PICK_VIDEO);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * username, path and type are optional, defaulting to "", "" and 0. With an empty username
     * nothing is launched and no callback is sent.
     */
    private void gotoWXMiniProgram(WebView webView, JSONObject data) {
        try {
            String username = "";
            if (data.has("username")) {
                username = data.getString("username");
            }
            String path = "";
            if (data.has("path")) {
                path = data.getString("path");
            }
            int type = 0;
            if (data.has("type")) {
                type = data.getInt("type");
            }
            if (!TextUtils.isEmpty(username)) {
                // Completion replies 200 and an error replies with the throwable's message or a
                // fixed text. Cancel sends nothing back.
                TMShareUtil.getInstance(mContext).goWXApp(username, path, type, new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        JsonObject callbackJson = new JsonObject();
                        callbackJson.addProperty("code", 200);
                        webView.loadUrl("javascript:gotoWXMiniProgramCallback('" + gson.toJson(callbackJson) + "')");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        JsonObject callbackJson = new JsonObject();
                        // The code here is added as the string "404", so the page receives a JSON
                        // string rather than a number.
                        callbackJson.addProperty("code", "404");
                        if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
                            callbackJson.addProperty("message", throwable.getMessage());
                        } else {
                            callbackJson.addProperty("message", "位置错误");
                        }
                        webView.loadUrl("javascript:gotoWXMiniProgramCallback('" + gson.toJson(callbackJson) + "')");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stored base config for mContext each time it is called.
     */
    public TMBaseConfig getTMBaseConfig() {
        return TMSharedPUtil.getTMBaseConfig(mContext);
    }

    /**
     * Sends the user's JSON only when a user is stored with a nonzero member id and a non-empty
     * token; otherwise it sends '' so the page sees no user. The log line records only whether the
     * payload is empty.
     */
    public void getTMUserCallback(WebView webView) {
        Log.i(TAG, "getTMUserInfoCallback");
        TMUser tmUser = TMSharedPUtil.getTMUser(mContext);
        String jsonString = "";
        if (tmUser != null && tmUser.getMember_id() != 0 && !TextUtils.isEmpty(tmUser.getToken())) {
            jsonString = gson.toJson(tmUser);
        }
        Log.i(TAG, "jsonString empty = " + TextUtils.isEmpty(jsonString));
        webView.loadUrl("javascript:getTMUserInfoCallback('" + jsonString + "')");
    }

    /**
     * Sends the stored token inside quotes and logs only whether it is present.
     */
    public void getTMTokenCallback(com.tencent.smtt.sdk.WebView webView) {
        String token = TMSharedPUtil.getTMToken(mContext);
        webView.loadUrl("javascript:getTMTokenCallback('" + token + "')");
        Log.i(TAG, "getTMTokenCallback1: " + !TextUtils.isEmpty(token));
    }

    /**
     * Opens the login screen through the implicit action "<package>.usercenter.login" and sets the
     * fragment's gotoLogin flag. nativeLoginCallback takes a matching gotoLogin argument that
     * selects goToLoginCallback.
     */
    public void goToLogin() {
        Log.i(TAG, "goToLogin");

        String addr = mContext.getPackageName() + ".usercenter.login";
        Intent intent = new Intent(addr);
        mContext.startActivity(intent);

        mFragment.setGotoLogin(true);
    }

    public void getTMLocationInfo(WebView webView) {
        // The lookup runs on a new thread because TMLocationUtils.getLocation is called
        // synchronously and its result is used at once, which keeps a blocking call off the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                TMLocationInfo tmLocationInfo = TMLocationUtils.getLocation(mContext);
                JsonObject callbackJson = new JsonObject();
                // Success needs a non-null location with nonzero latitude, so a latitude of
                // exactly 0 is reported as a failure.
                if (tmLocationInfo.getLocation() != null && tmLocationInfo.getLocation().getLatitude() != 0) {
                    //定位成功
                    callbackJson.addProperty("result", true);
                    callbackJson.addProperty("longitude", tmLocationInfo.getLocation().getLongitude());
                    callbackJson.addProperty("latitude", tmLocationInfo.getLocation().getLatitude());
                    // Province, city and district, like the fields below, are added only when
                    // non-empty, so the page must treat each as optional.
                    if (!TextUtils.isEmpty(tmLocationInfo.getAddressComponent().getProvince())) {
                        callbackJson.addProperty("province", tmLocationInfo.getAddressComponent().getProvince());
                    }
                    if (!TextUtils.isEmpty(tmLocationInfo.getAddressComponent().getCity())) {
                        callbackJson.addProperty("city", tmLocationInfo.getAddressComponent().getCity());
                    }
                    if (!TextUtils.isEmpty(tmLocationInfo.getAddressComponent().getDistrict())) {
                        callbackJson.addProperty("district", tmLocationInfo.getAddressComponent().getDistrict());
                    }
                    // The cast requires the stored location to be an AMapLocation; citycode,
                    // adcode and address come only from it.
                    AMapLocation amapLoc = (AMapLocation) tmLocationInfo.getLocation();
                    if (!TextUtils.isEmpty(amapLoc.getCityCode())) {
                        callbackJson.addProperty("citycode", amapLoc.getCityCode());
                    }
                    if (!TextUtils.isEmpty(amapLoc.getAdCode())) {
                        callbackJson.addProperty("adcode", amapLoc.getAdCode());
                    }
                    if (!TextUtils.isEmpty(amapLoc.getAddress())) {
                        callbackJson.addProperty("address", amapLoc.getAddress());
                    }
                } else {
                    //定位失败
                    callbackJson.addProperty("result", false);
                    // On failure the page gets result false and the error code from the location
                    // info.
                    callbackJson.addProperty("errorInfo", tmLocationInfo.getErrorCode());
                }

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "getTMLocationInfoCallback: " + gson.toJson(callbackJson));
                        webView.loadUrl("javascript:getTMLocationInfoCallback('" + gson.toJson(callbackJson) + "')" );
                    }
                });
            }
        }).start();
    }

    /**
     * Passes a bare JavaScript boolean, e.g. checkTMLoginCallback(true), not a quoted JSON string
     * like the other callbacks.
     */
    private void checkTMLogin(WebView webView) {
        String token = TMSharedPUtil.getTMToken(mContext);
        Log.i(TAG, "checkTMLoginCallback: " + !TextUtils.isEmpty(token));
        webView.loadUrl("javascript:checkTMLoginCallback(" + !TextUtils.isEmpty(token) + ")");
    }

    /**
     * The same millisecond timestamp is stored on the fragment and put into the scanner's extras
     * under "timeStamp". The webView argument is not used.
     */
    public void goToQRcode(WebView webView) {
        Log.i(TAG, "goToQRcode");
        long timeStamp = System.currentTimeMillis();
        mFragment.setQrcodeTime(timeStamp);

        Intent intent = new Intent(mContext, QRScanActivity.class);

        Bundle bundle = new Bundle();
        bundle.putLong("timeStamp", timeStamp);
        intent.putExtras(bundle);

        mContext.startActivity(intent);
    }

    /**
     * Finishes the host activity; the webView argument is not used.
     */
    public void homeBackClicked(WebView webView) {
        Log.i(TAG, "homeBackClicked");
        ((Activity)mContext).finish();
    }

    /**
     * type 0 uses shareLink, 2 uses shareWechatOnlyLink and 1 uses shareQQOnlyLink; any other type
     * shares nothing and sends no callback. Each listener replies through goToShareCallback with
     * 200, 500 or -999 and the page type from getType.
     */
    private void goToShare(WebView webView, String title, String content, String url, String thumb, int type) {
        TMLinkShare info = new TMLinkShare();
        info.setTitle(title);
        info.setDescription(content);
        info.setUrl(url);
        if (!TextUtils.isEmpty(thumb)) {
            info.setThumb(thumb);
        } else {
            // When the page gives no thumbnail, the logo stored under "local_logo" is used, or ""
            // if none is stored.
            info.setThumb(mContext.getSharedPreferences("local_logo", Context.MODE_PRIVATE).getString("local_logo", ""));
        }

        if (type == 0) {
            TMShareUtil.getInstance(mContext).shareLink(info, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int platformId, HashMap<String, Object> hashMap) {
                    JsonObject callbackJson = new JsonObject();
                    callbackJson.addProperty("code", 200);
                    callbackJson.addProperty("type", getType(platformId));
                    callbackJson.addProperty("msg", "成功");
                    webView.loadUrl("javascript:goToShareCallback('" + gson.toJson(callbackJson) + "')");
                }

                @Override
                public void onError(Platform platform, int platformId, Throwable t) {
                    JsonObject callbackJson = new JsonObject();
                    callbackJson.addProperty("code", 500);
                    callbackJson.addProperty("type", getType(platformId));
                    callbackJson.addProperty("msg", "分享失败");
                    webView.loadUrl("javascript:goToShareCallback('" + gson.toJson(callbackJson) + "')");
                }

                @Override
                public void onCancel(Platform platform, int platformId) {
                    JsonObject callbackJson = new JsonObject();
                    callbackJson.addProperty("code", -999);
                    callbackJson.addProperty("type", getType(platformId));
                    callbackJson.addProperty("msg", "取消分享");
                    webView.loadUrl("javascript:goToShareCallback('" + gson.toJson(callbackJson) + "')");
                }
            });
        } else  if (type == 2) {
            TMShareUtil.getInstance(mContext).shareWechatOnlyLink(info, null, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int platformId, HashMap<String, Object> hashMap) {
                    JsonObject callbackJson = new JsonObject();
                    callbackJson.addProperty("code", 200);
                    callbackJson.addProperty("type", getType(platformId));
                    callbackJson.addProperty("msg", "成功");
                    webView.loadUrl("javascript:goToShareCallback('" + gson.toJson(callbackJson) + "')");
                }

                @Override
                public void onError(Platform platform, int platformId, Throwable t) {
                    JsonObject callbackJson = new JsonObject();
                    callbackJson.addProperty("code", 500);
                    callbackJson.addProperty("type", getType(platformId));
                    callbackJson.addProperty("msg", "分享失败");
                    webView.loadUrl("javascript:goToShareCallback('" + gson.toJson(callbackJson) + "')");
                }

                @Override
                public void onCancel(Platform platform, int platformId) {
                    JsonObject callbackJson = new JsonObject();
                    callbackJson.addProperty("code", -999);
                    callbackJson.addProperty("type", getType(platformId));
                    callbackJson.addProperty("msg", "取消分享");
                    webView.loadUrl("javascript:goToShareCallback('" + gson.toJson(callbackJson) + "')");
                }
            });
        } else  if (type == 1) {
            TMShareUtil.getInstance(mContext).shareQQOnlyLink(info, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int platformId, HashMap<String, Object> hashMap) {
                    JsonObject callbackJson = new JsonObject();
                    callbackJson.addProperty("code", 200);
                    callbackJson.addProperty("type", getType(platformId));
                    callbackJson.addProperty("msg", "成功");
                    webView.loadUrl("javascript:goToShareCallback('" + gson.toJson(callbackJson) + "')");
                }

                @Override
                public void onError(Platform platform, int platformId, Throwable t) {
                    JsonObject callbackJson = new JsonObject();
                    callbackJson.addProperty("code", 500);
                    callbackJson.addProperty("type", getType(platformId));
                    callbackJson.addProperty("msg", "分享失败");
                    webView.loadUrl("javascript:goToShareCallback('" + gson.toJson(callbackJson) + "')");
                }

                @Override
                public void onCancel(Platform platform, int platformId) {
                    JsonObject callbackJson = new JsonObject();
                    callbackJson.addProperty("code", -999);
                    callbackJson.addProperty("type", getType(platformId));
                    callbackJson.addProperty("msg", "取消分享");
                    webView.loadUrl("javascript:goToShareCallback('" + gson.toJson(callbackJson) + "')");
                }
            });
        }
    }

    /**
     * Maps a share platform id to the type the page receives: 13 or 14 give 1, 11 or 12 give 2, 15
     * gives 3, 21 gives 4. Any other id also gives 2, e.g. 99 returns 2.
     */
    private int getType(int platformId) {
        int type;
        switch (platformId) {
            case 13:
            case 14:
                type = 1;
                break;
            case 11:
            case 12:
                type = 2;
                break;
            case 15:
                type = 3;
                break;
            case 21:
                type = 4;
                break;
            default:
                type = 2;
                break;
        }
        return type;
    }

    private void goToNativeComponents(WebView webView, JSONObject data) throws JSONException {
        // only a page of the app's own server, or of this module's own pages, opens the app's screens
        String host = Uri.parse(String.valueOf(webView.getUrl())).getHost();
        if (!TextUtils.equals(host, Uri.parse(TMServerConfig.BASE_URL).getHost()) && !TextUtils.equals(host, Uri.parse(Util.URL_NMG).getHost())) return;
        Bundle bundle = new Bundle();
        // androidInfo and its src are required; a missing one throws JSONException out to excute,
        // which only logs it.
        JSONObject androidInfo = data.getJSONObject("androidInfo");
        String src = androidInfo.getString("src");

        // A src containing "Activity" is taken as a fully qualified class name and loaded by
        // reflection; an unknown class ends the command without a reply.
        if (src.contains("Activity")) { //原生
            Class<?> aClass = null;
            try {
                aClass = Class.forName(src);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (aClass == null) return;
            Intent intent = new Intent(mContext, aClass);

            // paramStr is required on this path. An id given as "42" or 42 becomes the int extra
            // 42; a non-numeric id is logged and the activity starts without it.
            JsonObject paramJson = gson.fromJson(androidInfo.getString("paramStr"), JsonObject.class);
            try {
                if (paramJson.has("id"))
                    bundle.putInt("id", Integer.parseInt(paramJson.get("id").getAsString()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            intent.putExtras(bundle);
            mContext.startActivity(intent);
        } else { //简码、链接
            // Any other src opens the app's "<package>.find.normal" screen with an empty
            // model_name, as a link when native is false and as a short code when it is true.
            String addr = mContext.getPackageName() + ".find.normal";
            Intent intent = new Intent(addr);

            bundle.putString("model_name", "");
            if (!androidInfo.getBoolean("native")) { //链接
                // Links use type 2, and the URL is built the same way as in openBrowser: absolute
                // http or https kept, anything else appended to BASE_URL. paramStr is required
                // here and passed through as "param".
                bundle.putInt("type", 2);
                if (src.startsWith("http://") || src.startsWith("https://")) bundle.putString("url", src);
                else bundle.putString("url", TMServerConfig.BASE_URL + src);
                        bundle.putString("param", androidInfo.getString("paramStr"));

            } else { //简码
                // Short codes use type 1 with src as the url unchanged. "param" is added only when
                // paramStr is present, non-empty and not the literal text "null".
                bundle.putInt("type", 1);
                bundle.putString("url", src);

                if (androidInfo.has("paramStr") && !TextUtils.isEmpty(androidInfo.getString("paramStr")) && !"null".equals(androidInfo.getString("paramStr"))) {
                    JsonObject paramJson = gson.fromJson(androidInfo.getString("paramStr"), JsonObject.class);
                    // For TiDetailFragment, the id from paramStr is copied into paramStr inside
                    // param and also into a separate "paramStr" extra, and tmHideNavgation is set
                    // to 1; paramStr must then contain an id.
                    if (src.contains("TiDetailFragment")) {
                        paramJson.addProperty("tmHideNavgation", 1);
                        paramJson.addProperty("paramStr", paramJson.get("id").getAsString());
                        bundle.putString("paramStr", paramJson.get("id").getAsString());
                    }
                    // NewsMainFragment pages also get tmHideNavgation set to 1 in their param.
                    if (src.contains("tm_news.view.index.NewsMainFragment")) {
                        if (paramJson == null) paramJson = new JsonObject();
                        paramJson.addProperty("tmHideNavgation", 1);
                    }
                    bundle.putString("param", gson.toJson(paramJson));
                }
            }
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    /**
     * With a stored title bar bitmap, backgroundType is 1 and the value is a PNG data URL;
     * otherwise backgroundType is 0 and the value is the theme color. It also sends the domain,
     * the siteCode (0 when no user is stored), the Android id and the constructor's title.
     */
    public void getHeadInfo(WebView webView) {
        Log.i(TAG, "getHeadInfoCallback");
        JsonObject callbackJson = new JsonObject();

        int bgType;
        String bgContent;
        String titleBarImageString = bitmapToString(TMSharedPUtil.getTMTitleBarColor(mContext));
        String fontColor = TMSharedPUtil.getTMTitleTextColor(mContext);
        if (!TextUtils.isEmpty(titleBarImageString)) {
            bgType = 1;
            bgContent = "data:image/png;base64," + titleBarImageString;
        } else {
            bgType = 0;
            bgContent = TMSharedPUtil.getTMThemeColor(mContext);
        }
        Log.i(TAG, "getTitleBarParamCallback bgType = " + bgType);
        Log.i(TAG, "getTitleBarParamCallback bgContent = " + bgContent);
        Log.i(TAG, "getTitleBarParamCallback fontColor = " + fontColor);
        Log.i(TAG, "getTitleBarParamCallback mTitle = " + mTitle);

        String themeColor = TMSharedPUtil.getTMThemeColor(mContext);
        // Colors of the form "#RRGGBB" lose the "#" and are upper-cased, e.g. "#1a2b3c" becomes
        // "1A2B3C"; any other form, such as an eight-digit "#AARRGGBB", is sent unchanged.
        if (!TextUtils.isEmpty(themeColor) && themeColor.startsWith("#") && themeColor.length() == 7) {
            themeColor = themeColor.substring(1).toUpperCase();
        }
        callbackJson.addProperty("themeColor", themeColor);
        if (!TextUtils.isEmpty(fontColor) && fontColor.startsWith("#") && fontColor.length() == 7) {
            fontColor = fontColor.substring(1).toUpperCase();
        }
        callbackJson.addProperty("titleColor", fontColor);

        callbackJson.addProperty("backgroundType", bgType);
        // A data URL starts with "data:", so only a theme color passes this check and gets
        // trimmed.
        if (!TextUtils.isEmpty(bgContent) && bgContent.startsWith("#") && bgContent.length() == 7) {
            bgContent = bgContent.substring(1).toUpperCase();
        }
        callbackJson.addProperty("backgroundValue", bgContent);

        callbackJson.addProperty("domain", TMServerConfig.BASE_URL);

        // The stored user is read twice, once for the null check and once for the site code.
        if (TMSharedPUtil.getTMUser(mContext) == null) {
            callbackJson.addProperty("siteCode", 0);
        } else {
            callbackJson.addProperty("siteCode", TMSharedPUtil.getTMUser(mContext).getSite_code());
        }

        callbackJson.addProperty("DeviceID", TMAndroid.getAndroidId(mContext));

        callbackJson.addProperty("title", title);

        Log.i(TAG, "getHeadInfoCallback  = " + gson.toJson(callbackJson));
        webView.loadUrl("javascript:getHeadInfoCallback('" + gson.toJson(callbackJson) + "')");
    }

    /**
     * Removes the stored user for mContext. The getters below each read one stored setting
     * directly.
     */
    public void clearTMUser() {
        TMSharedPUtil.clearTMUser(mContext);
    }

    public int getTMFontSize() {
        return TMSharedPUtil.getTMFontSize(mContext);
    }

    public boolean getTMPush() {
        return TMSharedPUtil.getTMPush(mContext);
    }

    public String getTMThemeColor() { return TMSharedPUtil.getTMThemeColor(mContext); }

    public boolean getTMOnlyWiFiLoad() {
        return TMSharedPUtil.getTMOnlyWiFiLoad(mContext);
    }

    public boolean getTMListVideoAutoPlay() {
        return TMSharedPUtil.getTMListVideoAutoPlay(mContext);
    }

    /**
     * finish is requested, then System.exit(0) ends the whole process at once, so no callback
     * reaches the page afterwards.
     */
    private void exitApp() {
        Log.i(TAG, "exitApp");
        ((Activity)mContext).finish();
        System.exit(0);
    }

    /**
     * Static and written by every constructor call. It must be true, along with a non-empty
     * setNoticeFunName, for the notice function to be called on login or logout.
     */
    private static boolean mBottomNavi;

    /**
     * Calls the page's nativeBackCallback with no arguments. It is static, so the caller chooses
     * which WebView gets it.
     */
    public static void nativeBackCallback(WebView webView) {
        Log.i(TAG, "nativeBackCallback");
        webView.loadUrl("javascript:nativeBackCallback()");
    }

    /**
     * Gson writes a null user as "null". With gotoLogin the user JSON goes to goToLoginCallback.
     * Otherwise it goes to the page's registered notice function, and only when that name is set
     * and mBottomNavi is true.
     */
    public static void nativeLoginCallback(WebView webView, TMUser user, boolean gotoLogin) {
        Log.i(TAG, "nativeLoginCallback");
        String jsonString = new Gson().toJson(user);
        Log.i(TAG, "jsonString empty = " + TextUtils.isEmpty(jsonString));
        if (gotoLogin) {
            webView.loadUrl("javascript:goToLoginCallback('" + jsonString + "')");
            Log.i(TAG, "gotoLogin");
        } else {
            Log.i(TAG, "普通登录");
            if (!TextUtils.isEmpty(setNoticeFunName) && mBottomNavi) {
                webView.loadUrl("javascript:" + setNoticeFunName + "('" + jsonString + "')");
            }
        }
    }

    /**
     * Always calls nativeLogoutCallback, then passes '' to the registered notice function under
     * the same two conditions as login, so the page sees an empty user.
     */
    public static void nativeLogoutCallback(WebView webView) {
        Log.i(TAG, "nativeLogoutCallback");
        webView.loadUrl("javascript:nativeLogoutCallback()");
        if (!TextUtils.isEmpty(setNoticeFunName) && mBottomNavi) {
            webView.loadUrl("javascript:" + setNoticeFunName + "('')");
        }
    }

    /**
     * String.valueOf turns a null result into "null".
     */
    public static void nativeQRCallback(WebView webView, String result) {
        Log.i(TAG, "nativeQRCallback:" + result);
        // scanned text is untrusted; escape it for the JS string literal
        String escaped = String.valueOf(result).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        webView.loadUrl("javascript:goToQRcodeCallback('" + escaped + "')");
    }

    /**
     * Sends a compact JSON string such as {"level":1} inside quotes. If put fails, the object is
     * sent empty.
     */
    public void getHomePageLevelCallback(WebView webView) {
        Log.i(TAG, "getHomePageLevelCallback");
        JSONObject jsonObject = new JSONObject();
        try {
            int level = getHomePageLevel();
            Log.i(TAG, "getHomePageLevel() = " + level);
            jsonObject.put("level", level);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webView.loadUrl("javascript:getHomePageLevelCallback('" + jsonObject + "')");
    }

    /**
     * Returns 1 when the host activity implements TablayoutChange and 2 otherwise.
     */
    public int getHomePageLevel() {
        Log.i(TAG, "getHomePageLevel mContext instanceof TablayoutChange = " + (mContext instanceof TablayoutChange));
        //确保这个activity实现了TabLayout切换界面
        if (mContext instanceof TablayoutChange) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Looks up the platform's "status_bar_height" dimension by name and returns its pixel size, or
     * 0 when the resource id is not found.
     */
    public int getStateBarHeight() {
        int result = 0;
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) result = mContext.getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    /**
     * Decodes the resource, writes it as PNG (lossless, so quality 100 has no effect) and
     * Base64-encodes it with NO_WRAP, giving one line with no breaks that can be embedded in a
     * string.
     */
    public String drawableToString(int id) {
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), id);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] byteImage = baos.toByteArray();
        byteImage = Base64.encode(byteImage, Base64.NO_WRAP);
        String encodeStr = new String(byteImage);
        return encodeStr;
    }

    /**
     * Same encoding as drawableToString, but a null bitmap returns null, which getHeadInfo reads
     * as no title bar image.
     */
    public String bitmapToString(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] byteImage = baos.toByteArray();
        byteImage = Base64.encode(byteImage, Base64.NO_WRAP);
        String encodeStr = new String(byteImage);
        return encodeStr;
    }

    public void contactDoctor() {

    }

    /**
     * Receives the isHead, title and url read by the "goToPage" command.
     */
    private void goToPage(int isHead, String title, String url) {

    }

    /**
     * Answers through getTMUserCallback on mWebView, the WebView of the latest command, so the
     * page gets the user JSON, or '' when no complete user is stored.
     */
    @Override
    public void onLogin() {
        Log.i(TAG, "goToLogin回调");
        getTMUserCallback(mWebView);
    }

    /**
     * Only logs; logout notices reach pages through the static nativeLogoutCallback instead.
     */
    @Override
    public void onLogout() {
        Log.i(TAG, "goToLogout回调");
    }

    /**
     * Set by the constructor and sent as "title" by getHeadInfo.
     */
    private String title = "";

    /**
     * duration comes from data.duration and stays 0 when data is absent or the value is not an
     * int. Results reach the page through TM_AutoStopRecordAudio.
     */
    public void startRecordAudio(WebView webView, JSONObject jsonObject) {
        int duration = 0;
        if (jsonObject.has("data")) {
            try {
                duration = jsonObject.getJSONObject("data").getInt("duration");
            } catch (JSONException e) {
                duration = 0;
            }
        }

        TMAudioRecorder.getInstance().startRecordAudio(mContext, duration, (result) -> {
            // A result with a nonzero code is forwarded to the page as it is and no upload starts;
            // a result without "code" counts as success.
            if (result.has("code") && result.get("code").getAsInt() != 0) {
                webView.loadUrl("javascript:TM_AutoStopRecordAudio('" + result.toString() + "')");
                return;
            }
            // A successful result must carry file_path and duration; the recorded file is then
            // uploaded by its absolute path and file name.
            File recordAudioFile = new File(result.get("file_path").getAsString());
            String recordDuration = result.get("duration").getAsString();
            Log.i(TAG, recordAudioFile.getAbsolutePath());
            Log.i(TAG, recordDuration);

            new TMUploadUnify().upload(mContext, recordAudioFile.getAbsolutePath(), recordAudioFile.getName(),
                    new TMUploadUnify.OnListener(){
                @Override
                public void onProgress(Long currentSize, Long totalSize) {
                    Log.i(TAG, "onProgress：currentSize = " + currentSize + ", totalSize = " + totalSize);
                }

                @Override
                public void onSuccess(String url) {
                    ((Activity)mContext).runOnUiThread(()-> {
                        Log.i(TAG, "onSuccess：url = " + url);
                        JsonObject callbackJson = new JsonObject();
                        callbackJson.addProperty("code", 0);
                        callbackJson.addProperty("message", "");
                        callbackJson.addProperty("url", url);
                        callbackJson.addProperty("duration", recordDuration);
                        Log.i(TAG, "onSuccess：callbackJson = " + callbackJson.toString());
                        webView.loadUrl("javascript:TM_AutoStopRecordAudio('" + callbackJson.toString() + "')");
                    });
                }

                @Override
                public void onFailure(Exception e) {
                    ((Activity)mContext).runOnUiThread(()-> {
                        Log.i(TAG, "onFailure：e = " + e.getMessage());
                        JsonObject callbackJson = new JsonObject();
                        callbackJson.addProperty("code", 1);
                        callbackJson.addProperty("message", e.getMessage());
                        Log.i(TAG, "onFailure：callbackJson = " + callbackJson.toString());
                        webView.loadUrl("javascript:TM_AutoStopRecordAudio('" + callbackJson.toString() + "')");
                    });
                }
            });
        });
    }

    /**
     * Stops the shared recorder that startRecordAudio started.
     */
    public void stopRecordAudio() {
        TMAudioRecorder.getInstance().stopRecordAudio();
    }


    /**
     * Returns "" whatever is stored; the stored token is read through TMSharedPUtil.getTMToken
     * elsewhere in this class.
     */
    public static String getToken() {
        return "";
    }
}
