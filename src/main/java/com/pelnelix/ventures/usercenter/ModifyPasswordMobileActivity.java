/*
 * Starts the password change flow for the logged-in user. onCreate registers the screen with
 * EventBus and wires a throttled click stream on its button to getValidateCode. getValidateCode
 * checks the stored mobile number, sends a message to it through TMFunctionUtil.sendMessage, and
 * opens ChangePswActivity on success. When ModifyPassWordActivity posts
 * ModifyPassWordSuccessEvent, modifyPassWordSuccess closes this screen, and onDestroy unregisters
 * it from the bus.
 */
package com.pelnelix.ventures.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding2.view.RxView;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.tools.TMAccountValidatorUtil;
import com.pelnelix.ventures.tools.TMFunctionUtil;
import com.pelnelix.ventures.tools.TMThemeManager;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.event.ModifyPassWordSuccessEvent;
import com.pelnelix.ventures.usercenter.view.ChangePswActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModifyPasswordMobileActivity extends UCBaseActivity {
    private Button validateMobileBtn;
    private TMModelManager tmModelManager;
    /**
     * This is loaded from shared storage in onCreate and is the only source of the mobile number,
     * since the screen has no input field.
     */
    private TMUser tmUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password_mobile);
        // The isRegistered guard keeps register from running twice for the same subscriber, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText("修改密码");
        validateMobileBtn = (Button) findViewById(R.id.validate_mobile_btn);
        tmUser = TMSharedPUtil.getTMUser(this);
        tmModelManager = TMModelManager.getInstance(this);
        // throttleFirst lets through only the first tap in each one-second window. For example,
        // taps at 0 ms, 400 ms and 1200 ms trigger getValidateCode at 0 ms and 1200 ms only.
        RxView.clicks(validateMobileBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        getValidateCode();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        AutoTrackerAgent.onViewClick(view);
        int id = view.getId();
        // Only the back area is handled; the validate button's clicks arrive through the Rx stream
        // instead.
        if (id == R.id.back_rl) {
            finish();
        }
    }

    /**
     * 获取验证码
     */
    private void getValidateCode() {
        String mobile = tmUser.getMobile();
        // Presence is checked before format, so a missing number gets its own message instead of
        // the invalid-number one.
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(ModifyPasswordMobileActivity.this, getString(R.string.common_mobile_is_null), Toast.LENGTH_LONG).show();
            return;
        }
        boolean isMobile = TMAccountValidatorUtil.isMobile(mobile);
        if (!isMobile) {
            Toast.makeText(ModifyPasswordMobileActivity.this, getString(R.string.common_mobile_not_incorrect), Toast.LENGTH_LONG).show();
            return;
        }
        // On success a toast is shown and ChangePswActivity is started. This screen stays in the
        // back stack until the success event closes it.
        TMFunctionUtil.sendMessage(this, mobile, new TMFunctionUtil.MsgCallBack() {
            @Override
            public void onSuccess() {
                Toast.makeText(ModifyPasswordMobileActivity.this, "发送成功", Toast.LENGTH_LONG).show();
                startActivity(new Intent(ModifyPasswordMobileActivity.this, ChangePswActivity.class));
            }

            @Override
            public void onError(String msg) {
                // The error text passed to onError is not shown; a fixed failure string is used
                // instead.
                Toast.makeText(ModifyPasswordMobileActivity.this, getString(R.string.common_send_validate_code_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * MAIN thread mode delivers the event on the main thread, so finish runs on the UI thread
     * whichever thread posted it.
     */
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
        // The background colour is looked up through TMThemeManager so it follows the current day
        // or night theme.
        basics_ll.setBackgroundColor(getResources().getColor(TMThemeManager.getCurrentThemeRes(ModifyPasswordMobileActivity.this, R.color.basics_bg_color)));
        validateMobileBtn.setBackgroundResource(TMThemeManager.getThemeMode() == TMThemeManager.ThemeMode.DAY ? R.drawable.uc_common_btn_bg : R.drawable.uc_common_btn_bg_night);
        if (TMThemeManager.getThemeMode() == TMThemeManager.ThemeMode.DAY) {
            validateMobileBtn.setBackground(createCommonButton());
        } else {
            validateMobileBtn.setBackground(createNightCommonButton());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the register call in onCreate; without it the bus would keep a reference to
        // the destroyed activity and could still call finish on it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
