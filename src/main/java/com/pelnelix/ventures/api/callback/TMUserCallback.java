package com.pelnelix.ventures.api.callback;

/**
 * A login's answer: the signed-in member on code 200.
 */
public abstract class TMUserCallback<T> extends RxResultCallback<T> {
}
