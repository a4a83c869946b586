/*
 * Plain public static fields, not final, so any code may read them or assign new values at run
 * time.
 */
package com.pelnelix.ventures.share.login;

/**
 * The app's keys with WeChat, QQ and Weibo. A sign-in button shows only for a platform with a key;
 * these are placeholders to fill in per build.
 */
public class LoginConstant {

    public static String WX_APP_ID = "YOUR_WX_APP_ID";
    public static String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static String WB_APP_ID = "YOUR_WB_APP_ID";
}
