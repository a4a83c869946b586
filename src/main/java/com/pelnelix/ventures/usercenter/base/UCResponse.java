/*
 * Parses a string response as a JSON object and splits the outcome: code 200 hands the whole
 * object to onAnswer, while any other code or a request error sends a message to onFailure.
 */
package com.pelnelix.ventures.usercenter.base;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;

/**
 * A user-centre request's answer read as {code, msg, data}: onAnswer gets code 200's data, any
 * other code's message goes to onFailure (as does a request that failed).
 */
public abstract class UCResponse extends RxStringCallback {

    protected abstract void onAnswer(JsonObject answer);

    protected abstract void onFailure(String msg);

    @Override
    public void onNext(Object tag, String response) {
        // Gson gives null for an empty body, and the null checks below send that case to onFailure
        // with the fixed network-error text.
        JsonObject answer = new Gson().fromJson(response, JsonObject.class);
        if (answer != null && answer.has("code") && answer.get("code").getAsInt() == 200) {
            onAnswer(answer);
        } else {
            onFailure(answer != null && answer.has("msg") ? answer.get("msg").getAsString() : "网络错误");
        }
    }

    @Override
    public void onError(Object tag, Throwable e) {
        onFailure("网络错误");
    }

    @Override
    public void onCancel(Object tag, Throwable e) {
    }
}
