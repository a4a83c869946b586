/*
 * Bridges JavaScript calls from a Cordova web view to native features of the app. execute
 * dispatches on the action name. Some actions answer at once (user, base config, step count), and
 * some open screens through explicit intents or implicit intents prefixed with the package name.
 * Share and pay flows answer through their listeners, while sendMessage and interceptTouchEvent
 * post EventBus events. Replies that arrive later as TMCallBackMessageEvent are matched to calls
 * through callbackContexts, so the plugin registers with EventBus in initialize and unregisters in
 * onDestroy.
 */
package com.pelnelix.ventures.navigation.stepcount.controller;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.base.TMWebActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMPayUtil;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.event.TMCallBackMessageEvent;
import com.pelnelix.ventures.event.TMInterceptTouchEvent;
import com.pelnelix.ventures.event.TMSendMessageEvent;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.bean.TMTextShare;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.pelnelix.ventures.tools.TMSharedP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

public class TMController extends CordovaPlugin {

  /** The call of each action that a reply may still answer: a call of another action leaves it be. */
  private final Map<String, CallbackContext> callbackContexts = new ConcurrentHashMap<>();

  @Override
  public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    super.initialize(cordova, webView);
    // EventBus rejects a second registration of the same subscriber, so this check keeps a
    // repeated initialize from failing.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }


  @Override
  public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {


    // Stored before dispatch for every action, replacing any earlier pending call of the same
    // name. Only receiveMessage removes entries, so actions answered directly here keep theirs
    // until the next call of that action.
    callbackContexts.put(action, callbackContext);


    // The call is not answered here. It stays pending until receiveMessage gets a
    // TMCallBackMessageEvent whose action equals this Cordova action name.
    if (action.equals("sendMessage")) {

      this.sendMessage(args.getString(0), args.getString(1));
      return true;

    } else if (action.equals("interceptTouchEvent")) {

      this.interceptTouchEvent(args.getString(0));
      return true;
    } else if (action.equals("openNativeInterface")) {
      // Args are a class path and an optional string passed as the "multi_window_arguments" extra.
      // An unknown class is only logged and, like an intent that cannot be resolved, leaves the
      // call unanswered while execute still returns true.
      String classPath = args.getString(0);
      String arguments = args.getString(1);
      if (!TextUtils.isEmpty(classPath)) {
        try {
          Intent i = new Intent(cordova.getActivity(), Class.forName(classPath));
          if (!TextUtils.isEmpty(arguments)) {
            Bundle bundle = new Bundle();
            bundle.putString("multi_window_arguments", arguments);
            i.putExtras(bundle);
          }
          // Starting only intents that resolve keeps startActivity from throwing
          // ActivityNotFoundException.
          if ((cordova.getActivity().getPackageManager().resolveActivity(i, 0)) != null) {
            cordova.getActivity().startActivity(i);
          }
        } catch (ClassNotFoundException e) {
          e.printStackTrace();
        }
      }
      return true;
    } else if (action.equals("openHtmlInterface")) {
      // Args are URL, config XML and optional arguments. URL and config always go into the bundle
      // for TMWebActivity, the arguments only when non-empty.
      String urlPath = args.getString(0);
      String configXml = args.getString(1);
      String arguments = args.getString(2);

      if (!TextUtils.isEmpty(urlPath)) {
        Intent i = new Intent(cordova.getActivity(), TMWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("load_url", urlPath);
        bundle.putString("config_xml", configXml);
        if (!TextUtils.isEmpty(arguments)) {
          bundle.putString("multi_window_arguments", arguments);
        }
        i.putExtras(bundle);
        if ((cordova.getActivity().getPackageManager().resolveActivity(i, 0)) != null) {
          cordova.getActivity().startActivity(i);
        }
      }

      return true;

    } else if (action.equals("getUser")) {

      // getTMUser returns an empty string when no user is stored, and that is reported as an error
      // carrying the same empty string.
      String userInfo = this.getTMUser();
      if (!TextUtils.isEmpty(userInfo)) {
        callbackContext.success(userInfo);
      } else {
        callbackContext.error(userInfo);
      }

      return true;
    } else if (action.equals("getBaseConfig")) {
      String baseInfo = this.getTMBaseConfig();
      if (!TextUtils.isEmpty(baseInfo)) {
        callbackContext.success(baseInfo);
      } else {
        callbackContext.error(baseInfo);
      }
      return true;
    } else if (action.equals("openLoginInterface")) {
      // The login, user-center main and mobile-binding screens use implicit actions made of the
      // package name plus a fixed suffix, so they open only if some activity declares that action.
      String intentAction = cordova.getActivity().getPackageName() + ".usercenter.login";
      Intent intent = new Intent(intentAction);
      if (cordova.getActivity().getPackageManager().resolveActivity(intent, 0) != null) {
        cordova.getActivity().startActivity(intent);
      }
      return true;
    } else if (action.equals("openUCMainInterface")) {
      String intentAction = cordova.getActivity().getPackageName() + ".usercenter.UCMain";
      Intent intent = new Intent(intentAction);
      if (cordova.getActivity().getPackageManager().resolveActivity(intent, 0) != null) {
        cordova.getActivity().startActivity(intent);
      }
      return true;
    } else if (action.equals("openBindingMobileInterface")) {
      String intentAction = cordova.getActivity().getPackageName() + ".usercenter.bindingMobile";
      Intent intent = new Intent(intentAction);
      if (cordova.getActivity().getPackageManager().resolveActivity(intent, 0) != null) {
        cordova.getActivity().startActivity(intent);
      }
      return true;
    } else if (action.equals("openCommonInterface")) {
      // The first arg is a JSON object whose "message" field picks one of three user-center
      // screens. Any other value opens nothing, and the call returns true without a reply.
      String param = args.getString(0);
      JsonObject paramJsonObject = new Gson().fromJson(param, JsonObject.class);
      String urlMsg = paramJsonObject.get("message").getAsString();
      Intent intent;
      if (urlMsg.equals("UcCenter")) {
        String intentAction = cordova.getActivity().getPackageName() + ".usercenter.UCMain";
        intent = new Intent(intentAction);
        if (cordova.getActivity().getPackageManager().resolveActivity(intent, 0) != null) {
          cordova.getActivity().startActivity(intent);
        }
      } else if (urlMsg.equals("UcLogin")) {
        String intentAction = cordova.getActivity().getPackageName() + ".usercenter.login";
        intent = new Intent(intentAction);
        if (cordova.getActivity().getPackageManager().resolveActivity(intent, 0) != null) {
          cordova.getActivity().startActivity(intent);
        }
      } else if (urlMsg.equals("UcBindingMobile")) {
        String intentAction = cordova.getActivity().getPackageName() + ".usercenter.bindingMobile";
        intent = new Intent(intentAction);
        if (cordova.getActivity().getPackageManager().resolveActivity(intent, 0) != null) {
          cordova.getActivity().startActivity(intent);
        }
      }
      return true;
    } else if (action.equals("shareUrl")) {
      // 分享链接
      this.shareUrl(args, callbackContext);
      return true;
    } else if (action.equals("shareOnlyWechat")) {
      this.shareOnlyWechat(args, callbackContext);
      return true;
    } else if (action.equals("shareText")) {
      this.shareText(args, callbackContext);
      return true;
    } else if (action.equals("showPayDialog")) {
      // The amount arrives as a string, and Float.valueOf throws NumberFormatException for a
      // non-numeric value, which then propagates out of execute.
      this.showPayDialog(callbackContext, Float.valueOf(args.getString(0)));
      return true;
    } else if (action.equals("gotoPay")) {
      this.gotoPay(callbackContext, args.getInt(0), args.getString(1));
      return true;
    } else if (action.equals("getToDayStepCount")) {//获取今日步数
        // When step counting is unsupported, the call fails with the code "120". Otherwise it
        // succeeds with today's count.
        if (!BottomNavigationActivity.isSupportStepCount()) {
            callbackContext.error("120");
            return true;
        }

        callbackContext.success(BottomNavigationActivity.getTodayCount());
        Log.i("getToDayStepCount","今日步数: " + BottomNavigationActivity.getTodayCount());
        return true;
    }
    return false;
  }

  private void sendMessage(String action, String message) {
    TMSendMessageEvent event = new TMSendMessageEvent();
    event.action = action;
    event.message = message;
    EventBus.getDefault().post(event);
  }


  private void interceptTouchEvent(String data) {
    TMInterceptTouchEvent event = new TMInterceptTouchEvent();
    event.data = data;
    EventBus.getDefault().post(event);
  }


  /**
   * Runs on the main thread. Removing the context means each pending call gets at most one reply.
   * A result of 0 succeeds, passing the message only if it is non-empty, and any other result
   * fails with the message.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void receiveMessage(TMCallBackMessageEvent message) {
    CallbackContext callbackContext = callbackContexts.remove(message.action);
    if (callbackContext != null) {
      if (message.result == 0) {
        if (TextUtils.isEmpty(message.message)) {
          callbackContext.success();
        } else {
          callbackContext.success(message.message);
        }
      } else {
        callbackContext.error(message.message);
      }
    }
  }



  /**
   * Serializes the stored user with Gson, or returns an empty string when none is stored.
   */
  public String getTMUser() {
    TMUser user = TMSharedPUtil.getTMUser(this.cordova.getContext());
    if (user != null) {
      return new Gson().toJson(user);
    }

    return "";
  }

  public String getToDayStepCount() {
    TMUser user = TMSharedPUtil.getTMUser(this.cordova.getContext());
    if (user != null) {
      return new Gson().toJson(user);
    }

    return "";
  }


  /**
   * Returns an empty string when no base config is stored, which execute reports as an error.
   * Otherwise the JSON holds domain and siteCode from the base config, the title text color, and
   * the device id from getUuid. The theme color appears twice, as themeColor and as
   * backgroundValue, with backgroundType fixed at 0.
   */
  public String getTMBaseConfig() {

    JsonObject param = new JsonObject();
    if (TMSharedPUtil.getTMBaseConfig(this.cordova.getContext()) == null) {
      return "";
    }
    param.addProperty("domain", TMSharedPUtil.getTMBaseConfig(this.cordova.getContext()).getDomain());
    param.addProperty("siteCode", TMSharedPUtil.getTMBaseConfig(this.cordova.getContext()).getSiteCode());
    param.addProperty("themeColor", TMSharedPUtil.getTMThemeColor(this.cordova.getContext()));
    param.addProperty("titleColor", TMSharedPUtil.getTMTitleTextColor(this.cordova.getContext()));
    param.addProperty("backgroundType", 0);
    param.addProperty("backgroundValue", TMSharedPUtil.getTMThemeColor(this.cordova.getContext()));
    param.addProperty("uuid", getUuid());

    return param.toString();
  }

  /**
   * Args are description, thumb, title and URL, in that order. The listener answers the call with
   * the chosen platform's name on success, or with an error of "error" or "cancel".
   */
  public void shareUrl(JSONArray args, final CallbackContext callbackContext) throws JSONException {
    TMLinkShare linkModel = new TMLinkShare();
    linkModel.setDescription(args.getString(0));
    linkModel.setThumb(args.getString(1));
    linkModel.setTitle(args.getString(2));
    linkModel.setUrl(args.getString(3));
    TMShareUtil.getInstance(this.cordova.getContext()).shareLink(linkModel, new PlatformActionListener() {
      @Override
      public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        callbackContext.success(platform.getName());
      }

      @Override
      public void onError(Platform platform, int i, Throwable throwable) {
        callbackContext.error("error");
      }

      @Override
      public void onCancel(Platform platform, int i) {
        callbackContext.error("cancel");
      }
    });
  }


  public void shareOnlyWechat(JSONArray args, final CallbackContext callbackContext) throws JSONException {
    TMLinkShare linkModel = new TMLinkShare();
    linkModel.setDescription(args.getString(0));
    linkModel.setThumb(args.getString(1));
    linkModel.setTitle(args.getString(2));
    linkModel.setUrl(args.getString(3));
    ArrayList<String> typeList = new ArrayList<>();
    // Takes the same arguments and gives the same replies as shareUrl, but goes through the
    // WeChat-only share with an empty type list.
    TMShareUtil.getInstance(this.cordova.getContext()).shareWechatOnlyLink(linkModel, typeList, new PlatformActionListener() {
      @Override
      public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        callbackContext.success(platform.getName());
      }

      @Override
      public void onError(Platform platform, int i, Throwable throwable) {
        callbackContext.error("error");
      }

      @Override
      public void onCancel(Platform platform, int i) {
        callbackContext.error("cancel");
      }
    });
  }

  /**
   * Shares the first arg as text. Failure and cancel both answer with an empty error message, so
   * the page cannot tell them apart.
   */
  public void shareText(JSONArray args, final CallbackContext callbackContext) throws JSONException {
    TMTextShare textModel = new TMTextShare();
    textModel.setContent(args.getString(0));
    TMShareUtil.getInstance(this.cordova.getContext()).shareText(textModel, new PlatformActionListener() {
      @Override
      public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        callbackContext.success(platform.getName());
      }

      @Override
      public void onError(Platform platform, int i, Throwable throwable) {
        callbackContext.error("");
      }

      @Override
      public void onCancel(Platform platform, int i) {
        callbackContext.error("");
      }
    });
  }


  public void showPayDialog(final CallbackContext callbackContext, final float cost) {

    // Cordova does not call execute on the UI thread, so the dialog is shown from runOnUiThread.
    // The call is answered later from the selection callback.
    cordova.getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        TMPayUtil.showPayDialog(cordova.getActivity(), cost, new TMPayUtil.PayTypeSelect() {
          @Override
          public void selectPayType(int type) {
            // A negative type is reported as "cancel". Zero or above is passed back as the
            // selected type.
            if (type < 0) {
              callbackContext.error("cancel");
            } else {
              callbackContext.success(type);
            }
          }
        });
      }
    });
  }


  public void gotoPay(final CallbackContext callbackContext, final int type, final String content) {

    cordova.getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Each of the three outcomes answers the pending call: success with no value, or an error
        // of "failed" or "cancel".
        TMPayUtil.gotoPay(cordova.getActivity(), type, content, new TMPayUtil.PayResult() {
          @Override
          public void paySuccess() {
            callbackContext.success();
          }

          @Override
          public void payFailed() {
            callbackContext.error("failed");
          }

          @Override
          public void payCancel() {
            callbackContext.error("cancel");
          }
        });
      }
    });
  }

  private String getUuid() {
    try {

      String androidID = "";
      String deviceId = "";
      String simSerialNumber = "";
      // Device id and SIM serial are read only when READ_PHONE_STATE is granted. Without it they
      // stay empty and the result depends on the Android ID alone. Appending "" turns a null
      // result into the text "null".
      if (ActivityCompat.checkSelfPermission(cordova.getActivity().getBaseContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
        final TelephonyManager tm = (TelephonyManager) cordova.getActivity().getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
          deviceId = tm.getDeviceId() + "";
          simSerialNumber = tm.getSimSerialNumber() + "";
        }
      }
      androidID = Settings.Secure.getString(cordova.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID) + "";
      // The most significant bits come from the Android ID's hash. The least significant bits put
      // the device id hash in the upper 32 bits and OR the SIM serial hash into the rest, so the
      // same inputs always give the same UUID.
      UUID deviceUuid = new UUID(androidID.hashCode(), ((long) deviceId.hashCode() << 32) | simSerialNumber.hashCode());
      return deviceUuid.toString();

    } catch (Exception e) {
      e.printStackTrace();
      String uuid = TMSharedP.getString(cordova.getContext(), "tm_sp", "uuid");
      if (TextUtils.isEmpty(uuid)) {
        uuid = UUID.randomUUID().toString();
        TMSharedP.putString(cordova.getContext(), "tm_sp", "uuid", uuid);
      }
      return uuid;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregisters so EventBus holds no reference to the destroyed plugin and delivers it no more
    // replies.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }
}
