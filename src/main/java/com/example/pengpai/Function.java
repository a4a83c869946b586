/*
 * Bridges a web page in a WebView and the native app. excute parses a JSON message with an
 * "fcName" and optional "data" object, then on the UI thread picks a handler by that name. Most
 * handlers answer by loading a javascript: URL that calls a page function of a matching name,
 * passing a JSON string in single quotes. Handlers cast mContext to Activity and use mFragment for
 * page-level changes and the media picker. The static title and bar heights are shared by all
 * instances, and mUpload is handed to the host TMActivity so a picker result can reach
 * uploadFileCallback. The location handlers read on a new thread and post their reply back to the
 * UI thread.
 */
package com.example.pengpai;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebView;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMBaseConfig;
import com.pelnelix.ventures.bean.TMLocationInfo;
import com.pelnelix.ventures.bean.utils.TMLocationUtils;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.filter.VideoDurationFilter;
import com.pelnelix.ventures.h5.audio.recorder.TMAudioRecorder;
import com.pelnelix.ventures.model.TMUploadUnify;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.bean.TMTextShare;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.pelnelix.ventures.tools.Glide4Engine;
import com.pelnelix.ventures.tools.TMAndroid;
import com.pelnelix.ventures.tools.change_activity.TablayoutChange;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Function {
    /**
     * Read only by getHeadInfo; the other methods create their own Gson instances.
     */
    final Gson gson=new Gson();
    /**
     * Rebuilt on each uploadFile message, so only the most recent page request receives the picker
     * result through uploadFileCallback.
     */
    private TMActivity.Upload mUpload;
    /**
     * Request codes given to Matisse.forResult, so an image pick returns with 12131 and a video
     * pick with 12132.
     */
    private int PICK_IMG =12131,PICK_VIDEO = 12132;
    @SuppressLint("StaticFieldLeak")
    Context mContext ;
    /**
     * Never assigned in this class and null until some caller sets it. getTitleBarParamCallback
     * and getHeadInfo send it to the page as the title.
     */
    public static String mTitle;
    /**
     * Static, so whichever instance was constructed last decides the heights every instance
     * reports, as "48,20" with the defaults.
     */
    private static int mTitleBarHeight = 48;
    private static int mStatusBarHeight = 20;
    private static final String TAG = "Function";

    /**
     * Receives onWebPageLevelChanged and supplies the activity that hosts the media picker.
     */
    public BaseFragment mFragment;
    /**
     * Resets the shared heights to 48 and 20 even if an earlier instance set other values.
     */
    Function (Context context, BaseFragment fragment) {
        mContext = context;
        mFragment = fragment;
        mTitleBarHeight = 48;
        mStatusBarHeight = 20;
    }

    /**
     * Overwrites the shared heights for every instance, not just this one.
     */
    Function (Context context, BaseFragment fragment, int titleBarHeight, int statusBarHeight) {
        this.mContext = context;
        this.mFragment = fragment;
        mTitleBarHeight = titleBarHeight;
        mStatusBarHeight = statusBarHeight;
    }


    /**
     * Expects text such as {"fcName":"goToShare","data":{"title":"t","type":1}}. Parsing runs on
     * the calling thread, but dispatch is posted with runOnUiThread because the handlers touch the
     * WebView and start activities. A message without "fcName" is dropped with no log and no
     * reply.
     */
    public void excute(final String code, final WebView mWebView){
       final JsonObject jsonObject1= new Gson().fromJson(code, JsonObject.class);
       if (jsonObject1.has("fcName")) {
           ((Activity)mContext).runOnUiThread(() -> {
                   final String fcName = jsonObject1.get("fcName").getAsString();
                   // a call may come without data; the cases that need it check for null
                   final JsonObject jsonObject = jsonObject1.has("data") && jsonObject1.get("data").isJsonObject() ? jsonObject1.getAsJsonObject("data") : null;
                   // A return inside a case ends only this posted Runnable. Names not listed fall
                   // to default and are logged.
                   switch (fcName) {
                       case "getTMUser" :
                           getTMUserCallback(mWebView);
                           break;
                       case "getTMToken" :
                           getTMTokenCallback(mWebView);
                           break;
                       case "goToLogin" :
                           goToLogin();
                           break;
                       case "goToShare" :
                           // Missing fields become "" and type 0. Without a data object nothing is
                           // shared and the page gets no goToShareCallback.
                           if(jsonObject!=null){
                               goToShare( mWebView,
                                       jsonObject.has("title")?jsonObject.get("title").getAsString():"",
                                       jsonObject.has("content")?jsonObject.get("content").getAsString():"",
                                       jsonObject.has("url")?jsonObject.get("url").getAsString():"",
                                       jsonObject.has("thumb")?jsonObject.get("thumb").getAsString():"",
                                       jsonObject.has("type")?jsonObject.get("type").getAsInt():0);
                           }
                           break;
                       case "exitApp" :
                           exitApp();
                           break;
                       case "homeBackClicked" :
                           homeBackClicked(mWebView);
                           break;
                       case "getTitleBarParam" :
                           getTitleBarParamCallback(mWebView);
                           break;
                       case "getHomePageLevel" :
                           getHomePageLevelCallback(mWebView);
                           break;
                       case "changePageLevel" :
                           if (jsonObject == null) {
                               Log.e(TAG, "changePageLevel jsonObject2 == null");
                               return;
                           }
                           // The level is read as a string and parsed, so both "level":"2" and
                           // "level":2 give 2.
                           final int level = Integer.parseInt(jsonObject.get("level").getAsString());
                           mFragment.onWebPageLevelChanged(level);
                           break;
                       case "getLocation" :
                           getLocationCallback(mWebView);
                           break;
                       case "getTMLocationInfo":
                           getTMLocationInfo(mWebView);
                           break;
                       case "skipToDetailsPage" :
                           // jsonObject may be null here; skipToDetailsPage handles that by
                           // opening the page with no URL.
                           skipToDetailsPage(jsonObject);
                           break;
                       case "onBackPressed":
                           onBackPressed();
                           break;
                       case "goToNativeComponents" :

                           // only a page of the app's own server opens the app's screens
                           if(jsonObject==null || !TextUtils.equals(Uri.parse(String.valueOf(mWebView.getUrl())).getHost(), Uri.parse(TMServerConfig.BASE_URL).getHost())){
                               // A WebView with no URL becomes the text "null", whose host is
                               // null, so it also fails the host check and nothing opens.
                               return;
                           }
                           goToNativeComponents(jsonObject);
                           break;
                       case "uploadFile":
                           if(jsonObject==null){
                               return;
                           }
                           mUpload = new TMActivity.Upload() {
                               @Override
                               public void upload(String jsonString) {
                                   mWebView.loadUrl("javascript:uploadFileCallback('"+jsonString+"')");
                               }
                           };
                           // Without storage permission only the permission request starts. The
                           // picker does not open, and the page must send uploadFile again once
                           // permission is granted.
                           if(AndPermission.hasPermission(mContext, Permission.STORAGE)) {
                               uploadFile(jsonObject,mUpload);
                           }else{
                               AndPermission.with(mContext).requestCode(TMConstant.REQ_CODE_GET_PERMISSION).permission(Permission.STORAGE).start();
                           }
                           break;
                       case "startRecordAudio" :
                           // Receives the whole message rather than the data object, because
                           // startRecordAudio reads "data" itself.
                           startRecordAudio(mWebView,jsonObject1);
                           break;
                       case "stopRecordAudio" :
                           stopRecordAudio();
                           break;
                       case "getHeadInfo":
                           getHeadInfo(mWebView);
                           break;
                       default:
                           Log.e(TAG, "unknown fcname = " + fcName);
                           break;
                   }
           });
       }
    }

    public TMBaseConfig getTMBaseConfig() {
        return TMSharedPUtil.getTMBaseConfig(mContext);
    }

    /**
     * Prefers the domain in the stored base config and falls back to TMServerConfig.BASE_URL when
     * no config is stored.
     */
    public String getDomain() {
        TMBaseConfig baseConfig = getTMBaseConfig();
        if(baseConfig != null) {
            return baseConfig.getDomain();
        } else {
            return TMServerConfig.BASE_URL;
        }
    }

    /**
     * Sends the stored user as JSON. When no user is stored, Gson turns null into the text null,
     * so the page receives 'null'.
     */
    public void getTMUserCallback(WebView mWebView) {
        Gson gson1=new Gson();
        Log.i(TAG, "getTMUserCallback");
        String jsonString = gson1.toJson(TMSharedPUtil.getTMUser(mContext));
        Log.i(TAG, "jsonString = " + jsonString);
        mWebView.loadUrl("javascript:getTMUserCallback('"+jsonString+"')");
    }

    public void clearTMUser() {
        TMSharedPUtil.clearTMUser(mContext);
    }

    /**
     * Replies with {"auth_token":"…"}, and the value is an empty string when no token is stored.
     */
    public void getTMTokenCallback(WebView mWebView){
        JsonObject j1=new JsonObject();
        j1.addProperty("auth_token", getToken(mContext));

        Log.i(TAG, "getTMTokenCallback: "+getToken(mContext));
        mWebView.loadUrl("javascript:getTMTokenCallback('" + j1.toString() + "')");
        Log.i(TAG, "getTMTokenCallback1: "+j1.toString());

    }
    /**
     * Turns a missing token into "" so callers can always put a non-null string into JSON.
     */
    public static String getToken(Context context) {
        String auth_token = TMSharedPUtil.getTMToken(context);
        if (auth_token == null) {
            auth_token = "";
        }
        return auth_token;
    }

    /**
     * This getter and the four below read stored settings through TMSharedPUtil. excute dispatches
     * to none of them.
     */
    public int getTMFontSize() {
        return TMSharedPUtil.getTMFontSize(mContext);
    }

    public boolean getTMPush() {
        return TMSharedPUtil.getTMPush(mContext);
    }

    public String getTMThemeColor() {
        return TMSharedPUtil.getTMThemeColor(mContext);
    }

    public boolean getTMOnlyWiFiLoad() {
        return TMSharedPUtil.getTMOnlyWiFiLoad(mContext);
    }

    public boolean getTMListVideoAutoPlay() {
        return TMSharedPUtil.getTMListVideoAutoPlay(mContext);
    }



    /**
     * Fires an implicit intent whose action is the package name plus ".usercenter.login".
     * Whichever activity declares that action handles it, and the page gets no reply.
     */
    public void goToLogin() {
        Log.i(TAG, "goToLogin");
        String packageName = mContext.getPackageName();
        Intent intent=new Intent(packageName + ".usercenter.login" );
        mContext.startActivity(intent);
    }


    /**
     * Finishes the activity, then System.exit(0) ends the whole process, so nothing after this
     * call runs.
     */
    private void exitApp() {
        Log.i(TAG, "exitApp");
        ((Activity)mContext).finish();
        System.exit(0);
    }


    /**
     * The back/forward history size is only logged. The activity is finished whatever the history
     * holds.
     */
    public void homeBackClicked(WebView mWebView) {
        Log.i(TAG, "homeBackClicked");
        WebBackForwardList history = mWebView.copyBackForwardList();
        int size = history.getSize();
        Log.i(TAG, "homeBackClicked history.getSize() = " + size);
        ((Activity)mContext).finish();

    }


    /**
     * A plain link share with no result listener, so unlike goToShare no callback reaches the
     * page.
     */
    public void goToShareLink(final String title,final String description, final String thumb, final String url) {
        Log.i(TAG, "goToShareLink");
        TMLinkShare share=new TMLinkShare();
        share.setDescription(description);
        share.setThumb(thumb);
        share.setTitle(title);
        share.setUrl(url);
        TMShareUtil.getInstance(mContext).shareLink(share);
    }

    /**
     * Always shares the same fixed content string and takes no input.
     */
    public void goToShareText() {
        TMTextShare share=new TMTextShare();
        share.setContent("描述");
        TMShareUtil.getInstance(mContext).shareText(share);
    }

    /**
     * Static so native code can notify the page without an instance. It only calls the page's
     * nativeBackCallback function.
     */
    public static void nativeBackCallback(WebView mWebView) {
        Log.i(TAG, "nativeBackCallback");
        mWebView.loadUrl("javascript:nativeBackCallback()");
    }

    /**
     * Reads the token through the WebView's own context and sends it as {"auth_token":"…"}.
     */
    public static void nativeLoginCallback(WebView mWebView) {
        Log.i(TAG, "nativeLoginCallback");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("auth_token", getToken(mWebView.getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mWebView.loadUrl("javascript:nativeLoginCallback('" + jsonObject + "')");

       Log.i(TAG, "getTMTokenCallback2: "+jsonObject);
    }

    /**
     * Only calls the page's nativeLogoutCallback function and passes no data.
     */
    public static void nativeLogoutCallback(WebView mWebView) {
        Log.i(TAG, "nativeLogoutCallback");
        mWebView.loadUrl("javascript:nativeLogoutCallback()");
    }


    /**
     * A stored title-bar bitmap is sent as a PNG data URL with bgType "img". Otherwise the theme
     * colour goes out with bgType "color". headerHeight joins the shared heights as
     * "title,status", e.g. "48,20".
     */
    public void getTitleBarParamCallback(WebView mWebView){

        Log.i(TAG, "getTitleBarParamCallback");
        JsonObject j1=new JsonObject();
        Bitmap bitmap =  TMSharedPUtil.getTMTitleBarColor(mContext);
        final String bitmapStr =  bitmapToString(bitmap);
        String fontColor =  TMSharedPUtil.getTMTitleTextColor(mContext);
        String bgContent;
        String bgType;
        if(!TextUtils.isEmpty(bitmapStr)) {
            bgType = "img";
            bgContent = "data:image/png;base64," + bitmapStr;
        } else {
            bgType = "color";
            bgContent = TMSharedPUtil.getTMThemeColor(mContext);
        }
        Log.i(TAG, "getTitleBarParamCallback bgType = " + bgType);
        Log.i(TAG, "getTitleBarParamCallback bgContent = " + bgContent);
        Log.i(TAG, "getTitleBarParamCallback fontColor = " + fontColor);
        Log.i(TAG, "getTitleBarParamCallback mTitle = " + mTitle);

        j1.addProperty("bgType", bgType);

        j1.addProperty("bgContent",bgContent);

        j1.addProperty("fontColor", fontColor);

        j1.addProperty("homeTitle", mTitle);
        j1.addProperty("headerHeight", mTitleBarHeight + "," + mStatusBarHeight);
        mWebView.loadUrl("javascript:getTitleBarParamCallback('"+j1+"')");
    }

    /**
     * Sends {"level":1} when the context is a TablayoutChange and {"level":2} otherwise.
     */
    public void getHomePageLevelCallback(WebView mWebView){
        Log.i(TAG, "getHomePageLevelCallback");
        JsonObject j1=new JsonObject();
        int level = getHomePageLevel();
        Log.i(TAG, "getHomePageLevel() = " + level);
        j1.addProperty("level", level);

        mWebView.loadUrl("javascript:getHomePageLevelCallback('"+j1+"')");
    }

    /**
     * The lookup runs on a new thread, and the reply is posted back with runOnUiThread because
     * WebView calls must run on the UI thread.
     */
    public void getLocationCallback(final WebView webView) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "getLocationCallback");
                TMLocationInfo locationInfo = TMLocationUtils.getLocation(mContext);
                final JsonObject jsonObject = new JsonObject();
                // An error code of 0 is treated as success. Any other code is sent back as
                // errorCode with result false and no coordinates.
                if(locationInfo.getErrorCode() == 0) {
                    jsonObject.addProperty("result", true);
                    jsonObject.addProperty("longitude", locationInfo.getLocation().getLongitude());
                    jsonObject.addProperty("latitude", locationInfo.getLocation().getLatitude());
                    jsonObject.addProperty("province", locationInfo.getAddressComponent().getProvince());
                    jsonObject.addProperty("city", locationInfo.getAddressComponent().getCity());
                    // Prefixing "" makes the city code a JSON string whatever its type.
                    jsonObject.addProperty("cityCode",  "" + locationInfo.getCityCode());
                    jsonObject.addProperty("district", locationInfo.getAddressComponent().getDistrict());
                } else {
                    jsonObject.addProperty("result", false);
                    jsonObject.addProperty("errorCode", locationInfo.getErrorCode());
                }
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "getLocationCallback jsonObject = " + String.valueOf(jsonObject));
                        webView.loadUrl("javascript:getLocationCallback('"+String.valueOf(jsonObject)+"')");
                    }
                });

            }
        }).start();

    }

    /**
     * Level 1 marks a tab-hosted home page and level 2 any other host. Both excute replies and
     * getHomePageLevelCallback rely on this value.
     */
    public int getHomePageLevel() {
        Log.i(TAG, "getHomePageLevel mContext instanceof TablayoutChange = " + (mContext instanceof TablayoutChange));
        if(mContext instanceof TablayoutChange) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns its pixel size, or 0
     * when the identifier is not found.
     */
    public int getStateBarHeight() {
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Encodes a drawable resource as PNG bytes, then Base64. NO_WRAP keeps the text on one line so
     * it can sit inside a data URL.
     */
    public String drawableToString(int drawable) {
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), drawable);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        byte[]bytes = os.toByteArray();
        bytes  = Base64.encode(bytes,Base64.NO_WRAP);
        return new String(bytes);
    }

    /**
     * Same encoding as drawableToString, but a null bitmap gives null, which the title-bar
     * handlers take to mean no background image.
     */
    public String bitmapToString(Bitmap bitmap) {
        if(bitmap == null) {
            return null;
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        byte[]bytes = os.toByteArray();
        bytes  = Base64.encode(bytes,Base64.NO_WRAP);
        return new String(bytes);
    }

    /**
     * Only finishes the host activity; the page gets no reply.
     */
    public void onBackPressed() {
        ((Activity)mContext).finish();
    }

    /**
     * Unlike getLocationCallback, failure here means no location or a latitude of exactly 0,
     * reported as errorInfo. Address fields are added only when non-empty, and citycode, adcode
     * and address come from casting the location to AMapLocation.
     */
    public void getTMLocationInfo(WebView mWebView) {
        new Thread(() -> {
            Gson gson1=new Gson();
            TMLocationInfo locationInfo = TMLocationUtils.getLocation(mContext);
            final JsonObject j1 = new JsonObject();
            // A fix at latitude 0 counts as failure even if a location object exists.
            if(locationInfo.getLocation() == null || locationInfo.getLocation().getLatitude() == 0) {
                j1.addProperty("result", false);
                j1.addProperty("errorInfo", locationInfo.getErrorCode());
            }else {

                j1.addProperty("result", true);
                j1.addProperty("longitude", locationInfo.getLocation().getLongitude());
                j1.addProperty("latitude", locationInfo.getLocation().getLatitude());
                // Empty address parts are left out of the JSON rather than sent as empty strings.
                if(!TextUtils.isEmpty(locationInfo.getAddressComponent().getProvince()))
                    j1.addProperty("province", locationInfo.getAddressComponent().getProvince());
                if(!TextUtils.isEmpty(locationInfo.getAddressComponent().getCity()))
                    j1.addProperty("city", locationInfo.getAddressComponent().getCity());
                if(!TextUtils.isEmpty(locationInfo.getAddressComponent().getDistrict()))
                    j1.addProperty("district", locationInfo.getAddressComponent().getDistrict());
                AMapLocation aMapLocation = (AMapLocation) locationInfo.getLocation();
                if(!TextUtils.isEmpty(aMapLocation.getCityCode()))
                    j1.addProperty("citycode", aMapLocation.getCityCode());
                if(!TextUtils.isEmpty(aMapLocation.getAdCode()))
                    j1.addProperty("adcode", aMapLocation.getAdCode());
                if(!TextUtils.isEmpty(aMapLocation.getAddress()))
                    j1.addProperty("address", aMapLocation.getAddress());
            }
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "getLocationCallback jsonObject = " + gson1.toJson(j1));
                    // The reply goes to getTMLocationInfoCallback, a different page function from
                    // the one getLocationCallback uses.
                    mWebView.loadUrl("javascript:getTMLocationInfoCallback('"+gson1.toJson(j1)+"')");
                }
            });

        }).start();
    }

    /**
     * Opens WebInvokeActivity with the page's "url" as the "load_url" extra. With null data or no
     * url, the activity starts with an empty bundle.
     */
    public void skipToDetailsPage(JsonObject jsonObject) {
        Intent SkipToDetailsPageIntent = new Intent(mContext, WebInvokeActivity.class);
        Bundle mBundle = new Bundle();
        if(jsonObject != null && jsonObject.has("url")){
            mBundle.putString("load_url", jsonObject.get("url").getAsString());
        }
        SkipToDetailsPageIntent.putExtras(mBundle);
        mContext.startActivity(SkipToDetailsPageIntent);
    }






    /**
     * With no thumb, the "local_logo" preference is used, and it is "" when nothing was stored.
     */
    private void goToShare(final WebView mWebView,String title, String description, String url, String thumb, int type){
        Gson gson1=new Gson();
        TMLinkShare share=new TMLinkShare();
        share.setTitle(title);
        share.setDescription(description);
        share.setUrl(url);
        if(!TextUtils.isEmpty(thumb)){
            share.setThumb(thumb);
        }else {
            String local_logo= mContext.getSharedPreferences("local_logo", Context.MODE_PRIVATE).getString("local_logo","");
            share.setThumb(local_logo);
        }

        // Type 0 uses the general link share, 2 uses shareWechatOnlyLink and 1 uses
        // shareQQOnlyLink. Any other type shares nothing and sends no callback.
        if(type==0){
            // Each listener replies to goToShareCallback with code 200 on completion, 500 on error
            // and -999 on cancel, plus the type it was sent for.
            TMShareUtil.getInstance(mContext).shareLink(share, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    JsonObject j1=new JsonObject();
                    j1.addProperty("code",200);
                    j1.addProperty("type",0);
                    mWebView.loadUrl("javascript:goToShareCallback('"+gson1.toJson(j1)+"')");

                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    JsonObject j1=new JsonObject();
                    j1.addProperty("code",500);
                    j1.addProperty("type",0);
                    mWebView.loadUrl("javascript:goToShareCallback('"+gson1.toJson(j1)+"')");
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    JsonObject j1=new JsonObject();
                    j1.addProperty("code",-999);
                    j1.addProperty("type",0);
                    mWebView.loadUrl("javascript:goToShareCallback('"+gson1.toJson(j1)+"')");
                }
            });
        }else if(type==2){
            TMShareUtil.getInstance(mContext).shareWechatOnlyLink(share, null, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    JsonObject j1=new JsonObject();
                    j1.addProperty("code",200);
                    j1.addProperty("type",2);
                    mWebView.loadUrl("javascript:goToShareCallback('"+gson1.toJson(j1)+"')");

                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    JsonObject j1=new JsonObject();
                    j1.addProperty("code",500);
                    j1.addProperty("type",2);
                    mWebView.loadUrl("javascript:goToShareCallback('"+gson1.toJson(j1)+"')");
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    JsonObject j1=new JsonObject();
                    j1.addProperty("code",-999);
                    j1.addProperty("type",2);
                    mWebView.loadUrl("javascript:goToShareCallback('"+gson1.toJson(j1)+"')");
                }
            });
        }else if(type==1){
            TMShareUtil.getInstance(mContext).shareQQOnlyLink(share, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    JsonObject j1=new JsonObject();
                    j1.addProperty("code",200);
                    j1.addProperty("type",1);
                    mWebView.loadUrl("javascript:goToShareCallback('"+gson1.toJson(j1)+"')");

                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    JsonObject j1=new JsonObject();
                    j1.addProperty("code",500);
                    j1.addProperty("type",1);
                    mWebView.loadUrl("javascript:goToShareCallback('"+gson1.toJson(j1)+"')");
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    JsonObject j1=new JsonObject();
                    j1.addProperty("code",-999);
                    j1.addProperty("type",1);
                    mWebView.loadUrl("javascript:goToShareCallback('"+gson1.toJson(j1)+"')");
                }
            });
        }
    }



    /**
     * Reads the "androidInfo" object and its "src". A src containing "Activity" is loaded as a
     * class name and started directly. Any other src goes through the implicit ".find.normal"
     * intent with a type, url and optional param.
     */
    private void goToNativeComponents(final JsonObject jsonObject1) {
        Gson gson1=new Gson();
        Bundle bundle = new Bundle();

        final JsonObject jsonObject=(JsonObject) jsonObject1.get("androidInfo");

        final String src=jsonObject.get("src").getAsString();
        // For example, src "com.example.pengpai.WebInvokeActivity" with paramStr "{\"id\":\"42\"}"
        // starts that class with an int extra id of 42.
        if(src.contains("Activity")){//处理与安卓直接用intent调用的
            Class cls=null;
            try {
                cls = Class.forName(src);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            // An unknown class name only prints the stack trace and returns, so nothing opens.
            if (cls==null){
                return;
            }
            Intent intent = new Intent(mContext, cls);
            JsonObject jsonObject2=gson1.fromJson(jsonObject.get("paramStr").getAsString(), JsonObject.class);
            String nid=jsonObject2.get("id").getAsString();
            int id =Integer.parseInt(nid);

            bundle.putInt("id",id);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }else{
            // model_name is always put as an empty string on this route.
            String packageName = mContext.getPackageName();
            Intent intent = new Intent(packageName + ".find.normal");
            bundle.putString("model_name","");
            // Type 2 marks a web page for the receiving screen and type 1 a native one.
            if(!jsonObject.get("native").getAsBoolean()){//不是原生页面
                bundle.putInt("type", 2);
                // A full http or https address is used as given. A route such as "/news/list" is
                // appended to TMServerConfig.BASE_URL.
                if(src.startsWith("http://") || src.startsWith("https://")) {
                    //线上连接
                    bundle.putString("url", src);
                }else {
                    //路由
                    bundle.putString("url", TMServerConfig.BASE_URL + src);
                }
                // Web pages always pass paramStr through as the raw "param" string without parsing
                // it.
                bundle.putString("param", jsonObject.get("paramStr").getAsString());
            }else {
                //是原生页面
                bundle.putInt("type", 1);
                // For native pages, src is passed as the url, and param is added only when
                // paramStr is present, non-empty and not the text "null".
                bundle.putString("url", src);
                if(jsonObject.has("paramStr") && !TextUtils.isEmpty(jsonObject.get("paramStr").getAsString())) {
                    if (!"null".equals(jsonObject.get("paramStr").getAsString())) {

                        JsonObject jsonObject2 = gson1.fromJson(jsonObject.get("paramStr").getAsString(), JsonObject.class);
                        // For this screen the id is also copied into a "paramStr" field inside
                        // param and into a separate "paramStr" extra, and tmHideNavgation is set
                        // to 1.
                        if(src.contains("TiDetailFragment")){
                            jsonObject2.addProperty("tmHideNavgation",1);
                            jsonObject2.addProperty("paramStr", jsonObject2.get("id").getAsString());
                            bundle.putString("paramStr", jsonObject2.get("id").getAsString());
                        }
                        if(src.contains("tm_news.view.index.NewsMainFragment")){
                            // fromJson can return null for blank text, so a new object is made
                            // here to keep the tmHideNavgation flag in the param.
                            if (jsonObject2 == null)
                                jsonObject2 = new JsonObject();
                            jsonObject2.addProperty("tmHideNavgation", 1);
                        }

                        bundle.putString("param", gson1.toJson(jsonObject2));
                    }
                }
            }
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }

    }


    /**
     * Reads type (0 images, 1 videos), maxCount and videoMaximumDuration from the page, each with
     * the default above when absent. Any other type opens no picker, though mUpload is still
     * registered.
     */
    private void uploadFile(JsonObject jsonObject, TMActivity.Upload mUpload) {

        int type=0;
        // the picker takes at least one file
        int maxCount=1;
        int videoMaximumDuration=0;
        if(jsonObject.has("type")){
            type = jsonObject.get("type").getAsInt();
        }
        if(jsonObject.has("maxCount")){
            // A maxCount of 0 or less becomes 1, e.g. "maxCount":-3 lets one file be picked.
            maxCount = Math.max(1, jsonObject.get("maxCount").getAsInt());
        }
        if(jsonObject.has("videoMaximumDuration")){
            videoMaximumDuration = jsonObject.get("videoMaximumDuration").getAsInt();
        }
        // The callback is registered only when the host activity is a TMActivity; otherwise
        // nothing in this class keeps it.
        if (mFragment.getActivity() instanceof TMActivity) {
            ((TMActivity)mFragment.getActivity()).setmUpload(mUpload);
        }
        if (type == 0) {
            // The capture authority is the package name plus ".provider" and has to match the
            // FileProvider authority the app declares, or camera capture cannot hand back a file.
            Matisse.from(mFragment.getActivity())
                    .choose(MimeType.ofImage())
                    .countable(true)
                    .maxSelectable(maxCount)
                    .showSingleMediaType(true)
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(true, Objects.requireNonNull(mFragment.getActivity()).getPackageName() + ".provider"))
                    .thumbnailScale(0.85f)
                    .imageEngine(new Glide4Engine())
                    .forResult(PICK_IMG);
        } else if (type == 1) {
            // The same duration limit is given both to VideoDurationFilter, which filters the
            // gallery list, and to videoMaximumDuration, which applies to capture.
            Matisse.from(mFragment.getActivity())
                    .choose(MimeType.ofVideo())
                    .countable(true)
                    .maxSelectable(maxCount)
                    .addFilter(new VideoDurationFilter(videoMaximumDuration))
                    .showSingleMediaType(true)
                    .videoMaximumDuration(videoMaximumDuration)
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(true, Objects.requireNonNull(mFragment.getActivity()).getPackageName() + ".provider"))
                    .thumbnailScale(0.85f)
                    .imageEngine(new Glide4Engine())
                    .forResult(PICK_VIDEO);
        }
    }



    public void startRecordAudio(final WebView mWebView ,JsonObject message) {
        // Only the duration read is guarded by the if below; recording starts either way, with 0
        // when there is no data.
        int durationTime = 0;
        if(message.has("data"))
            durationTime = message.get("data").getAsJsonObject().get("duration").getAsInt();
            TMAudioRecorder.getInstance().startRecordAudio(mContext,durationTime,result ->{
                // A result with a non-zero code goes to TM_AutoStopRecordAudio unchanged. A result
                // with no code at all goes on to upload.
                if(result.has("code") && result.get("code").getAsInt() != 0) {
                    mWebView.loadUrl("javascript:TM_AutoStopRecordAudio('"+result.toString()+"')");
                    return;
                }
                // Expects file_path and duration in the recorder result and uploads that file
                // under its own name through TMUploadUnify.
                File audioFile = new File(result.get("file_path").getAsString());
                String audioDuration = result.get("duration").getAsString();
                Log.i(TAG,audioFile.getAbsolutePath());
                Log.i(TAG,audioDuration);
                new TMUploadUnify().upload(mContext, audioFile.getAbsolutePath(), audioFile.getName(), new TMRequestBack() {
                    @Override
                    public void onSuccessListener(JSONObject result) {
                        Log.i(TAG,"mWebView = " + mWebView);
                        String returnResult = "";
                        try {
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("filesize", result.getString("filesize"));
                            jsonObject.addProperty("filepath",result.getString("filepath"));
                            jsonObject.addProperty("filename", result.getString("filename"));
                            jsonObject.addProperty("duration", audioDuration);
                            // timeLimit is six times the character length of the JSON built so
                            // far, e.g. 80 characters give 480.
                            jsonObject.addProperty("timeLimit", jsonObject.toString().length()*6);
                            returnResult = jsonObject.toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i(TAG,"e = " + e.getMessage());
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("code", -2);
                            jsonObject.addProperty("message", e.getMessage());
                            returnResult = jsonObject.toString();
                        } finally {
                            // In finally, so the page receives exactly one
                            // startRecordAudioCallback whether the response was read or failed.
                            mWebView.loadUrl("javascript:startRecordAudioCallback('"+returnResult+"')");
                        }
                    }
                    @Override
                    public void onFailListener(JSONObject result) {
                        Log.i(TAG,"onFailListener result = " + result.toString());
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("code", -2);
                        jsonObject.addProperty("message", "upload failed");
                        mWebView.loadUrl("javascript:startRecordAudioCallback('"+jsonObject.toString()+"')");
                    }
                });
            });
    }

    /**
     * Stops the shared recorder singleton that startRecordAudio started.
     */
    public void stopRecordAudio() {
        TMAudioRecorder.getInstance().stopRecordAudio();
    }

    /**
     * Sends the same header data as getTitleBarParamCallback with other field names.
     * backgroundType is numeric, 1 for image and 0 for colour, and colours are normalized before
     * sending.
     */
    public void getHeadInfo(WebView mWebView) {
        Log.i(TAG, "getHeadInfoCallback");
        JsonObject j1=new JsonObject();
        Bitmap bitmap = TMSharedPUtil.getTMTitleBarColor(mContext);
        final String bitmapStr = bitmapToString(bitmap);
        String fontColor = TMSharedPUtil.getTMTitleTextColor(mContext);
        String bgContent;
        int bgType;
        if(!TextUtils.isEmpty(bitmapStr)) {
            bgType = 1;
            bgContent = "data:image/png;base64," + bitmapStr;
        } else {
            bgType = 0;
            bgContent = TMSharedPUtil.getTMThemeColor(mContext);
        }
        Log.i(TAG, "getTitleBarParamCallback bgType = " + bgType);
        Log.i(TAG, "getTitleBarParamCallback bgContent = " + bgContent);
        Log.i(TAG, "getTitleBarParamCallback fontColor = " + fontColor);
        Log.i(TAG, "getTitleBarParamCallback mTitle = " + mTitle);
        // "#RRGGBB" colours are sent without the leading '#', upper-cased
        String color = TMSharedPUtil.getTMThemeColor(mContext);
        // Only the seven-character form is rewritten, e.g. "#ff6600" becomes "FF6600". "#f60" or
        // "rgb(…)" is sent unchanged.
        if (!TextUtils.isEmpty(color) && color.startsWith("#") && color.length() == 7) {
            color = color.substring(1);
            j1.addProperty("themeColor", color.toUpperCase());
        } else {
            j1.addProperty("themeColor", color);
        }

        if (!TextUtils.isEmpty(fontColor) && fontColor.startsWith("#") && fontColor.length() == 7) {
            fontColor = fontColor.substring(1);
            j1.addProperty("titleColor", fontColor.toUpperCase());
        } else {
            j1.addProperty("titleColor", fontColor);
        }


        j1.addProperty("backgroundType", bgType);
        // An image background is a data URL, which never starts with "#", so it passes through
        // unchanged.
        if (!TextUtils.isEmpty(bgContent) && bgContent.startsWith("#") && bgContent.length() == 7) {
            bgContent = bgContent.substring(1);
            j1.addProperty("backgroundValue", bgContent.toUpperCase());
        } else {
            j1.addProperty("backgroundValue", bgContent);
        }


        // domain is always TMServerConfig.BASE_URL, not the stored domain that getDomain returns.
        j1.addProperty("domain", TMServerConfig.BASE_URL);
        // siteCode is 0 when no user is stored.
        if (TMSharedPUtil.getTMUser(mContext) == null){
            j1.addProperty("siteCode", 0);
        } else{
            j1.addProperty("siteCode", TMSharedPUtil.getTMUser(mContext).getSite_code());
        }

        // DeviceID comes from TMAndroid.getAndroidId, and title is the shared static mTitle.
        j1.addProperty("DeviceID", TMAndroid.getAndroidId(mContext));
        j1.addProperty("title", mTitle);
        Log.i(TAG, "getHeadInfoCallback  = " + gson.toJson(j1));
        mWebView.loadUrl("javascript:getHeadInfoCallback('"+gson.toJson(j1)+"')");
    }
}
