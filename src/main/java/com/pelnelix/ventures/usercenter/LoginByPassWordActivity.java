/*
 * Logs a member in from the shared account form. submit builds the login JSON from the form
 * values, the site code and the channel constant, and sends it to TMModelManager.login. Only a 200
 * reply broadcasts ModifyMemberSuccessEvent and closes the screen. Subclasses change the title and
 * codeState, which selects the login type and whether the code field shows.
 */
package com.pelnelix.ventures.usercenter;

import android.widget.Toast;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.TMUserCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.usercenter.base.UCAccountFormActivity;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Logs in by mobile and password; also the sign-up screen's login (SMS code and password), which
 * signs a new mobile up.
 */
public class LoginByPassWordActivity extends UCAccountFormActivity {

    @Override
    protected String title() {
        return getString(R.string.uc_login_by_password);
    }

    @Override
    protected int codeState() {
        // 0 makes the form hide the SMS-code field and skip the empty-code check.
        return 0;
    }

    @Override
    protected void submit(String mobile, String code, String password) {
        JsonObject json = new JsonObject();
        json.addProperty("mobile", mobile);
        // Here codeState is 0, so the type is TYPE_LOGIN_BY_PASSWORD; any subclass returning
        // non-zero, such as LoginRegisterActivity, sends TYPE_LOGIN_BY_DOUBLE.
        json.addProperty("state", codeState() == 0 ? TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD : TMUCConstant.LoginType.TYPE_LOGIN_BY_DOUBLE);
        json.addProperty("site_code", TMSharedPUtil.getTMBaseConfig(this).getSiteCode());
        // For password-only login the hidden field is untouched, so code is usually an empty
        // string.
        json.addProperty("code", code);
        json.addProperty("password", password);
        json.addProperty("channel_sources", TMUCConstant.CANNEL_SROUCE);
        tmModelManager.login(json.toString(), new TMUserCallback<TMUser>() {
            @Override
            public void onNext(Object tag, int code, String msg, TMUser user) {
                // The server's message is shown for every reply, including non-200 ones, which
                // keep the screen open.
                Toast.makeText(LoginByPassWordActivity.this, msg, Toast.LENGTH_LONG).show();
                if (code == 200) {
                    // The true flag goes to every ModifyMemberSuccessEvent subscriber, such as
                    // PersonalDataActivity, before this screen closes.
                    EventBus.getDefault().post(new ModifyMemberSuccessEvent(true));
                    finish();
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                // A transport or parse error shows a fixed message rather than the server's.
                Toast.makeText(LoginByPassWordActivity.this, R.string.common_login_fail, Toast.LENGTH_LONG).show();
            }

            // Cancellation is ignored deliberately: no toast and no state change.
            @Override
            public void onCancel(Object tag, Throwable e) {
            }
        });
    }
}
