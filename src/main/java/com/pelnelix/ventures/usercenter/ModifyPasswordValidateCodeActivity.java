/*
 * Verifies the SMS code for the stored mobile number before a new password can be set. On open it
 * disables the send-code button and starts a countdown that runs to MAX_COUNT_TIME before the
 * button is enabled again. The user can request a new code of the modify-password type, and a 200
 * reply restarts the countdown. The typed code is checked through TMModelManager.checkCode, and a
 * 200 reply opens ModifyPassWordActivity. Both buttons use one-second throttled click streams. The
 * screen registers with EventBus in onCreate, finishes on ModifyPassWordSuccessEvent and
 * unregisters in onDestroy.
 */
package com.pelnelix.ventures.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.api.TMResponse;
import com.pelnelix.ventures.api.callback.RxResultCallback;
import com.pelnelix.ventures.api.callback.TMValidateCodeCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.TMValidateCode;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.tools.TMAccountValidatorUtil;
import com.pelnelix.ventures.tools.TMCountDown;
import com.pelnelix.ventures.tools.TMThemeManager;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.event.ModifyPassWordSuccessEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModifyPasswordValidateCodeActivity extends UCBaseActivity {
    private EditText validateCodeEt;
    /**
     * This is the send-code button. Its enabled state and label are owned by startCountDown while
     * a countdown runs.
     */
    private Button validateCodeBtn;
    /**
     * Enabled by the code field's watcher while the field holds text; its clicks run checkCode
     * through a throttled stream.
     */
    private Button nextBtn;

    private TMModelManager tmModelManager;
    /**
     * This is the stored user, loaded in onCreate. checkCode and getValidateCode both take the
     * mobile number from it.
     */
    private TMUser tmUser;

    /**
     * Max count down time
     */
    private static long MAX_COUNT_TIME = 60;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password_validate_code);
        // The guard avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        tmUser = TMSharedPUtil.getTMUser(this);
        tmModelManager = TMModelManager.getInstance(this);
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText("验证手机号");
        validateCodeEt = (EditText) findViewById(R.id.validate_code_et);
        validateCodeBtn = (Button) findViewById(R.id.validate_code_btn);
        nextBtn = (Button) findViewById(R.id.next_btn);
        validateCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A single character enables the next button, and an emptied field disables it
                // again.
                if (charSequence.length() >= 1) {
                    nextBtn.setEnabled(true);
                } else {
                    nextBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Repeated taps on the send button within one second of an accepted tap are dropped, so
        // one burst of taps sends at most one code request.
        RxView.clicks(validateCodeBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        getValidateCode();
                    }
                });
        // The next button is throttled the same way, so a double tap sends one checkCode request
        // instead of two.
        RxView.clicks(nextBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        checkCode();
                    }
                });
        // The countdown starts as soon as the screen opens, so the send button stays disabled at
        // first, as if a code had just been sent.
        startCountDown();
    }

    @Override
    public void onClick(View view) {
        AutoTrackerAgent.onViewClick(view);
        int id = view.getId();
        if (id == R.id.back_rl) {
            finish();
        }
    }

    /**
     * 检查验证码
     */
    private void checkCode() {
        // The mobile number is taken from the stored user without the presence and format checks
        // that getValidateCode performs.
        String mobile = tmUser.getMobile();
        String code = validateCodeEt.getText().toString();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(ModifyPasswordValidateCodeActivity.this, getString(R.string.common_validate_code_is_null), Toast.LENGTH_LONG).show();
            return;
        }
        // The request body is a JSON string with the keys mobile and code.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("code", code);
        tmModelManager.checkCode(jsonObject.toString(), new RxResultCallback<TMResponse>() {
            @Override
            public void onNext(Object o, int SubCode, String SubMsg, TMResponse response) {
                // On code 200 a success toast is shown and ModifyPassWordActivity is opened on
                // top. This screen stays in the back stack until the success event closes it.
                if (response.getCode() == 200) {
                    Toast.makeText(ModifyPasswordValidateCodeActivity.this, getString(R.string.common_validate_success), Toast.LENGTH_LONG).show();
                    startActivity(new Intent(ModifyPasswordValidateCodeActivity.this, ModifyPassWordActivity.class));
                } else {
                    // The toast shows SubMsg from the callback, not the message inside the
                    // response.
                    Toast.makeText(ModifyPasswordValidateCodeActivity.this, SubMsg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Object o, Throwable throwable) {
                // A transport error shows a fixed failure string and leaves the entered code in
                // place for a retry.
                Toast.makeText(ModifyPasswordValidateCodeActivity.this, getString(R.string.common_validate_code_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(Object o, Throwable throwable) {

            }
        });
    }

    /**
     * 获取验证码
     */
    private void getValidateCode() {
        String mobile = tmUser.getMobile();
        // An empty number and a badly formatted number are rejected separately, each with its own
        // toast, before any request is made.
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(ModifyPasswordValidateCodeActivity.this, getString(R.string.common_mobile_is_null), Toast.LENGTH_LONG).show();
            return;
        }
        boolean isMobile = TMAccountValidatorUtil.isMobile(mobile);
        if (!isMobile) {
            Toast.makeText(ModifyPasswordValidateCodeActivity.this, getString(R.string.common_mobile_not_incorrect), Toast.LENGTH_LONG).show();
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        // The state field tells the server which kind of code to send, here
        // TMUCConstant.ValidateCodeType.TYPE_MODIFY_PASSWORD.
        jsonObject.addProperty("state", TMUCConstant.ValidateCodeType.TYPE_MODIFY_PASSWORD);
        tmModelManager.getValidateCode(jsonObject.toString(), new TMValidateCodeCallback<TMValidateCode>() {
            @Override
            public void onNext(Object o, int SubCode, String SubMsg, TMValidateCode validateCode) {
                // A non-200 reply shows the server's message and leaves the button as it is; only
                // a 200 reply restarts the countdown.
                if (validateCode.getCode() != 200) {
                    Toast.makeText(ModifyPasswordValidateCodeActivity.this, validateCode.getMsg(), Toast.LENGTH_LONG).show();
                } else {
                    startCountDown();
                }
            }

            @Override
            public void onError(Object o, Throwable throwable) {
                Toast.makeText(ModifyPasswordValidateCodeActivity.this, getString(R.string.common_send_validate_code_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(Object o, Throwable throwable) {

            }
        });
    }

    /**
     * Start count down
     */
    private void startCountDown() {
        try {
            // The button is disabled through RxView's consumer. Any exception from accept is
            // swallowed so the countdown below still starts.
            RxView.enabled(validateCodeBtn).accept(false);
        } catch (Exception ex) {
        }
        // On each tick doNext receives a running number, and the remaining count is derived as
        // MAX_COUNT_TIME minus that number.
        TMCountDown.interval(1, new TMCountDown.IRxNext() {
            @Override
            public void doNext(long number) throws Exception {
                // With MAX_COUNT_TIME at 60, number 1 gives a label showing 59. At number 60 the
                // difference is 0, which re-enables the button, restores its original label and
                // stops the ticks.
                if (MAX_COUNT_TIME - number <= 0) {
                    RxView.enabled(validateCodeBtn).accept(true);
                    RxTextView.text(validateCodeBtn).accept(getString(R.string.common_send_validate_code));
                    // This stops further ticks, so doNext is not called again after the button has
                    // been reset.
                    TMCountDown.cancel();
                } else {
                    // The remaining count, a long, is passed as the format argument of
                    // common_validate_code_count_down to build the button label.
                    RxTextView.text(validateCodeBtn).accept(getString(R.string.common_validate_code_count_down, (MAX_COUNT_TIME - number)));
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void modifyPassWordSuccess(ModifyPassWordSuccessEvent event) {
        finish();
    }

    /**
     * 主题
     */
    @Override
    protected void initTheme() {
        super.initTheme();
        LinearLayout basics_ll = (LinearLayout) findViewById(R.id.basics_ll);
        RelativeLayout header_rl = (RelativeLayout) findViewById(R.id.base_header_rl);
        basics_ll.setBackgroundColor(getResources().getColor(TMThemeManager.getCurrentThemeRes(ModifyPasswordValidateCodeActivity.this, R.color.basics_bg_color)));
        nextBtn.setBackgroundResource(TMThemeManager.getThemeMode() == TMThemeManager.ThemeMode.DAY ? R.drawable.uc_common_btn_bg : R.drawable.uc_common_btn_bg_night);
        validateCodeBtn.setBackgroundResource(TMThemeManager.getThemeMode() == TMThemeManager.ThemeMode.DAY ? R.drawable.uc_common_btn_bg : R.drawable.uc_common_btn_bg_night);
        // Both buttons get the same day or night background drawable, chosen by the current theme
        // mode.
        if (TMThemeManager.getThemeMode() == TMThemeManager.ThemeMode.DAY) {
            nextBtn.setBackground(createCommonButton());
            validateCodeBtn.setBackground(createCommonButton());
        } else {
            nextBtn.setBackground(createNightCommonButton());
            validateCodeBtn.setBackground(createNightCommonButton());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the register call in onCreate, so the bus does not keep delivering events
        // to a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
