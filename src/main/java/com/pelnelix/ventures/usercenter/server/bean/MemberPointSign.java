/*
 * Keeps the sign-in state in one shared instance, which setMessage overwrites from each answer's
 * data.
 */
package com.pelnelix.ventures.usercenter.server.bean;

import com.google.gson.JsonObject;

/**
 * The member's daily sign-in as getMemberPointSign gives it: whether today is still open for
 * signing in (today_is_sign) and the days signed in a row.
 */
public class MemberPointSign {

    private static final MemberPointSign INSTANCE = new MemberPointSign();

    private boolean todayIsSign;
    private int signNum;

    public static MemberPointSign getMemberPointSign() {
        return INSTANCE;
    }

    public void setMessage(JsonObject data) {
        // A missing today_is_sign reads as false and a missing sign_num as 0, so a partial answer
        // resets both fields rather than keeping the old values.
        todayIsSign = data.has("today_is_sign") && data.get("today_is_sign").getAsBoolean();
        signNum = data.has("sign_num") ? data.get("sign_num").getAsInt() : 0;
    }

    public boolean isTodayIsSign() {
        return todayIsSign;
    }

    public int getSignNum() {
        return signNum;
    }
}
