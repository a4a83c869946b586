/*
 * The string form of RxResultCallback's outcomes: the answer arrives unparsed, with no code or
 * message split out.
 */
package com.pelnelix.ventures.api.callback;

/**
 * A request's answer as a string, or its error; tag names the request.
 */
public abstract class RxStringCallback {

    public abstract void onNext(Object tag, String response);

    public abstract void onError(Object tag, Throwable e);

    public abstract void onCancel(Object tag, Throwable e);
}
