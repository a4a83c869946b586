/*
 * Lets a logged-in member bind a mobile number to the account with an SMS code, or sign in through
 * one of three third-party logins instead. onCreate loads the saved TMUser and closes at once when
 * it has no member code; otherwise it hooks the code button and the three icons to throttled click
 * streams, while the bind button, password-login link and privacy link go through onClick.
 * Requesting a code starts a countdown on the code button, and a successful bind saves the new
 * mobile into the stored user. A third-party result travels from LoginUtil through the
 * thirdhashMap field and a Handler into thirdPartyLogin. The activity is on EventBus from onCreate
 * to onDestroy, and its ModifyMemberSuccessEvent subscriber closes the screen.
 */
package com.pelnelix.ventures.usercenter.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.callback.TMValidateCodeCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.TMValidateCode;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.event.TMCallBackMessageEvent;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.share.login.LoginUtil;
import com.pelnelix.ventures.tools.TMAccountValidatorUtil;
import com.pelnelix.ventures.tools.TMCountDown;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.LoginByPassWordActivity;
import com.pelnelix.ventures.usercenter.PrivacyAgreementActivity;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UserCenterActivity;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindingMobileActivity extends UCBaseActivity implements View.OnClickListener {

    private Button validateCodeBtn, loginBtn;
    private EditText mobileEt, validateCodeEt;

    private TMModelManager tmModelManager;
    /**
     * Length of the resend countdown, counted in the tick values TMCountDown passes to doNext; it
     * is static and not final, so every instance shares one value.
     */
    private static long MAX_COUNT_TIME = 60;

    private TextView loginByPasswordTv, validatePrivacyAgreement;

    private ImageView weichatThirhLogin;
    private ImageView qqThirhLogin;
    private ImageView weiboThirhLogin;

    /**
     * Holds the most recent LoginUtil result between onComplete and the handler message; the map
     * travels in this field, not in the Message, so the handler reads whichever map was stored
     * last.
     */
    private HashMap<String, Object> thirdhashMap;

    /**
     * Set by loginByValidateCode and read back in the bind success callback, where it is written
     * into tmUser.
     */
    private String mobile;

    /**
     * Loaded once in onCreate; its member code goes into the bind request, and on success it is
     * updated and saved again.
     */
    private TMUser tmUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_mobile);

        tmUser = TMSharedPUtil.getTMUser(this);

        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // this instance is already on the bus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mobileEt = findViewById(R.id.mobile_et);
        validateCodeEt = findViewById(R.id.validate_code_et);
        validateCodeBtn = findViewById(R.id.validate_code_btn);
        loginBtn = findViewById(R.id.login_btn);
        loginByPasswordTv = findViewById(R.id.login_by_password_tv);
        validatePrivacyAgreement = findViewById(R.id.validate_privacy_agreement);
        weichatThirhLogin = findViewById(R.id.weichatThirhLogin);
        qqThirhLogin = findViewById(R.id.qqThirhLogin);
        weiboThirhLogin = findViewById(R.id.weiboThirhLogin);

        loginBtn.setOnClickListener(BindingMobileActivity.this);
        loginByPasswordTv.setOnClickListener(BindingMobileActivity.this);
        validatePrivacyAgreement.setOnClickListener(BindingMobileActivity.this);

        tmModelManager = TMModelManager.getInstance(this);

        // Without a saved user or member code there is no account to bind to, so the screen shows
        // a login prompt and closes, and the code button and icon streams are never wired.
        if (null == tmUser || TextUtils.isEmpty(tmUser.getMember_code())) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // throttleFirst passes the first click and drops any more within the next second, so a
            // fast double tap sends one code request or starts one third-party login.
            RxView.clicks(validateCodeBtn).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            getValidateCode();
                        }
                    });

            RxView.clicks(weichatThirhLogin).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // 2 is the weichat icon, 1 is qq and 3 is weibo.
                            // thirdPartyLogin branches on the same numbers when it reads
                            // "type" back from the login result map.
                            thirdLoginNew(2);
                        }
                    });
            RxView.clicks(qqThirhLogin).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            thirdLoginNew(1);
                        }
                    });
            RxView.clicks(weiboThirhLogin).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            thirdLoginNew(3);
                        }
                    });
        }


    }

    @Override
    public void onClick(View v) {

        // Each click is reported to the tracking agent before the view id is matched.
        AutoTrackerAgent.onViewClick(v);

        int id = v.getId();
        if (id == R.id.login_btn) {
            loginByValidateCode();
        } else if (id == R.id.login_by_password_tv) {
            startActivity(new Intent(BindingMobileActivity.this, LoginByPassWordActivity.class));
        } else if (id == R.id.validate_privacy_agreement) {
            startActivity(new Intent(BindingMobileActivity.this, PrivacyAgreementActivity.class));
        } else if (id == R.id.back_rl) {
            finish();
        }

    }

    /**
     * Checks the typed number locally first, then asks the server for a login-type SMS code and,
     * on success, turns the code button into a countdown.
     */
    private void getValidateCode() {

        String mobile = mobileEt.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, getString(R.string.common_mobile_is_null), Toast.LENGTH_LONG).show();
            return;
        }
        if (!TMAccountValidatorUtil.isMobile(mobile)) {
            Toast.makeText(this, getString(R.string.common_mobile_not_incorrect), Toast.LENGTH_LONG).show();
            return;
        }

        JsonObject json = new JsonObject();
        json.addProperty("mobile", mobile); // 手机号
        json.addProperty("state", TMUCConstant.ValidateCodeType.TYPE_LOGIN); // 验证码 – 登录

        tmModelManager.getValidateCode(json.toString(), new TMValidateCodeCallback<TMValidateCode>() {
            @Override
            public void onNext(Object tag, int code, String message, TMValidateCode tmValidateCode) {
                // Success is judged from the code inside the TMValidateCode body, not from the
                // callback's code argument.
                if (tmValidateCode.getCode() == 200) {
                    try {
                        // accept declares a checked Exception, so the call has to sit in a try
                        // block even though disabling a button is all it does.
                        RxView.enabled(validateCodeBtn).accept(false);
                    } catch (Exception e) {
                    }
                    TMCountDown.interval(1, new TMCountDown.IRxNext() {
                        @Override
                        public void doNext(long aLong) throws Exception {
                            // The label shows MAX_COUNT_TIME minus the tick, e.g. tick 15 reads
                            // 45; at tick 60 the difference reaches 0, the button is enabled again
                            // with its plain label, and the timer is cancelled.
                            if (MAX_COUNT_TIME - aLong <= 0) {
                                RxView.enabled(validateCodeBtn).accept(true);
                                RxTextView.text(validateCodeBtn).accept("验证码");
                                TMCountDown.cancel();
                            } else {
                                RxTextView.text(validateCodeBtn).accept(getString(R.string.common_validate_code_count_down, (MAX_COUNT_TIME - aLong)));
                            }
                        }
                    });
                } else {
                    Toast.makeText(BindingMobileActivity.this, tmValidateCode.getMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Object tag, Throwable error) {
                Toast.makeText(BindingMobileActivity.this, getString(R.string.common_send_validate_code_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(Object tag, Throwable restrains) {

            }
        });
    }

    /**
     * Validates mobile, mobile format and code, stopping at the first failure with a toast, then
     * sends mobile, site code, code and the saved member code to the bind endpoint with an
     * encrypted header.
     */
    private void loginByValidateCode() {
        TMEncryptBean tmEncryptBean = new TMEncryptBean();
        Log.d("loginByValidateCode", "loginByValidateCode");

        mobile = mobileEt.getText().toString();
        String validateCode = validateCodeEt.getText().toString();

        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, getString(R.string.common_mobile_is_null), Toast.LENGTH_LONG).show();
            return;
        }
        if (!TMAccountValidatorUtil.isMobile(mobile)) {
            Toast.makeText(this, getString(R.string.common_mobile_not_incorrect), Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(validateCode)) {
            Toast.makeText(this, getString(R.string.common_validate_code_is_null), Toast.LENGTH_LONG).show();
            return;
        }

        JsonObject json = new JsonObject();
        json.addProperty("mobile", mobile);
        json.addProperty("site_code", TMSharedPUtil.getTMBaseConfig(this).getSiteCode());
        json.addProperty("code", validateCode);
        json.addProperty("member_code", tmUser.getMember_code());


        TMLoginedUserAjaxModelImpl.getInstance(this, tmEncryptBean.getEncryptHeader()).bindMobile(json.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String content) {
                Log.d(TAG, "onNext: " + content);
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(content, JsonObject.class);
                // A reply that parses to null or lacks a code field is treated the same as a
                // transport failure.
                if (jsonObject != null && jsonObject.has("code")) {
                    int code = jsonObject.get("code").getAsInt();

                    if (200 == code) {
                        tmUser.setMobile(mobile);
                        TMSharedPUtil.saveTMUser(BindingMobileActivity.this, tmUser);
                        Toast.makeText(BindingMobileActivity.this, "绑定成功", Toast.LENGTH_LONG).show();

                        // This event also reaches this activity's own showMemberInfo subscriber,
                        // which calls finish.
                        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                        // Sends the openBindingMobileInterface callback with result 0 so other
                        // EventBus subscribers learn that binding succeeded.
                        postBindingMobileMessage();
                        finish();

                    } else if (501 == code) {
                        Toast.makeText(BindingMobileActivity.this, "用户信息过期，请重新登录", Toast.LENGTH_LONG).show();
                        TMSharedPUtil.clearTMUser(BindingMobileActivity.this);
                        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                        startActivity(new Intent(BindingMobileActivity.this, UserCenterActivity.class));
                    } else {
                        // For any other code the server message is shown only when the reply has
                        // one; otherwise the failure is silent.
                        if (jsonObject.has("msg")) {
                            Toast.makeText(BindingMobileActivity.this, jsonObject.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(BindingMobileActivity.this, "网络错误", Toast.LENGTH_LONG).show();

                }

            }

            @Override
            public void onError(Object tag, Throwable error) {
                Toast.makeText(BindingMobileActivity.this, "网络错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(Object tag, Throwable restrains) {
                Toast.makeText(BindingMobileActivity.this, "请求取消", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Receives what 0 after a third-party login completes and passes the stored result map to
     * thirdPartyLogin on the handler's looper.
     */
    @SuppressLint("HandlerLeak")
    private Handler thirdMHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                //成功
                thirdPartyLogin(thirdhashMap);
            }

        }
    };

    /**
     * 新三方登录
     */
    private void thirdLoginNew(int type) {
        // LoginUtil runs the platform login for the given type; only onComplete continues the
        // flow, while an error or a cancel just shows a toast.
        LoginUtil.Login(type, this, new LoginUtil.LoginListener() {
            @Override
            public void onComplete(int type, HashMap<String, Object> hashMap) {
                thirdhashMap = hashMap;
                Message msg = new Message();
                msg.what = 0;
                thirdMHandler.sendMessage(msg);
            }

            @Override
            public void onError(int type, String errMsg) {
                Toast.makeText(BindingMobileActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(int type) {
                Toast.makeText(BindingMobileActivity.this, "登录取消", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Builds the third-party login request from the LoginUtil map, casting uid, member_name,
     * openid and head_pic to String and type and sex to Integer, so the map must carry those
     * types.
     */
    private void thirdPartyLogin(HashMap<String, Object> thirdhashMap) {
        TMEncryptBean tmEncryptBean = new TMEncryptBean();
        JsonObject json = new JsonObject();
        json.addProperty("uid", (String) thirdhashMap.get("uid"));
        json.addProperty("type", (Integer) thirdhashMap.get("type"));
        json.addProperty("member_nickname", (String) thirdhashMap.get("member_name"));
        // Each platform's id goes under its own key: type 2 sends openid under both openid and
        // wxopenid, while types 1 and 3 reuse uid as qqopenid or wbopenid.
        if ((Integer) thirdhashMap.get("type") == 2) {
            json.addProperty("openid", (String) thirdhashMap.get("openid"));
            json.addProperty("wxopenid", (String) thirdhashMap.get("openid"));
        } else if ((Integer) thirdhashMap.get("type") == 1) {
            json.addProperty("qqopenid", (String) thirdhashMap.get("uid"));
        } else if ((Integer) thirdhashMap.get("type") == 3) {
            json.addProperty("wbopenid", (String) thirdhashMap.get("uid"));
        }
        json.addProperty("head_pic", (String) thirdhashMap.get("head_pic"));
        json.addProperty("sex", (Integer) thirdhashMap.get("sex"));
        json.addProperty("site_code", TMSharedPUtil.getTMBaseConfig(this).getSiteCode());

        TMUserAjaxModelImpl.getInstance(this, tmEncryptBean.getEncryptHeader()).thirdLogin(json.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String content) {
                Log.d(TAG, "onNext");
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(content, JsonObject.class);
                if (jsonObject != null && jsonObject.has("code")) {
                    int code = jsonObject.get("code").getAsInt();

                    // A 200 reply saves a user only when data, member_info and token are all
                    // present; if any is missing nothing is saved and no message appears.
                    if (200 == code) {
                        if (jsonObject.has("data")) {
                            JsonObject dataJson = jsonObject.getAsJsonObject("data");
                            // 会员数据
                            if (dataJson != null && dataJson.has("member_info")) {
                                TMUser tmUser = gson.fromJson(dataJson.getAsJsonObject("member_info").toString(), TMUser.class);
                                // 会员token
                                if (dataJson.has("token") && tmUser != null) {
                                    if (dataJson.has("appname")) {
                                        // appname is optional and is set only when the reply
                                        // includes it.
                                        tmUser.setAppName(dataJson.get("appname").getAsString());
                                    }
                                    tmUser.setToken(dataJson.get("token").getAsString());
                                    TMSharedPUtil.saveTMUser(BindingMobileActivity.this, tmUser);
                                    // Called directly with null just to close the screen after the
                                    // new user is saved.
                                    showMemberInfo(null);
                                }
                            }

                        }
                    } else {
                        // A non-200 reply is assumed to carry a msg field.
                        Toast.makeText(BindingMobileActivity.this, jsonObject.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(BindingMobileActivity.this, "网络错误", Toast.LENGTH_LONG).show();

                }

            }

            @Override
            public void onError(Object tag, Throwable error) {
                Toast.makeText(BindingMobileActivity.this, "网络错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(Object tag, Throwable restrains) {
                Toast.makeText(BindingMobileActivity.this, "请求取消", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Runs on the main thread whenever a ModifyMemberSuccessEvent is posted, including the events
     * this activity posts itself, and closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showMemberInfo(ModifyMemberSuccessEvent event) {
        finish();
    }

    @Override
    protected void initTheme() {
        super.initTheme();
        RelativeLayout base_header_rl = findViewById(R.id.base_header_rl);
        // The bind button gets a background built from the theme color.
        loginBtn.setBackground(createCommonButton(themeColor));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no more ticks change the code button once the activity is gone.
        TMCountDown.cancel();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 发送绑定手机号码回调消息
     */
    private void postBindingMobileMessage() {
        TMCallBackMessageEvent callBackMessageEvent = new TMCallBackMessageEvent();
        // The action name identifies this callback to subscribers, and result 0 marks success.
        callBackMessageEvent.action = "openBindingMobileInterface";
        callBackMessageEvent.result = 0;
        callBackMessageEvent.message = "";
        EventBus.getDefault().post(callBackMessageEvent);
    }


}
