/*
 * Changes the saved user's password using a verification code and a twice-typed new password. The
 * mobile comes from the stored TMUser, not from an input field, and goChangePsw checks it, the
 * code and both password entries before sending mobile, site code, code and new password with an
 * encrypted header. A 200 reply shows the server message, posts ModifyPassWordSuccessEvent and
 * closes the screen; other replies only show the message.
 */
package com.pelnelix.ventures.usercenter.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMAccountValidatorUtil;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.event.ModifyPassWordSuccessEvent;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;

import org.greenrobot.eventbus.EventBus;

public class ChangePswActivity extends UCBaseActivity {
    private TextView validateCodeTv;
    private TextView pswTv1;
    private TextView pswTv2;
    private TextView loginBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_psw);
        initView();
    }

    private void initView() {
        validateCodeTv = findViewById(R.id.validate_code_et);
        pswTv1 = findViewById(R.id.psw_1);
        pswTv2 = findViewById(R.id.psw_2);
        loginBtn = findViewById(R.id.login_btn);
    }

    /**
     * Only the submit button is acted on; each click is reported to the tracking agent first.
     */
    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        if (v.getId() == R.id.login_btn) {
            goChangePsw();
        }
    }

    private void goChangePsw() {
        // The number is read from the saved user, so it is the stored mobile, not anything typed
        // on this screen.
        String mobile = TMSharedPUtil.getTMUser(this).getMobile();
        String validateCode = validateCodeTv.getText().toString();
        String psw1 = pswTv1.getText().toString();
        String psw2 = pswTv2.getText().toString();

        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, getString(R.string.common_mobile_is_null), Toast.LENGTH_LONG).show();
            return;
        }
        if (!TMAccountValidatorUtil.isMobile(mobile)) {
            Toast.makeText(this, getString(R.string.common_mobile_not_incorrect), Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(validateCode)) {
            Toast.makeText(this, "请填写验证码", Toast.LENGTH_LONG).show();
            return;
        }
        // Both password fields must be filled before they are compared.
        if (TextUtils.isEmpty(psw1) || TextUtils.isEmpty(psw2)) {
            Toast.makeText(this, "请输入新的密码", Toast.LENGTH_LONG).show();
            return;
        }
        // The two entries must match exactly, so "abc" and "abd" stop here and nothing is sent.
        if (!psw1.equals(psw2)) {
            Toast.makeText(this, "请确保两次输入的密码一致", Toast.LENGTH_LONG).show();
            return;
        }
        TMEncryptBean tmEncryptBean = new TMEncryptBean();

        JsonObject json = new JsonObject();
        json.addProperty("mobile", mobile);
        json.addProperty("site_code", TMSharedPUtil.getTMBaseConfig(this).getSiteCode());
        json.addProperty("code", validateCode);
        json.addProperty("password", psw1);

        TMLoginedUserAjaxModelImpl.getInstance(this, tmEncryptBean.getEncryptHeader()).updatePassword(json.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String content) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(content, JsonObject.class);
                if (jsonObject != null && jsonObject.has("code")) {
                    int code = jsonObject.get("code").getAsInt();
                    // msg is read for every reply that has a code, so a reply without msg would
                    // fail here.
                    String msg = jsonObject.get("msg").getAsString();

                    if (200 == code) {
                        Toast.makeText(ChangePswActivity.this, msg, Toast.LENGTH_LONG).show();
                        EventBus.getDefault().post(new ModifyPassWordSuccessEvent());
                        finish();
                    } else {
                        Toast.makeText(ChangePswActivity.this, msg, Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(ChangePswActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                }


            }

            @Override
            public void onError(Object tag, Throwable error) {

            }

            @Override
            public void onCancel(Object tag, Throwable restrains) {

            }
        });

    }

    @Override
    protected void initTheme() {
        super.initTheme();
        View header = findViewById(R.id.base_header_rl);
        // The header is themed only when the layout contains it, while loginBtn is set
        // unconditionally.
        if (header != null) {
            header.setBackgroundColor(themeColor);
        }
        loginBtn.setBackground(createCommonButton(themeColor));
    }
}
