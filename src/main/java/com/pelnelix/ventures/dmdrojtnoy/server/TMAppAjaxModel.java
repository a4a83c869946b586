/*
 * Callback-based contract for the start-up requests. Each call passes its result as text to the
 * given RxStringCallback.
 */
package com.pelnelix.ventures.dmdrojtnoy.server;

import com.pelnelix.ventures.api.callback.RxStringCallback;

/**
 * The app's start-up requests: the remote config, the start-ad config and the update check.
 */
public interface TMAppAjaxModel {

    void getConfig(String json, RxStringCallback callback);

    void getStartConfig(int oldStartId, RxStringCallback callback);

    void getStartConfigNew(int oldStartId, RxStringCallback callback);

    void checkUpdateClient(String version, String type, RxStringCallback callback);
}
