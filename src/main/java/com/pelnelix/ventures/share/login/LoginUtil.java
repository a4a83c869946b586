/*
 * Login stores the listener in ShareActivity's static slot and starts LoginActivity with the type
 * as its only extra. The answer arrives later, once the platform responds, not when Login returns.
 */
package com.pelnelix.ventures.share.login;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

/**
 * Third-party sign-in. Type 1 is QQ, 2 WeChat, 3 Weibo. The account comes back to the listener as
 * a map: uid, member_name, openid and head_pic (Strings), type and sex (Integers; sex 1 male,
 * 2 female, 0 unknown).
 */
public class LoginUtil {

    public interface LoginListener {

        void onComplete(int type, HashMap<String, Object> result);

        void onError(int type, String error);

        void onCancel(int type);
    }

    /**
     * LoginActivity answers through ShareActivity's listener, so a later share or sign-in replaces
     * this listener.
     */
    public static void Login(int type, Activity activity, LoginListener loginListener) {
        // This must come before the start, so that the answer finds this listener.
        ShareActivity.setLoginListener(loginListener);
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }
}
