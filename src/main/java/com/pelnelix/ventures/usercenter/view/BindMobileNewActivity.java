/*
 * Runs the screen where a user binds a mobile number by entering it together with an SMS
 * verification code. initIntent reads the launch extras and sets a mode: a JSON "data" extra
 * selects a third-party account bind through thirdLogin, and a "member_code" extra selects a
 * system account bind through bindMobile. The code button is enabled only while the typed number
 * passes the mobile check, and a successful send starts a 60-step countdown on that button. A
 * successful bind saves the returned TMUser with its token, posts ModifyMemberSuccessEvent and
 * finishes. The hardware back key is swallowed, so the screen is left through skip, the header
 * back area or a bind result.
 */
package com.pelnelix.ventures.usercenter.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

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
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.tools.TMAccountValidatorUtil;
import com.pelnelix.ventures.tools.TMCountDown;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.LoginByValidateCodeActivity;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>绑定手机号</p>
 */
public class BindMobileNewActivity extends UCBaseActivity {

    private EditText mobileEt;
    private EditText validateCodeEt;
    private TextView validateCodeBtn;
    private Button bindButton;
    private TextView tvSkip;
    /**
     * JSON parsed from the "data" extra. It is used only in mode 1, where the typed mobile and
     * code are added to it before it is sent.
     */
    private JsonObject jsonCode;
    /**
     * Member code from the "member_code" extra, sent as "member_code" in mode 2. It stays null
     * when a "data" extra took priority.
     */
    private String memberCode;
    /**
     * When true, the skip link is hidden, and leaving through the header back area clears the
     * stored user first.
     */
    private boolean appBindMobile;
    /**
     * Bind mode: 1 means a third-party bind using jsonCode, and 2 means a system account bind
     * using memberCode. It stays 0 when neither extra is present.
     */
    private int type = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile_new);
        // initIntent must run before initView, because initView reads appBindMobile to decide
        // whether the skip link is shown.
        initIntent();
        initView();
    }

    /**
     * Extras are checked in priority order: "data", then "member_code", then "appBindMobile". With
     * none of them, finish() is called, but onCreate still goes on to initView.
     */
    private void initIntent() {
        Intent intent = getIntent();
        // For example, if an intent carries both "data" and "member_code", it gets type 1 and
        // memberCode stays null.
        if (intent != null && intent.hasExtra("data")) {
            String data = intent.getStringExtra("data");
            jsonCode = new Gson().fromJson(data, JsonObject.class);
            type = 1;
        } else if (intent != null && intent.hasExtra("member_code")) {
            memberCode = intent.getStringExtra("member_code");
            type = 2;
        } else if (intent != null && intent.hasExtra("appBindMobile")) {
            appBindMobile = intent.getBooleanExtra("appBindMobile", false);
        } else {
            finish();
        }
        // Reads the flag again whichever branch matched above, so it can be combined with mode 1
        // or mode 2.
        if (intent != null && intent.hasExtra("appBindMobile")) {
            appBindMobile = intent.getBooleanExtra("appBindMobile", false);
        }
    }

    private void initView() {
        TextView titleTv = findViewById(R.id.title_tv);
        if (titleTv != null) {
            titleTv.setText("绑定手机号");
        }
        TextView backTv = findViewById(R.id.back_tv);
        if (backTv != null) {
            backTv.setVisibility(View.GONE);
        }
        ImageView commonBackIv = findViewById(R.id.common_back_iv);
        mobileEt = findViewById(R.id.mobile_et);
        validateCodeEt = findViewById(R.id.validate_code_et);
        validateCodeBtn = findViewById(R.id.validate_code_btn);
        bindButton = findViewById(R.id.bind_btn);
        tvSkip = findViewById(R.id.tv_skip);
        // The skip link is offered only when binding is not required by the app.
        if (!appBindMobile) {
            tvSkip.setVisibility(View.VISIBLE);
        } else {
            tvSkip.setVisibility(View.GONE);
        }


        // throttleFirst passes the first tap and drops further taps for one second, so a double
        // tap sends a single code request.
        RxView.clicks(validateCodeBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        getValidateCode();
                    }
                });

        // The same one-second throttle keeps a double tap from firing two bind requests.
        RxView.clicks(bindButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        goBindMobile();
                    }
                });
        // Skip only closes the screen. In mode 2, onDestroy may still clear the stored user.
        RxView.clicks(tvSkip)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                });

        // Only afterTextChanged is used, to tie the code button's enabled state to the current
        // text. The state changes only after the first edit.
        mobileEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (TMAccountValidatorUtil.isMobile(s.toString())) {
                    validateCodeBtn.setEnabled(true);
                } else {
                    validateCodeBtn.setEnabled(false);
                }
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getValidateCode() {


        // The number is checked again here: first for emptiness, then for format, each with its
        // own toast. Only then is a request built.
        final String mobile = mobileEt.getText().toString();

        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this,
                    getString(R.string.common_mobile_is_null), Toast.LENGTH_LONG).show();
            return;
        }

        if (!TMAccountValidatorUtil.isMobile(mobile)) {
            Toast.makeText(this,
                    getString(R.string.common_mobile_not_incorrect), Toast.LENGTH_LONG).show();
            return;
        }


        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        // The code is requested with the login code type for this number.
        jsonObject.addProperty("state", TMUCConstant.ValidateCodeType.TYPE_LOGIN);


        TMModelManager.getInstance(BindMobileNewActivity.this)
                .getValidateCode(jsonObject.toString(), new TMValidateCodeCallback<TMValidateCode>() {
                    @Override
                    public void onNext(Object object, int tag, String message,
                                       final TMValidateCode validateCode) {

                        // A body status other than 200 shows the server message and returns early,
                        // so the button stays enabled for a retry.
                        if (validateCode.getCode() != 200) {
                            // 错误
                            Toast.makeText(BindMobileNewActivity.this,
                                    validateCode.getMsg(), Toast.LENGTH_LONG).show();
                            return;
                        }

                        // 发送成功
                        try {
                            // Disables the button before the countdown starts. Any exception from
                            // the binding consumer is ignored.
                            RxView.enabled(validateCodeBtn).accept(false);
                        } catch (Exception e) {
                        }
                        // Each tick passes a counter number. cou = 60 - number, so tick 1 shows 59
                        // and tick 60 gives 0. At 0 the button is re-enabled, its label is reset
                        // and the countdown is cancelled.
                        TMCountDown.interval(1, new TMCountDown.IRxNext() {
                            @Override
                            public void doNext(long number) throws Exception {
                                long cou = 60 - number;
                                if (cou <= 0) {
                                    // 已经结束, 则恢复按钮
                                    RxView.enabled(validateCodeBtn).accept(true);
                                    RxTextView.text(validateCodeBtn).accept("验证码");
                                    TMCountDown.cancel();
                                    return;
                                }


                                // 文字显示
                                RxTextView.text(validateCodeBtn)
                                        .accept(getString(R.string.common_validate_code_count_down, cou));
                            }
                        });
                    }

                    // A transport failure only shows a toast. The button was never disabled on
                    // this path, so the user can request again.
                    @Override
                    public void onError(Object object, Throwable e) {
                        Toast.makeText(BindMobileNewActivity.this,
                                getString(R.string.common_send_validate_code_fail), Toast.LENGTH_LONG)
                                .show();
                    }

                    @Override
                    public void onCancel(Object object, Throwable e) {

                    }
                });

    }

    /**
     * 绑定执行
     */
    private void goBindMobile() {

        // Checks run in this order: mobile empty, mobile format, code empty. The code's length or
        // format is not checked here.
        String mobile = mobileEt.getText().toString();
        String code = validateCodeEt.getText().toString();


        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, getString(R.string.common_mobile_is_null), Toast.LENGTH_LONG).show();
            return;
        }

        if (!TMAccountValidatorUtil.isMobile(mobile)) {
            Toast.makeText(this, getString(R.string.common_mobile_not_incorrect), Toast.LENGTH_LONG).show();
            return;
        }

        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, getString(R.string.common_validate_code_is_null), Toast.LENGTH_LONG).show();
            return;
        }

        // Mode 1 and mode 2 each call their own endpoint. Any other type sends no request.
        if (type == 1) {
            bindThirdAccount(mobile, code);
        } else if (type == 2) {
            bindSystemAccount(mobile, code);
        }


    }

    /**
     * Adds mobile and code to the shared jsonCode field and sends it with an encrypted header. A
     * repeated tap overwrites the same two keys rather than adding new ones.
     */
    private void bindThirdAccount(String mobile, String code) {
        TMEncryptBean bean = new TMEncryptBean();

        jsonCode.addProperty("mobile", mobile);
        jsonCode.addProperty("code", code);
        TMUserAjaxModelImpl.getInstance(BindMobileNewActivity.this, bean.getEncryptHeader()).thirdLogin(jsonCode.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                Log.d(TAG, "onNext");
                Gson gson = new Gson();
                JsonObject jsonObj = gson.fromJson(response, JsonObject.class);
                // A body without a "code" field, or one that does not parse to an object, is
                // reported as a network error.
                if (null != jsonObj && jsonObj.has("code")) {
                    int code = jsonObj.get("code").getAsInt();
                    if (200 == code) {
                        // Success is acted on only when data.member_info and data.token are both
                        // present. If either is missing, the screen stays open and no message is
                        // shown.
                        if (jsonObj.has("data")) {
                            JsonObject dataJson = jsonObj.getAsJsonObject("data");
                            if (null != dataJson && dataJson.has("member_info")) {
                                JsonObject memberJson = dataJson.getAsJsonObject("member_info");
                                TMUser tmUser = gson.fromJson(memberJson.toString(), TMUser.class);
                                if (dataJson.has("token") && null != tmUser) {
                                    // "appname" is optional and is copied onto the user only when
                                    // present. The token is always set before the user is saved.
                                    if (dataJson.has("appname")) {
                                        tmUser.setAppName(dataJson.get("appname").getAsString());
                                    }
                                    tmUser.setToken(dataJson.get("token").getAsString());
                                    TMSharedPUtil.saveTMUser(BindMobileNewActivity.this, tmUser);
                                    // The event is posted after the user is saved, so listeners
                                    // see the new user and token.
                                    EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                                    Toast.makeText(BindMobileNewActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                        }
                    } else if (511 == code) {
                        new AlertDialog.Builder(BindMobileNewActivity.this).setMessage("绑定失败，该手机号已经被绑定，请更换手机号或者使用该手机号登录后前往“个人中心”解绑第三方账号后再进行绑定。")
                                .setPositiveButton("前往解绑", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                                        Intent intent = new Intent(BindMobileNewActivity.this, LoginByValidateCodeActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    } else {
                        // Any other status shows the response's "msg" field.
                        Toast.makeText(BindMobileNewActivity.this, jsonObj.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(BindMobileNewActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                Toast.makeText(BindMobileNewActivity.this, "网络错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                Toast.makeText(BindMobileNewActivity.this, "请求取消", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * 绑定系统账号
     */
    private void bindSystemAccount(String mobile, String code) {
        TMEncryptBean bean = new TMEncryptBean();
        JsonObject jsonCode = new JsonObject();

        jsonCode.addProperty("mobile", mobile);
        jsonCode.addProperty("code", code);
        jsonCode.addProperty("member_code", memberCode);
        jsonCode.addProperty("site_code", TMSharedPUtil.getTMBaseConfig(BindMobileNewActivity.this).getSiteCode());
        TMLoginedUserAjaxModelImpl.getInstance(BindMobileNewActivity.this, bean.getEncryptHeader()).bindMobile(jsonCode.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                Gson gson = new Gson();
                JsonObject jsonObj = gson.fromJson(response, JsonObject.class);
                // The response handling matches bindThirdAccount, except that there is no 511
                // dialog. A failing status shows a toast only when "msg" is present.
                if (null != jsonObj && jsonObj.has("code")) {
                    int code = jsonObj.get("code").getAsInt();
                    if (200 == code) {
                        if (jsonObj.has("data")) {
                            JsonObject dataJson = jsonObj.getAsJsonObject("data");
                            if (null != dataJson && dataJson.has("member_info")) {
                                JsonObject memberJson = dataJson.getAsJsonObject("member_info");
                                TMUser tmUser = gson.fromJson(memberJson.toString(), TMUser.class);
                                if (dataJson.has("token") && null != tmUser) {
                                    if (dataJson.has("appname")) {
                                        tmUser.setAppName(dataJson.get("appname").getAsString());
                                    }
                                    tmUser.setToken(dataJson.get("token").getAsString());
                                    TMSharedPUtil.saveTMUser(BindMobileNewActivity.this, tmUser);
                                    EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                                    Toast.makeText(BindMobileNewActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                        }
                    } else {
                        if (jsonObj.has("msg")) {
                            Toast.makeText(BindMobileNewActivity.this, jsonObj.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(BindMobileNewActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                Toast.makeText(BindMobileNewActivity.this, "网络错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                Toast.makeText(BindMobileNewActivity.this, "请求取消", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Handles only the header back area. If binding was required, the stored user is cleared
     * before closing, so leaving without binding also signs the user out.
     */
    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        int vid = v.getId();

        if (vid == R.id.back_rl) {
            if (appBindMobile) {
                logout();
            }
            finish();
        }
    }

    /**
     * Clears the stored user, then posts the event so that screens listening for member changes
     * refresh.
     */
    private void logout() {
        /**
         * 清除本地用户数据
         */
        TMSharedPUtil.clearTMUser(BindMobileNewActivity.this);
        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every exit, including after a successful bind. In mode 2, if the stored user
        // still has no mobile at this point, the user is cleared and the event posted. A
        // successful bind saved a new user first, so that user's mobile decides the outcome.
        if (TextUtils.isEmpty(TMSharedPUtil.getTMUser(BindMobileNewActivity.this).getMobile()) && type == 2) {
            TMSharedPUtil.clearTMUser(BindMobileNewActivity.this);
            EventBus.getDefault().post(new ModifyMemberSuccessEvent());
        }
    }

    @Override
    protected void initTheme() {
        super.initTheme();
        // Applies the theme colour to the header and the bind button. The code button is given
        // enabled and disabled looks.
        View baseHeaderRl = findViewById(R.id.base_header_rl);
        if (baseHeaderRl != null) {
            baseHeaderRl.setBackgroundColor(themeColor);
        }
        bindButton.setBackground(createCommonButton(themeColor));

        GradientDrawable bg = new GradientDrawable();
        // 13dp is converted to pixels. For example, at density 3 that is a 39px radius. The stroke
        // width of 1 is in raw pixels.
        bg.setCornerRadius(13 * getResources().getDisplayMetrics().density);
        bg.setStroke(1, themeColor);
        bg.setShape(GradientDrawable.RECTANGLE);

        GradientDrawable grayBg = new GradientDrawable();
        grayBg.setCornerRadius(13 * getResources().getDisplayMetrics().density);
        grayBg.setStroke(1, getResources().getColor(R.color.common_light_gray_text_color3));
        grayBg.setShape(GradientDrawable.RECTANGLE);

        // The empty state set matches any state, so it must be added after the enabled entry. If
        // it came first, the gray background would always be chosen.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, bg);
        stateListDrawable.addState(new int[]{}, grayBg);
        validateCodeBtn.setBackground(stateListDrawable);

        // Follows the same order as the backgrounds: theme colour when enabled, gray otherwise.
        // This matches the enabled toggling done by the text watcher and the countdown.
        ColorStateList csl = new ColorStateList(new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{}},
                new int[]{themeColor, getResources().getColor(R.color.common_light_gray_text_color3)});

        validateCodeBtn.setTextColor(csl);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes both the down and up events of the back key, so the system back action never
        // closes this screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
