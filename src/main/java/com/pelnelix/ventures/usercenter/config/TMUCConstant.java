/*
 * Holds fixed values shared by the user-centre screens and requests; the nested classes only group
 * ints and strings, and nothing here is computed.
 */
package com.pelnelix.ventures.usercenter.config;

/**
 * User-centre constants: the "state" of a requested SMS code and of a login, the channel a
 * member signs up from, and the keys of the user-centre fragments' arguments.
 */
public class TMUCConstant {

    /** The channel sent with a login or sign-up (channel_sources). */
    public static final String CANNEL_SROUCE = "android";

    /** What an SMS code is for. */
    public static final class ValidateCodeType {
        /**
         * Values 1 to 3 must stay distinct, since each stands for a different purpose of the
         * requested code.
         */
        public static final int TYPE_LOGIN = 1;
        public static final int TYPE_REGISTER = 2;
        public static final int TYPE_MODIFY_PASSWORD = 3;
    }

    /** How a member logs in. */
    public static final class LoginType {
        public static final int TYPE_LOGIN_BY_PASSWORD = 1;
        public static final int TYPE_LOGIN_BY_VALIDATE_CODE = 2;
        /** Mobile, SMS code and password: signs up a new mobile with that password. */
        public static final int TYPE_LOGIN_BY_DOUBLE = 3;
    }

    /**
     * Argument keys; whoever fills or reads these bundles must use the same strings.
     */
    public static final class BundleParam {
        public static final String SHOW_BACK_BUTTON = "show_back_button";
        public static final String USER_CENTER_FUNCTION_LIST = "user_center_function_list";
    }
}
