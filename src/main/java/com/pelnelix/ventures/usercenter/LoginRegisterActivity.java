/*
 * Reuses the password-login flow with the sign-up title and a register-type code state, so the
 * code field is shown and required.
 */
package com.pelnelix.ventures.usercenter;

import com.pelnelix.ventures.usercenter.config.TMUCConstant;

/**
 * Signs a new mobile up with an SMS code and a password, and logs it in.
 */
public class LoginRegisterActivity extends LoginByPassWordActivity {

    @Override
    protected String title() {
        return getString(R.string.uc_register);
    }

    @Override
    protected int codeState() {
        // A non-zero value both shows the code field and switches submit to TYPE_LOGIN_BY_DOUBLE;
        // the same value is sent as "state" when requesting the SMS code.
        return TMUCConstant.ValidateCodeType.TYPE_REGISTER;
    }
}
