/*
 * Adds the two third-party login calls to the login model's requests; each takes its body as JSON
 * text and reports through the callback.
 */
package com.pelnelix.ventures.usercenter.server;

import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.inf.TMILoginModel;

/**
 * User-centre requests that need no login.
 */
public interface TMUserAjaxModel extends TMILoginModel {

    void thirdLogin(String json, RxStringCallback callback);

    void thirdLoginNotRequestPhone(String json, RxStringCallback callback);
}
