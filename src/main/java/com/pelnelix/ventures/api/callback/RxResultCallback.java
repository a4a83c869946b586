/*
 * Subclasses receive the outcome of a request whose answer is read into a bean; onCancel carries a
 * Throwable like onError, so a cancelled request still has a cause to report.
 */
package com.pelnelix.ventures.api.callback;

/**
 * A request's answer read into a bean: the answer's code and message, and the bean (null when
 * the answer carries none); or the request's error.
 */
public abstract class RxResultCallback<T> {

    public abstract void onNext(Object tag, int code, String msg, T result);

    public abstract void onError(Object tag, Throwable e);

    public abstract void onCancel(Object tag, Throwable e);
}
