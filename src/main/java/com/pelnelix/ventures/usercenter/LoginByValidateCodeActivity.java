/*
 * Runs a login screen where a member signs in with a mobile number and an SMS code, with a mobile,
 * code and password form, or through one of three social platforms. On creation it binds views and
 * listeners and asks the server for configuration flags. Those flags decide which of the two forms
 * is shown, how the code request is sent and whether the password field uses a custom keyboard.
 * Each successful login goes on to requestMemberNewInfo, which loads member data, may show a
 * first-login reward dialog and posts ModifyMemberSuccessEvent. The activity subscribes to that
 * event itself, so receiving it posts an openLoginInterface callback event and closes the screen.
 * The login paths share state through fields: the config flags, inCountDown for the resend timer,
 * isFirstLogin, and thirdhashMap, which carries a platform result to the handler.
 */
package com.pelnelix.ventures.usercenter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.kh.keyboard.KeyBoardDialogUtils;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.callback.TMUserCallback;
import com.pelnelix.ventures.api.callback.TMValidateCodeCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.TMValidateCode;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.event.TMCallBackMessageEvent;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.share.login.LoginConstant;
import com.pelnelix.ventures.share.login.LoginUtil;
import com.pelnelix.ventures.tools.TMAccountValidatorUtil;
import com.pelnelix.ventures.tools.TMAndroid;
import com.pelnelix.ventures.tools.TMCountDown;
import com.pelnelix.ventures.tools.TMFunctionUtil;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.event.MemberPointChangeEvent;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.TMUserAjaxModel;
import com.pelnelix.ventures.usercenter.server.bean.MemberInfo;
import com.pelnelix.ventures.usercenter.server.bean.PointConfig;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.utils.LoginStateUtil;
import com.pelnelix.ventures.usercenter.utils.UploadLocationUtil;
import com.pelnelix.ventures.usercenter.view.BindMobileNewActivity;
import com.pelnelix.ventures.usercenter.view.ForgetPasswordNewActivity;
import com.pelnelix.ventures.usercenter.view.PcMianzheshenminActivity;
import com.pelnelix.ventures.usercenter.widget.dialog.DialogLoading;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implementing View.OnClickListener lets the login button, header link, agreement link,
 * forgot-password link and eye icon share the single id-based onClick below.
 */
public class LoginByValidateCodeActivity extends UCBaseActivity implements View.OnClickListener {

    private EditText mobileEt;
    private EditText validateCodeEt;
    private TextView validateCodeBtn;
    private Button loginBtn;
    private TextView loginByPasswordTv;
    private TextView validatePrivacyAgreement;
    private ImageView weichatThirhLogin;
    private ImageView qqThirhLogin;
    /**
     * Set from the login response and read later in requestMemberNewInfo's callback to decide
     * whether the first-login reward dialog may appear.
     */
    private boolean isFirstLogin = false;
    private ImageView weiboThirhLogin;
    private CheckBox agreeRb;
    private LinearLayout llVerify;
    /**
     * Singleton obtained in onCreate; it sends the plain code request and both code-based login
     * requests.
     */
    private TMModelManager tmModelManager;
    private ImageView imageVerify;
    private EditText verifyEt;
    private TextView validate_privacy_agreemen_yinshi;
    /**
     * Built in getVerify from the Android id followed by the current time in milliseconds, and
     * sent as the round_verify query parameter of the picture-code URL. It stays null until the
     * picture is first requested.
     */
    private String round_verify;
    /**
     * Config flag set in getConfig when key appVerify has value 1. When true, getValidateCode
     * sends layout A's code through TMFunctionUtil.sendMessage instead of
     * tmModelManager.getValidateCode.
     */
    boolean appVerify = false;
    /**
     * Starts true and is cleared only when the config entry is_bind_phine has value 0. Together
     * with cantEditInformation it gates every jump to BindMobileNewActivity.
     */
    private boolean is_bind_phine = true;
    /**
     * Set when config appBindMobile is 1, and passed unchanged as the appBindMobile extra whenever
     * BindMobileNewActivity is opened.
     */
    boolean appBindMobile = false;
    /**
     * Set when config appSms is 1. It selects layout B in initView and makes the header link open
     * LoginRegisterActivity rather than LoginByPassWordActivity.
     */
    boolean appSms = false;

    /**
     * Layout A holds the mobile plus code form; layout B holds mobile, code and password. After
     * initView only one is visible, and onClick uses A's visibility to pick the login method.
     */
    private LinearLayout llloginA, llloginB;
    /**
     * Inputs of layout B, read by loginByValidateCodeDouble, by their own watchers and by layout
     * B's send-code button.
     */
    private EditText mobile_et_double, validate_code_et_double, password_et_double;
    private TextView validate_code_btn_double, forget_password_tv_double;
    private ImageView iv_show_pwd;
    /**
     * False means the password is masked. It is flipped at the end of each eye-icon click, after
     * the branch has used the old value.
     */
    private boolean showPwd;
    /**
     * True when config appKeyboardRecord is 1. In that case tapping the password field opens a
     * KeyBoardDialogUtils keyboard dialog bound to that field.
     */
    private boolean needAppKeyboardRecord;
    /**
     * Shown before each code or password login request and dismissed in every callback of that
     * request.
     */
    private DialogLoading mDialogLoading;

    /**
     * Result map from LoginUtil, stored here so the handler can read it when it processes message
     * 0. Each completed platform login overwrites it.
     */
    private HashMap<String, Object> thirdhashMap;
    /**
     * Set when config editInformation is 0. While it is true, this screen never opens
     * BindMobileNewActivity.
     */
    private boolean cantEditInformation;

    /**
     * Binds every view and listener. The config callbacks that pick the layout and the keyboard
     * behavior run later, once the response arrives.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_validate_new);

        // This call is issued before any view is bound, but its callbacks use password_et_double,
        // llloginA and llloginB, which are bound further down. So the code relies on the response
        // arriving after this method returns.
        getConfig();

        // Registration is guarded because EventBus throws when the same subscriber registers
        // twice. The activity must be registered to receive its own ModifyMemberSuccessEvent in
        // showMemberInfo.
        mDialogLoading = new DialogLoading(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mobileEt = findViewById(R.id.mobile_et);
        validateCodeEt = findViewById(R.id.validate_code_et);
        validateCodeBtn = findViewById(R.id.validate_code_btn);
        //图形验证码
        verifyEt = findViewById(R.id.verify_et);
        llVerify = findViewById(R.id.llVerify);
        imageVerify = findViewById(R.id.imageVerify);
        // Tapping the picture code loads a fresh image with a new round_verify.
        imageVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoTrackerAgent.onViewClick(view);
                getVerify();
            }
        });

        loginBtn    = findViewById(R.id.login_btn);
        loginByPasswordTv = findViewById(R.id.login_by_password_tv);
        validatePrivacyAgreement = findViewById(R.id.validate_privacy_agreement);
        agreeRb = findViewById(R.id.agree_protocol_rb);
        // Login starts disabled. The checkbox listener and the field watchers below then switch it
        // on every change.
        loginBtn.setEnabled(false);
        // Checking the box enables login even while the fields are empty, so the login methods
        // repeat the field checks and toast on missing input.
        agreeRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    loginBtn.setEnabled(true);
                }else{
                    loginBtn.setEnabled(false);
                }
            }
        });

        weichatThirhLogin = findViewById(R.id.weichatThirhLogin);
        qqThirhLogin = findViewById(R.id.qqThirhLogin);
        weiboThirhLogin = findViewById(R.id.weiboThirhLogin);

        // Each social button is made visible only when its app id constant is non-empty. Nothing
        // here hides a button, so its starting visibility comes from the layout.
        if (!TextUtils.isEmpty(LoginConstant.WX_APP_ID)){
            Log.i("shareConfig", "WX_APP_ID: " +  LoginConstant.WX_APP_ID);
            weichatThirhLogin.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(LoginConstant.QQ_APP_ID)){
            Log.i("shareConfig", "QQ_APP_ID: " +  LoginConstant.QQ_APP_ID);
            qqThirhLogin.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(LoginConstant.WB_APP_ID)){
            Log.i("shareConfig", "WB_APP_ID: " +  LoginConstant.WB_APP_ID);
            weiboThirhLogin.setVisibility(View.VISIBLE);

        }

        // With all three app ids empty, the whole third-party row is removed.
        if (TextUtils.isEmpty(LoginConstant.WX_APP_ID) && TextUtils.isEmpty(LoginConstant.QQ_APP_ID) && TextUtils.isEmpty(LoginConstant.WB_APP_ID)){
            findViewById(R.id.ll_third_login).setVisibility(View.GONE);
        }

        // These three views go through onClick's id switch; the other buttons use their own
        // listeners below.
        loginBtn.setOnClickListener(this);
        loginByPasswordTv.setOnClickListener(this);
        validatePrivacyAgreement.setOnClickListener(this);
        tmModelManager = TMModelManager.getInstance(this);
        validate_privacy_agreemen_yinshi = findViewById(R.id.validate_privacy_agreemen_yinshi);
        // throttleFirst(1, SECONDS) passes the first click and drops any further clicks for one
        // second, so a double tap opens one screen or sends one request. RxBinding attaches its
        // click listener on the main thread.
        RxView.clicks(validate_privacy_agreemen_yinshi).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                goToPcMianzheshenminActivity();
            }
        });

        // Layout A's send-code button goes through getValidateCode, which repeats the mobile
        // checks before sending.
        RxView.clicks(validateCodeBtn).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                getValidateCode();
            }
        });

        // The numbers passed to thirdLoginNew are platform type codes: 2, 1 and 3 for these three
        // buttons in order, the same codes thirdPartyLogin checks on the returned map.
        RxView.clicks(weichatThirhLogin).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                thirdLoginNew(2);
            }
        });

        RxView.clicks(qqThirhLogin).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                thirdLoginNew(1);
            }
        });

        RxView.clicks(weiboThirhLogin).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                thirdLoginNew(3);
            }
        });

        // The back arrow behaves like the system back key.
        findViewById(R.id.tool_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoTrackerAgent.onViewClick(view);
                onBackPressed();
            }
        });

        mobileEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The send-code button is enabled only while the number passes
                // TMAccountValidatorUtil.isMobile and no countdown is running. Without the
                // inCountDown check, editing the number mid-countdown would re-enable resend.
                if(TMAccountValidatorUtil.isMobile(editable.toString()) && !inCountDown){
                    validateCodeBtn.setEnabled(true);
                }else{
                    validateCodeBtn.setEnabled(false);
                }
            }
        });
        validateCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String validateCode = editable.toString();
                // Login needs a valid mobile, a non-empty code and the ticked agreement box. For
                // example, a valid number with code 123456 but the box unticked leaves the button
                // disabled.
                if(TMAccountValidatorUtil.isMobile(mobileEt.getText().toString())
                        && !TextUtils.isEmpty(validateCode)
                        && agreeRb.isChecked()){
                    loginBtn.setEnabled(true);
                }else{
                    loginBtn.setEnabled(false);
                }
            }
        });

        llloginA = findViewById(R.id.llloginA);
        llloginB = findViewById(R.id.llloginB);
        mobile_et_double = findViewById(R.id.mobile_et_double);
        validate_code_et_double = findViewById(R.id.validate_code_et_double);
        password_et_double = findViewById(R.id.password_et_double);
        validate_code_btn_double = findViewById(R.id.validate_code_btn_double);
        forget_password_tv_double = findViewById(R.id.forget_password_tv_double);

        mobile_et_double.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule as layout A's mobile watcher. Both forms share the single inCountDown
                // flag.
                if(TMAccountValidatorUtil.isMobile(editable.toString()) && !inCountDown){
                    validate_code_btn_double.setEnabled(true);
                }else{
                    validate_code_btn_double.setEnabled(false);
                }
            }
        });
        validate_code_et_double.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String validateCode = editable.toString();
                String mobile = mobile_et_double.getText().toString();
                String password = password_et_double.getText().toString();
                // Layout B also requires a non-empty password, read from its own field here.
                if(TMAccountValidatorUtil.isMobile(mobile)
                        && !TextUtils.isEmpty(validateCode)
                        && !TextUtils.isEmpty(password)
                        && agreeRb.isChecked()){
                    loginBtn.setEnabled(true);
                }else{
                    loginBtn.setEnabled(false);
                }
            }
        });
        password_et_double.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String validateCode = editable.toString();
                String mobile = mobile_et_double.getText().toString();
                String password = password_et_double.getText().toString();
                if(TMAccountValidatorUtil.isMobile(mobile)
                        && !TextUtils.isEmpty(validateCode)
                        && !TextUtils.isEmpty(password)
                        && agreeRb.isChecked()){
                    loginBtn.setEnabled(true);
                }else{
                    loginBtn.setEnabled(false);
                }
            }
        });

        // Layout B's send-code button uses TMFunctionUtil.sendMessage whatever appVerify holds,
        // and it runs its own countdown on validate_code_btn_double.
        RxView.clicks(validate_code_btn_double).throttleFirst(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {

                TMFunctionUtil.sendMessage(LoginByValidateCodeActivity.this, mobile_et_double.getText().toString(), new TMFunctionUtil.MsgCallBack() {
                    @Override
                    public void onSuccess() {
                        try {
                            // RxView.enabled returns a Consumer whose accept is declared to throw
                            // Exception, hence the try block. The button is disabled before the
                            // timer starts.
                            RxView.enabled(validate_code_btn_double).accept(false);
                        } catch (Exception e) {
                        }
                        // number is subtracted from MAX_COUNT_TIME: at number 15 the label shows
                        // 45. Once number reaches 60 the difference is 0, so the button is
                        // re-enabled, its text is reset and the timer is cancelled.
                        TMCountDown.interval(1, new TMCountDown.IRxNext() {

                            @Override
                            public void doNext(long number) throws Exception {
                                if((MAX_COUNT_TIME - number) <= 0){
                                    RxView.enabled(validate_code_btn_double).accept(true);
                                    RxTextView.text(validate_code_btn_double).accept("验证码");
                                    TMCountDown.cancel();
                                    inCountDown = false;
                                }else{
                                    RxTextView.text(validate_code_btn_double).accept(getString(R.string.common_validate_code_count_down, MAX_COUNT_TIME - number));
                                    // inCountDown is set on each tick, so the mobile watchers keep
                                    // the button disabled while the label counts down.
                                    inCountDown = true;
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(String msg) {
                        // On failure a fixed failure string is shown rather than msg, and the
                        // button stays enabled for another try.
                        Toast.makeText(LoginByValidateCodeActivity.this, getString(R.string.common_send_validate_code_fail), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }
        });


        // The eye icon toggles whether layout B's password is masked; the toggle is handled in
        // onClick.
        iv_show_pwd = findViewById(R.id.iv_show_pwd);
        iv_show_pwd.setOnClickListener(this);

        forget_password_tv_double.setOnClickListener(this);

    }

    /**
     * Reads key/value pairs from data.data of the config response and turns them into the flags
     * above. Each flag is only ever moved away from its default, so a later entry with the same
     * key can set a flag but cannot undo it.
     */
    private void getConfig() {
        TMUserAjaxModelImpl.getInstance(this).getConfigs(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                Log.d(TAG, "getConfigs: " + response);
                JsonObject resultJson = new Gson().fromJson(response, JsonObject.class);

                // Any parsed response that has a code field reaches initView and
                // checkNeedAppKeyboardRecord, even a non-200 one, in which case every flag keeps
                // its default. A null or code-less response calls neither.
                if (resultJson != null && resultJson.has("code")) {
                    int code = resultJson.get("code").getAsInt();
                    if (200 == code) {
                        if (resultJson.has("data")) {
                            JsonObject dataJson = resultJson.getAsJsonObject("data");
                            JsonArray dataArray;
                            // The flags sit in an array at data.data. Each element needs string
                            // key and value members; for example, an element with key appSms and
                            // value 1 turns on layout B.
                            if (dataJson.has("data")) {
                                dataArray = dataJson.getAsJsonArray("data");

                                if (null != dataArray && dataArray.size() > 0) {
                                    for (int i = 0; i < dataArray.size(); i++) {

                                        if (dataArray.get(i).getAsJsonObject().get("key").getAsString().equals("appVerify")) {
                                            if (dataArray.get(i).getAsJsonObject().get("value").getAsString().equals("1")) {
                                                appVerify = true;
                                            }
                                        }

                                        // The sense is inverted here: value 0 sets
                                        // cantEditInformation, and any other value leaves it
                                        // false.
                                        if (dataArray.get(i).getAsJsonObject().get("key").getAsString().equals("editInformation")) {
                                            if (dataArray.get(i).getAsJsonObject().get("value").getAsString().equals("0")) {
                                                cantEditInformation = true;
                                            }
                                        }

                                        if (dataArray.get(i).getAsJsonObject().get("key").getAsString().equals("appBindMobile")) {
                                            if (dataArray.get(i).getAsJsonObject().get("value").getAsString().equals("1")) {
                                                appBindMobile = true;
                                            }
                                        }

                                        // Also inverted: value 0 clears is_bind_phine, and any
                                        // other value leaves it true.
                                        if (dataArray.get(i).getAsJsonObject().get("key").getAsString().equals("is_bind_phine")) {
                                            if (dataArray.get(i).getAsJsonObject().get("value").getAsString().equals("0")) {
                                                is_bind_phine = false;
                                            }
                                        }

                                        // For value 1, the click listener is attached here rather
                                        // than in onCreate because the flag is only known once
                                        // config arrives. An empty value is skipped before the
                                        // comparison.
                                        if (dataArray.get(i).getAsJsonObject().get("key").getAsString().equals("appKeyboardRecord")) {
                                            if (!TextUtils.isEmpty(dataArray.get(i).getAsJsonObject().get("value").getAsString())) {
                                                if (dataArray.get(i).getAsJsonObject().get("value").getAsString().equals("1")) {
                                                    needAppKeyboardRecord = true;

                                                    password_et_double.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            AutoTrackerAgent.onViewClick(view);
                                                            new KeyBoardDialogUtils(LoginByValidateCodeActivity.this, password_et_double).show(password_et_double);
                                                        }
                                                    });

                                                }
                                            }
                                        }

                                        if (dataArray.get(i).getAsJsonObject().get("key").getAsString().equals("appSms")) {
                                            if (dataArray.get(i).getAsJsonObject().get("value").getAsString().equals("1")) {
                                                appSms = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The layout choice has to wait for the flags. checkNeedAppKeyboardRecord then
                    // gives the password field normal touch focus when the custom keyboard is off.
                    initView();
                    checkNeedAppKeyboardRecord();
                }
            }

            // A failed config request leaves appSms off, so initView falls back to layout A.
            @Override
            public void onError(Object tag, Throwable error) {
                checkNeedAppKeyboardRecord();
                needAppKeyboardRecord = false;
                appSms = false;
                initView();
            }

            @Override
            public void onCancel(Object tag, Throwable error) {

            }
        });

    }

    /**
     * Layout B also relabels the header link as registration and shows the forgot-password link.
     * Layout A leaves both as the XML defines them.
     */
    private void initView() {
        if (appSms) {
            //注册登录版本
            llloginB.setVisibility(View.VISIBLE);
            llloginA.setVisibility(View.GONE);
            loginByPasswordTv.setText("注册");
            forget_password_tv_double.setVisibility(View.VISIBLE);
        } else {
            //登录版本
            llloginA.setVisibility(View.VISIBLE);
            llloginB.setVisibility(View.GONE);
        }
    }

    /**
     * Without the custom keyboard, the password field takes focus on touch like a normal EditText
     * instead of acting as a plain click target.
     */
    private void checkNeedAppKeyboardRecord() {
        if (!needAppKeyboardRecord) {
            password_et_double.setClickable(false);
            password_et_double.setFocusableInTouchMode(true);
        }
    }


    /**
     * Each call builds a new round_verify from the Android id and the millisecond clock, and Glide
     * loads the picture for that value into imageVerify. It runs on image taps and after failed
     * logins.
     */
    private void getVerify() {
        round_verify = TMAndroid.getAndroidId(this) + System.currentTimeMillis();
        String url = TMServerConfig.BASE_URL + "/member/member/getVerify?round_verify=" + round_verify;
        Glide.with(this).load(url).into(imageVerify);
    }

    /**
     * Views are told apart by id. AutoTrackerAgent is notified first for every click.
     */
    @Override
    public void onClick(View view) {
        AutoTrackerAgent.onViewClick(view);
        int id = view.getId();
        if (id == R.id.login_btn) {
            hideKeyboard(loginBtn);
            // After initView exactly one form is visible, so A's visibility is enough to decide
            // which login method runs.
            if (llloginA.getVisibility() == View.VISIBLE) {
                loginByValidateCode();
            } else {
                loginByValidateCodeDouble();
            }
        } else if (id == R.id.login_by_password_tv) {

            // appSms turns the header link into a registration link; otherwise it opens password
            // login.
            if (!appSms) {
                Intent intent = new Intent(this, LoginByPassWordActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, LoginRegisterActivity.class);
                startActivity(intent);
            }

        } else if (id == R.id.validate_privacy_agreement) {
            Intent intent = new Intent();
            // The agreement link opens PcMianzheshenminActivity with type b. The privacy link in
            // goToPcMianzheshenminActivity opens the same screen with type 1.
            intent.putExtra("type","b");
            intent.setClass(LoginByValidateCodeActivity.this,PcMianzheshenminActivity.class);
            startActivity(intent);
        } else if (id == R.id.back_rl) {
            finish();
        } else if (id == R.id.forget_password_tv_double) {
            //忘记密码
            startActivity(new Intent(this, ForgetPasswordNewActivity.class));
        } else if (id == R.id.iv_show_pwd) {

            // The branch reads the old showPwd and the flag is flipped afterwards, so icon and
            // masking stay in step. When showPwd is false the text is revealed with the show icon;
            // when it is true the text is masked with the hide icon.
            if (showPwd) {
                iv_show_pwd.setImageResource(R.drawable.tmuser_password_hide);
                //    不显示
                password_et_double.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                iv_show_pwd.setImageResource(R.drawable.tmuser_password_show);
                //    显示
                password_et_double.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            // Puts the cursor at the end of the text after the transformation change, or at 0 when
            // the field is empty.
            password_et_double.setSelection(TextUtils.isEmpty(password_et_double.getText()) ?
                    0 : password_et_double.getText().length());
            showPwd = !showPwd;

        }
    }

    /**
     * Opens the same activity as the agreement link, but with type 1.
     */
    private void goToPcMianzheshenminActivity() {
        Intent intent = new Intent();
        intent.putExtra("type","1");
        intent.setClass(LoginByValidateCodeActivity.this,PcMianzheshenminActivity.class);
        startActivity(intent);
    }

    /**
     * Countdown length in seconds, used by every send-code timer on this screen. It is static, so
     * one value serves all instances.
     */
    private static long MAX_COUNT_TIME = 60;
    /**
     * True while a resend countdown is running; both mobile watchers read it before enabling their
     * buttons.
     */
    private boolean inCountDown;
    /**
     * Validates layout A's number, then requests the login code. With appVerify on it uses
     * TMFunctionUtil.sendMessage; with appVerify off it uses tmModelManager.getValidateCode with
     * state TYPE_LOGIN. On success the button is disabled and a 60-second countdown runs.
     */
    private void getValidateCode(){
        String mobile = mobileEt.getText().toString();
        // An empty number and a malformed number get different toasts. The button's enable rule
        // already blocks most such input, but the checks are repeated here.
        if(TextUtils.isEmpty(mobile)){
            Toast.makeText(LoginByValidateCodeActivity.this, getString(R.string.common_mobile_is_null), Toast.LENGTH_LONG).show();
            return;
        }
       if(!TMAccountValidatorUtil.isMobile(mobile)){
           Toast.makeText(LoginByValidateCodeActivity.this, getString(R.string.common_mobile_not_incorrect), Toast.LENGTH_LONG).show();
           return;
       }
       if (appVerify) {
           TMFunctionUtil.sendMessage(LoginByValidateCodeActivity.this, mobileEt.getText().toString(), new TMFunctionUtil.MsgCallBack() {
               @Override
               public void onSuccess() {
                   try {
                       RxView.enabled(validateCodeBtn).accept(false);
                   } catch (Exception e) {
                   }
                   TMCountDown.interval(1, new TMCountDown.IRxNext() {

                       @Override
                       public void doNext(long number) throws Exception {
                           if ((MAX_COUNT_TIME - number) <= 0) {
                               RxView.enabled(validateCodeBtn).accept(true);
                               RxTextView.text(validateCodeBtn).accept("验证码");
                               TMCountDown.cancel();
                               inCountDown = false;
                           } else {
                               RxTextView.text(validateCodeBtn).accept(getString(R.string.common_validate_code_count_down, MAX_COUNT_TIME - number));
                               inCountDown = true;
                           }
                       }
                   });
               }

               @Override
               public void onError(String msg) {
                   Toast.makeText(LoginByValidateCodeActivity.this, getString(R.string.common_send_validate_code_fail), Toast.LENGTH_LONG).show();
               }

               @Override
               public void onCancel() {

               }
           });
       } else {
           // The request body carries the mobile and the login code type as state.
           JsonObject dataJson = new JsonObject();
           dataJson.addProperty("mobile", mobile);
           dataJson.addProperty("state", TMUCConstant.ValidateCodeType.TYPE_LOGIN);
           if (!appVerify) {
               tmModelManager.getValidateCode(dataJson.toString(), new TMValidateCodeCallback<TMValidateCode>() {
                   @Override
                   public void onNext(Object tag, int ReqCode, String ReqMessage, TMValidateCode tmValidateCode) {
                       // Only a non-null result with code 200 starts the countdown; other results
                       // show the server message.
                       if(null != tmValidateCode && tmValidateCode.getCode() == 200){
                           try {
                               RxView.enabled(validateCodeBtn).accept(false);
                           } catch (Exception e) {
                           }
                           TMCountDown.interval(1, new TMCountDown.IRxNext() {

                               @Override
                               public void doNext(long number) throws Exception {
                                   if((MAX_COUNT_TIME - number) <= 0){
                                       RxView.enabled(validateCodeBtn).accept(true);
                                       RxTextView.text(validateCodeBtn).accept("验证码");
                                       TMCountDown.cancel();
                                       inCountDown = false;
                                   }else{
                                       RxTextView.text(validateCodeBtn).accept(getString(R.string.common_validate_code_count_down, MAX_COUNT_TIME - number));
                                       inCountDown = true;
                                   }
                               }
                           });
                       }else{
                           Toast.makeText(LoginByValidateCodeActivity.this, tmValidateCode.getMsg(), Toast.LENGTH_LONG).show();
                       }
                   }

                   @Override
                   public void onError(Object tag, Throwable error) {
                       Toast.makeText(LoginByValidateCodeActivity.this, getString(R.string.common_send_validate_code_fail), Toast.LENGTH_LONG).show();
                   }

                   @Override
                   public void onCancel(Object tag, Throwable error) {

                   }
               });
           } else {
               TMUserAjaxModel tmUserAjaxModel = TMUserAjaxModelImpl.getInstanceTemp(this);
               dataJson.addProperty("round_verify", round_verify);
               dataJson.addProperty("verify", verifyEt.getText().toString());
               tmUserAjaxModel.sendMsgV2(dataJson.toString(), new RxStringCallback() {
                   @Override
                   public void onNext(Object tag, String response) {
                       Log.d(TAG, "sendMsgV2: " + response);
                       JsonObject resultJson = new Gson().fromJson(response, JsonObject.class);
                       if (resultJson != null && resultJson.has("code")) {
                           if(null != resultJson && resultJson.get("code").getAsInt() == 200){
                               try {
                                   RxView.enabled(validateCodeBtn).accept(false);
                               } catch (Exception e) {
                               }
                               TMCountDown.interval(1, new TMCountDown.IRxNext() {

                                   @Override
                                   public void doNext(long number) throws Exception {
                                       if ((MAX_COUNT_TIME - number) <= 0) {
                                           RxView.enabled(validateCodeBtn).accept(true);
                                           RxTextView.text(validateCodeBtn).accept("验证码");
                                           TMCountDown.cancel();
                                           inCountDown = false;
                                       } else {
                                           RxTextView.text(validateCodeBtn).accept(getString(R.string.common_validate_code_count_down, MAX_COUNT_TIME - number));
                                           inCountDown = true;
                                       }
                                   }
                               });
                           } else {
                               String msg = resultJson.has("msg") && !TextUtils.isEmpty(resultJson.get("msg").getAsString()) ? resultJson.get("msg").getAsString() : "验证码获取失败";
                               Toast.makeText(LoginByValidateCodeActivity.this, msg, Toast.LENGTH_LONG).show();
                               getVerify();
                           }
                       }
                   }

                   @Override
                   public void onError(Object tag, Throwable error) {
                       Toast.makeText(LoginByValidateCodeActivity.this, getString(R.string.common_send_validate_code_fail), Toast.LENGTH_LONG).show();
                       getVerify();
                   }

                   @Override
                   public void onCancel(Object tag, Throwable error) {

                   }
               });
           }
       }

    }

    /**
     * Checks mobile, then format, then code, stopping at the first failure with its own toast, and
     * sends a login request marked as code login. On code 200 it records isFirstLogin, loads
     * member info and uploads location. Any other code or an error shows a message and refreshes
     * the picture code.
     */
    private void loginByValidateCode() {
        String mobile = mobileEt.getText().toString();
        String validateCode = validateCodeEt.getText().toString();

        if(TextUtils.isEmpty(mobile)){
            Toast.makeText(LoginByValidateCodeActivity.this, getString(R.string.common_mobile_is_null), Toast.LENGTH_LONG).show();
            return;
        }
        if(!TMAccountValidatorUtil.isMobile(mobile)){
            Toast.makeText(LoginByValidateCodeActivity.this, getString(R.string.common_mobile_not_incorrect), Toast.LENGTH_LONG).show();
            return;
        }
        if(TextUtils.isEmpty(validateCode)){
            Toast.makeText(LoginByValidateCodeActivity.this, getString(R.string.common_validate_code_is_null), Toast.LENGTH_LONG).show();
            return;
        }
        // Body fields: mobile, state, site_code from the stored base config, code, an empty
        // password and channel_sources.
        JsonObject dataJson = new JsonObject();
        dataJson.addProperty("mobile", mobile);
        dataJson.addProperty("state", TMUCConstant.LoginType.TYPE_LOGIN_BY_VALIDATE_CODE);
        dataJson.addProperty("site_code", TMSharedPUtil.getTMBaseConfig(this).getSiteCode());
        dataJson.addProperty("code", validateCode);
        dataJson.addProperty("password", "");
        dataJson.addProperty("channel_sources", TMUCConstant.CANNEL_SROUCE);
        // The loading dialog is dismissed in onNext, onError and onCancel, each time guarded by
        // isShowing.
        mDialogLoading.show();
        tmModelManager.login(dataJson.toString(), new TMUserCallback<TMUser>(){
            @Override
            public void onNext(Object tag, int ReqCode, String ReqMessage, TMUser tmUser) {

                if (mDialogLoading != null && mDialogLoading.isShowing()) {
                    mDialogLoading.dismiss();
                }

                // The server message is toasted in both outcomes; only code 200 continues to
                // member info.
                if (ReqCode != 200) {
                    Toast.makeText(LoginByValidateCodeActivity.this, ReqMessage, Toast.LENGTH_LONG).show();
                    getVerify();
                    return;
                }
                Toast.makeText(LoginByValidateCodeActivity.this, ReqMessage, Toast.LENGTH_LONG).show();
                // isFirstLogin must be set before requestMemberNewInfo, because that method's
                // callback reads it.
                isFirstLogin = tmUser.isIs_first_login();
                // Passing nulls makes requestMemberNewInfo skip its bind-mobile step. The member
                // code it needs is read from TMSharedPUtil instead.
                requestMemberNewInfo(null, null);

                // Location upload follows the member-info request in this method;
                // loginByValidateCodeDouble does not call it.
                UploadLocationUtil.INSTANCE.uploadLocation(LoginByValidateCodeActivity.this);
            }

            @Override
            public void onError(Object tag, Throwable error) {

                if (mDialogLoading != null && mDialogLoading.isShowing()) {
                    mDialogLoading.dismiss();
                }

                Toast.makeText(LoginByValidateCodeActivity.this, getString(R.string.common_login_fail), Toast.LENGTH_LONG).show();
                getVerify();
            }

            @Override
            public void onCancel(Object tag, Throwable error) {

                if (mDialogLoading != null && mDialogLoading.isShowing()) {
                    mDialogLoading.dismiss();
                }
            }
        });
    }


    /**
     * Same flow as loginByValidateCode but for layout B. It adds a fourth check that the password
     * is non-empty and uses state TYPE_LOGIN_BY_DOUBLE, so the body carries both the code and the
     * typed password.
     */
    private void loginByValidateCodeDouble() {
        String mobile = mobile_et_double.getText().toString();
        String validateCode = validate_code_et_double.getText().toString();
        String password = password_et_double.getText().toString();

        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(LoginByValidateCodeActivity.this, getString(R.string.common_mobile_is_null), Toast.LENGTH_LONG).show();
            return;
        }
        if (!TMAccountValidatorUtil.isMobile(mobile)) {
            Toast.makeText(LoginByValidateCodeActivity.this, getString(R.string.common_mobile_not_incorrect), Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(validateCode)) {
            Toast.makeText(LoginByValidateCodeActivity.this, getString(R.string.common_validate_code_is_null), Toast.LENGTH_LONG).show();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            Toast.makeText(LoginByValidateCodeActivity.this, getString(R.string.common_password_is_null), Toast.LENGTH_LONG).show();
            return;
        }

        JsonObject dataJson = new JsonObject();
        dataJson.addProperty("mobile", mobile);
        dataJson.addProperty("state", TMUCConstant.LoginType.TYPE_LOGIN_BY_DOUBLE);
        dataJson.addProperty("site_code", TMSharedPUtil.getTMBaseConfig(this).getSiteCode());
        dataJson.addProperty("code", validateCode);
        dataJson.addProperty("password", password);
        dataJson.addProperty("channel_sources", TMUCConstant.CANNEL_SROUCE);

        mDialogLoading.show();
        tmModelManager.login(dataJson.toString(), new TMUserCallback<TMUser>() {
            @Override
            public void onNext(Object tag, int ReqCode, String ReqMessage, TMUser tmUser) {

                if (mDialogLoading != null && mDialogLoading.isShowing()) {
                    mDialogLoading.dismiss();
                }
                if (ReqCode != 200) {
                    Toast.makeText(LoginByValidateCodeActivity.this, ReqMessage, Toast.LENGTH_LONG).show();
                    getVerify();
                    return;
                }
                Toast.makeText(LoginByValidateCodeActivity.this, ReqMessage, Toast.LENGTH_LONG).show();

                isFirstLogin = tmUser.isIs_first_login();
                requestMemberNewInfo(null, null);
            }

            @Override
            public void onError(Object tag, Throwable error) {

                if (mDialogLoading != null && mDialogLoading.isShowing()) {
                    mDialogLoading.dismiss();
                }

                Toast.makeText(LoginByValidateCodeActivity.this, getString(R.string.common_login_fail), Toast.LENGTH_LONG).show();
                getVerify();
            }

            @Override
            public void onCancel(Object tag, Throwable error) {

                if (mDialogLoading != null && mDialogLoading.isShowing()) {
                    mDialogLoading.dismiss();
                }
            }
        });
    }

    /**
     * type=2, 微信
     * type=1, QQ
     * type=3, 微博
     *
     * @param type
     */

    private void thirdLoginNew(int type){
        // LoginUtil.Login starts the platform login for the given type code. Only onComplete
        // continues the flow, by storing the map and sending message 0. Errors show a fixed
        // failure toast, and a cancel does nothing.
        LoginUtil.Login(type, this, new LoginUtil.LoginListener() {
            @Override
            public void onComplete(int platform_type, HashMap<String, Object> hashMap) {
                //携带参数进行登录
                thirdhashMap = hashMap;
                Message msg = new Message();
                msg.what = 0;
                // LoginUtil's callback is handed to thirdMHandler so that thirdPartyLogin
                // runs on the main looper. The handler is created in a field initializer during
                // activity construction, which runs on the main thread.
                thirdMHandler.sendMessage(msg);
            }

            @Override
            public void onError(int i, String s) {
                Toast.makeText(LoginByValidateCodeActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(int i) {

            }
        });
    }

    /**
     * Message 0 is the only case acted on. It reads thirdhashMap, so that field must be set before
     * the message is sent, as onComplete does.
     */
    @SuppressLint("HandlerLeak")
    private Handler thirdMHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    thirdPartyLogin(thirdhashMap);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 第三方登录拉取数据
     * <p>
     * type=2, 微信
     * type=1, QQ
     * type=3, 微博
     */
    private void thirdPartyLogin(HashMap<String, Object> maps) {

        // Builds the third-party login body from the platform map: uid, type, nickname from
        // member_name, head_pic and sex, plus one openid field chosen by type. Type 1 copies uid
        // into qqopenid, type 2 copies openid into both openid and wxopenid, and type 3 copies uid
        // into wbopenid.
        TMEncryptBean tmEncryptBean = new TMEncryptBean();
        JsonObject dataJson = new JsonObject();
        // The casts expect uid, member_name, openid and head_pic as Strings and type and sex as
        // Integers; a value of another class throws ClassCastException.
        dataJson.addProperty("uid", (String) maps.get("uid"));
        dataJson.addProperty("type", (Integer) maps.get("type"));
        dataJson.addProperty("member_nickname", (String) maps.get("member_name"));
        if ((Integer) maps.get("type") == 2) {
            //微信登录
            dataJson.addProperty("openid", (String) maps.get("openid"));
            dataJson.addProperty("wxopenid", (String) maps.get("openid"));
        } else if ((Integer) maps.get("type") == 1) {
            //QQ登录
            dataJson.addProperty("qqopenid", (String) maps.get("uid"));
        } else if ((Integer) maps.get("type") == 3) {
            //微博登录
            dataJson.addProperty("wbopenid", (String) maps.get("uid"));

        }
        // site_code and channel_sources are added the same way as in the code logins.
        dataJson.addProperty("head_pic", (String) maps.get("head_pic"));
        dataJson.addProperty("sex", (Integer) maps.get("sex"));
        dataJson.addProperty("site_code", TMSharedPUtil.getTMBaseConfig(this).getSiteCode());
        dataJson.addProperty("channel_sources", TMUCConstant.CANNEL_SROUCE);//渠道

        // The request carries the encrypted header from a new TMEncryptBean.
        TMUserAjaxModelImpl.getInstance(this, tmEncryptBean.getEncryptHeader()).thirdLoginNotRequestPhone(dataJson.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                Gson gson = new Gson();
                JsonObject result = gson.fromJson(response, JsonObject.class);
                // Success needs code 200 and a data object holding member_info and token. In that
                // case the parsed TMUser gets the token and, when present, appname before it is
                // saved.
                if (result != null && result.has("code")) {
                    int code = result.get("code").getAsInt();
                    if (200 == code) {
                        if (result.has("data")) {
                            JsonObject data = result.getAsJsonObject("data");

                            if (null != data) {
                                if (data.has("member_info")) {
                                    // member_info is mapped directly onto TMUser with Gson.
                                    TMUser user = gson.fromJson(data.getAsJsonObject("member_info").toString(), TMUser.class);
                                    if (data.has("token") && null != user) {
                                        if (data.has("appname")) {
                                            user.setAppName(data.get("appname").getAsString());
                                        }
                                        user.setToken(data.get("token").getAsString());
                                        // Saving must come before requestMemberNewInfo, which
                                        // reads the member code from TMSharedPUtil.getTMUser.
                                        TMSharedPUtil.saveTMUser(LoginByValidateCodeActivity.this, user);
                                        isFirstLogin = user.isIs_first_login();
                                        requestMemberNewInfo(user, dataJson);
                                        LoginStateUtil.getInstance().setCurrentState(LoginStateUtil.IS_LOGIN_STATE.YES);
                                    }
                                }

                            }
                        }
                    } else if (510 == code) {//需要手机号
                        // For code 510 the same request body is sent to BindMobileNewActivity,
                        // unless config forbids editing or binding. In that case the server msg is
                        // shown instead.
                        if (!cantEditInformation && is_bind_phine) {
                            Intent intent = new Intent(LoginByValidateCodeActivity.this, BindMobileNewActivity.class);
                            intent.putExtra("data", dataJson.toString());
                            intent.putExtra("appBindMobile", appBindMobile);
                            startActivity(intent);
                        } else {
                            Toast.makeText(LoginByValidateCodeActivity.this, result.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Any other code shows the server msg, which must be present as a string.
                        Toast.makeText(LoginByValidateCodeActivity.this, result.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                    }

                } else {
                    // A body that parses to null or lacks a code gets the same network-error toast
                    // as onError.
                    Toast.makeText(LoginByValidateCodeActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Object tag, Throwable error) {
                Toast.makeText(LoginByValidateCodeActivity.this, "网络错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(Object tag, Throwable error) {
                Toast.makeText(LoginByValidateCodeActivity.this, "请求取消", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Colors the header controls with the stored title text color and the buttons with themeColor.
     * The code button gets a rounded outline that is themeColor when enabled and light gray
     * otherwise, and its text color follows the same two states.
     */
    @Override
    protected void initTheme() {
        super.initTheme();
        findViewById(R.id.base_header_rl);
        ImageView toolBackRemoveIV = findViewById(R.id.tool_back_iv);
        if (toolBackRemoveIV != null) {
            // Color.parseColor throws IllegalArgumentException on a malformed string, so the
            // stored title color must be a valid color such as #333333.
            toolBackRemoveIV.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(this)));
        }
        TextView toolChangePassword = findViewById(R.id.login_by_password_tv);
        if (toolChangePassword != null) {
            toolChangePassword.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(this)));
        }
        //登录按钮
        loginBtn.setBackground(createCommonButton(themeColor));

        GradientDrawable validateCodeBtn1 = new GradientDrawable();
        // The 13 dp radius is converted to pixels with the display density, giving 39 px at
        // density 3.0. The stroke width is 1 px.
        validateCodeBtn1.setCornerRadius(13 * getResources().getDisplayMetrics().density);
        validateCodeBtn1.setStroke(1, themeColor);
        validateCodeBtn1.setShape(GradientDrawable.RECTANGLE);

        GradientDrawable validateCodeBtn2 = new GradientDrawable();
        validateCodeBtn2.setCornerRadius(13 * getResources().getDisplayMetrics().density);
        validateCodeBtn2.setStroke(1, getResources().getColor(R.color.common_light_gray_text_color3));
        validateCodeBtn2.setShape(GradientDrawable.RECTANGLE);

        StateListDrawable getValidateCode = new StateListDrawable();
        // StateListDrawable picks the first matching entry, so the enabled entry must come before
        // the empty catch-all state or the gray outline would always win.
        getValidateCode.addState(new int[]{android.R.attr.state_enabled}, validateCodeBtn1);
        getValidateCode.addState(new int[0], validateCodeBtn2);

        //获取验证码
        validateCodeBtn.setBackground(getValidateCode);

        // ColorStateList also matches in order: enabled maps to themeColor, and the empty state
        // set catches everything else as light gray.
        int[][] inputBorderStates = new int[][]{new int[]{android.R.attr.state_enabled}, new int[0]};
        int[] inputBorderColors = new int[]{themeColor, getResources().getColor(R.color.common_light_gray_text_color3)};
        ColorStateList inputBorderColorStateList = new ColorStateList(inputBorderStates, inputBorderColors);
        validateCodeBtn.setTextColor(inputBorderColorStateList);
    }

    /**
     * Cancels the shared countdown so doNext stops updating this activity's buttons, and
     * unregisters from EventBus only if registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TMCountDown.cancel();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread for any ModifyMemberSuccessEvent posted while registered, including
     * the ones requestMemberNewInfo posts, so a finished login reports back and closes this
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showMemberInfo(ModifyMemberSuccessEvent event) {
        postLoginMessage();
        finish();
    }

    /**
     * Fetches member info for the stored member code and passes the data object to MemberInfo. On
     * a first login with the reward switch on and a positive amount, it shows a reward dialog and
     * posts the refresh events only when that dialog is dismissed; otherwise it posts them at
     * once. tmUser and dataJson are non-null only for platform logins, where a user without a
     * mobile is sent to BindMobileNewActivity unless config blocks it.
     */
    private void requestMemberNewInfo(TMUser tmUser, JsonObject dataJson) {
        TMLoginedUserAjaxModelImpl.getInstance(this, new TMEncryptBean().getEncryptHeader()).getMemberInfoNew(TMSharedPUtil.getTMUser(this).getMember_code(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                Log.d(TAG, "onNext: " + response);
                JsonObject resultJson = new Gson().fromJson(response, JsonObject.class);
                if (resultJson != null && resultJson.has("code")) {
                    int code = resultJson.get("code").getAsInt();
                    if (200 == code) {
                        if (resultJson.has("data")) {
                            JsonObject memberJson = resultJson.getAsJsonObject("data");
                            MemberInfo.getInstance().parsingMessage(memberJson);
                            PointConfig pointConfig = MemberInfo.getInstance().getPointConfig();
                            // With isFirstLogin true, the switch on and getFirstLogin returning
                            // 50, the dialog shows 50. With 0 or the switch off, the code falls
                            // through to the immediate events below.
                            if (isFirstLogin && pointConfig.isFirstLoginSwitch() && pointConfig.getFirstLogin() > 0) {
                                showRewardDialog(DIALOG_GIFT_PICTURE, pointConfig.getFirstLogin(), "新用户奖励", new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        //发布刷新消息
                                        EventBus.getDefault().post(new MemberPointChangeEvent());
                                        EventBus.getDefault().post(new ModifyMemberSuccessEvent(true));
                                    }
                                });
                                if (null != tmUser) {
                                    if (TextUtils.isEmpty(tmUser.getMobile()) && !cantEditInformation && is_bind_phine) {
                                        Intent intent = new Intent(LoginByValidateCodeActivity.this, BindMobileNewActivity.class);
                                        intent.putExtra("data", dataJson.toString());
                                        intent.putExtra("appBindMobile", appBindMobile);
                                        startActivity(intent);
                                    }
                                }

                                // Returning here keeps the events below from firing, and the
                                // screen from closing, before the dialog is dismissed.
                                return;
                            }

                        }
                    }
                    //发布刷新消息
                    EventBus.getDefault().post(new MemberPointChangeEvent());
                    // ModifyMemberSuccessEvent is what makes showMemberInfo close the screen. A
                    // non-200 code also reaches this point, but a null or code-less response posts
                    // nothing.
                    EventBus.getDefault().post(new ModifyMemberSuccessEvent(true));
                    if (null != tmUser) {
                        if (TextUtils.isEmpty(tmUser.getMobile()) && !cantEditInformation && is_bind_phine) {
                            Intent intent = new Intent(LoginByValidateCodeActivity.this, BindMobileNewActivity.class);
                            intent.putExtra("data", dataJson.toString());
                            intent.putExtra("appBindMobile", appBindMobile);
                            startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onError(Object tag, Throwable error) {
                // On error or cancel only ModifyMemberSuccessEvent is posted, so the screen still
                // closes without the point refresh event.
                EventBus.getDefault().post(new ModifyMemberSuccessEvent(true));
                if (null != tmUser) {
                    if (TextUtils.isEmpty(tmUser.getMobile()) && !cantEditInformation && is_bind_phine) {
                        Intent intent = new Intent(LoginByValidateCodeActivity.this, BindMobileNewActivity.class);
                        intent.putExtra("data", dataJson.toString());
                        intent.putExtra("appBindMobile", appBindMobile);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onCancel(Object tag, Throwable error) {

                EventBus.getDefault().post(new ModifyMemberSuccessEvent(true));
                if (null != tmUser) {
                    if (TextUtils.isEmpty(tmUser.getMobile()) && !cantEditInformation && is_bind_phine) {
                        Intent intent = new Intent(LoginByValidateCodeActivity.this, BindMobileNewActivity.class);
                        intent.putExtra("data", dataJson.toString());
                        intent.putExtra("appBindMobile", appBindMobile);
                        startActivity(intent);
                    }
                }
            }
        });


    }

    /**
     * 回调消息给app登录后
     */
    private void postLoginMessage() {
        // Reports the outcome to the host through a TMCallBackMessageEvent with action
        // openLoginInterface. It sends result 1 and message error when there is no stored user or
        // member code, and result 0 with an empty message otherwise.
        TMCallBackMessageEvent messageEvent = new TMCallBackMessageEvent();
        messageEvent.action = "openLoginInterface";
        if (TMSharedPUtil.getTMUser(this) == null ||
                TextUtils.isEmpty(TMSharedPUtil.getTMUser(this).getMember_code())) {
            messageEvent.result = 1;
            messageEvent.message = "error";
        } else {
            messageEvent.result = 0;
            messageEvent.message = "";
        }
        EventBus.getDefault().post(messageEvent);
    }


}
