package com.pelnelix.ventures.inf;

import com.pelnelix.ventures.api.callback.RxStringCallback;

/**
 * Requests made before a member is signed in.
 */
public interface TMILoginModel {

    /** Sends an SMS code: mobile, state, and the captcha (round_verify, verify) typed for it. */
    void sendMsgV2(String json, RxStringCallback callback);
}
