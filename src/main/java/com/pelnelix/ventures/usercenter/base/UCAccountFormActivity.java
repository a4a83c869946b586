/*
 * Base screen for the mobile-plus-password forms. onCreate binds the fields and labels from title
 * and codeState; onClick checks the mobile and either requests an SMS code or validates the fields
 * and hands them to the subclass's submit. codeState drives three things: whether the code field
 * shows, the "state" sent with the code request, and whether an empty code is rejected.
 */
package com.pelnelix.ventures.usercenter.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.TMValidateCodeCallback;
import com.pelnelix.ventures.bean.TMValidateCode;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.tools.TMAccountValidatorUtil;
import com.pelnelix.ventures.usercenter.R;

/**
 * A form of mobile, SMS code and password (activity_uc_account_form) ending in one button; the
 * screens that log in by password, sign up and reset a password fill it in.
 */
public abstract class UCAccountFormActivity extends UCBaseActivity {

    protected EditText mobileEt;
    protected EditText validateCodeEt;
    protected EditText passwordEt;
    /**
     * Subclasses use this in submit for their own requests.
     */
    protected TMModelManager tmModelManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uc_account_form);
        tmModelManager = TMModelManager.getInstance(this);
        mobileEt = findViewById(R.id.mobile_et);
        validateCodeEt = findViewById(R.id.validate_code_et);
        passwordEt = findViewById(R.id.password_et);
        ((TextView) findViewById(R.id.title_tv)).setText(title());
        ((TextView) findViewById(R.id.login_btn)).setText(title());
        // With a code state of 0 the whole code row is hidden, including its send button.
        if (codeState() == 0) findViewById(R.id.validate_code_ll).setVisibility(View.GONE);
    }

    protected abstract String title();

    /** What the SMS code is for (TMUCConstant.ValidateCodeType); 0: the form asks for none. */
    protected abstract int codeState();

    /** Called with a valid mobile, and a code and password typed. */
    protected abstract void submit(String mobile, String code, String password);

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_rl) {
            finish();
        } else if (id == R.id.validate_code_btn && validMobile() != null) {
            JsonObject json = new JsonObject();
            json.addProperty("mobile", validMobile());
            // The server uses this to decide what the code will be good for.
            json.addProperty("state", codeState());
            tmModelManager.getValidateCode(json.toString(), new TMValidateCodeCallback<TMValidateCode>() {
                @Override
                public void onNext(Object tag, int code, String msg, TMValidateCode result) {
                    // Only a 200 reply shows uc_code_sent; any other code shows the server's
                    // message.
                    Toast.makeText(UCAccountFormActivity.this, code == 200 ? getString(R.string.uc_code_sent) : msg, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onError(Object tag, Throwable e) {
                    // A transport error gives a fixed failure message.
                    Toast.makeText(UCAccountFormActivity.this, R.string.common_send_validate_code_fail, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCancel(Object tag, Throwable e) {
                }
            });
        } else if (id == R.id.login_btn && validMobile() != null) {
            String code = validateCodeEt.getText().toString();
            String password = passwordEt.getText().toString();
            // The code is required only when the form shows it; the password is always required.
            if (codeState() != 0 && TextUtils.isEmpty(code)) {
                Toast.makeText(this, R.string.common_validate_code_is_null, Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(password)) {
                Toast.makeText(this, R.string.common_password_is_null, Toast.LENGTH_LONG).show();
            } else {
                // submit only runs once the mobile has passed the format check and the password,
                // and any needed code, are non-empty.
                submit(validMobile(), code, password);
            }
        }
    }

    /**
     * Returns the mobile only when TMAccountValidatorUtil accepts it; otherwise it toasts and
     * returns null.
     */
    private String validMobile() {
        String mobile = mobileEt.getText().toString();
        if (!TMAccountValidatorUtil.isMobile(mobile)) {
            // An empty field and a badly formed number get different messages.
            Toast.makeText(this, TextUtils.isEmpty(mobile) ? R.string.common_mobile_is_null : R.string.common_mobile_not_incorrect, Toast.LENGTH_LONG).show();
            return null;
        }
        return mobile;
    }
}
