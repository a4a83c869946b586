/*
 * Gives UCAccountFormActivity a title, the modify-password code type, and a submit step. That step
 * posts the mobile, SMS code, new password and stored site code to updatePassword, and closes the
 * screen when the server answers 200.
 */
package com.pelnelix.ventures.usercenter.view;

import android.widget.Toast;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.TMResponse;
import com.pelnelix.ventures.api.callback.RxResultCallback;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCAccountFormActivity;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;

/**
 * Sets a forgotten password anew with an SMS code sent to the mobile.
 */
public class ForgetPasswordNewActivity extends UCAccountFormActivity {

    @Override
    protected String title() {
        return getString(R.string.uc_forget_password);
    }

    @Override
    protected int codeState() {
        return TMUCConstant.ValidateCodeType.TYPE_MODIFY_PASSWORD;
    }

    @Override
    protected void submit(String mobile, String code, String password) {
        JsonObject json = new JsonObject();
        json.addProperty("mobile", mobile);
        json.addProperty("code", code);
        json.addProperty("password", password);
        // The site code comes from the base config saved through TMSharedPUtil, not from the form.
        json.addProperty("site_code", TMSharedPUtil.getTMBaseConfig(this).getSiteCode());
        tmModelManager.updatePassword(json.toString(), new RxResultCallback<TMResponse>() {
            @Override
            public void onNext(Object tag, int code, String msg, TMResponse response) {
                // The server's message is shown whatever the code, but only 200 closes the screen,
                // so on any other code the person can correct the form and retry.
                Toast.makeText(ForgetPasswordNewActivity.this, msg, Toast.LENGTH_LONG).show();
                if (code == 200) finish();
            }

            @Override
            public void onError(Object tag, Throwable e) {
                // A transport error shows a fixed failure text instead of a server message, and a
                // cancel shows nothing.
                Toast.makeText(ForgetPasswordNewActivity.this, R.string.modify_password_fail, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
            }
        });
    }
}
