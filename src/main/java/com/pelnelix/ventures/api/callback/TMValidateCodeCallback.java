package com.pelnelix.ventures.api.callback;

/**
 * The answer to a request for an SMS code.
 */
public abstract class TMValidateCodeCallback<T> extends RxResultCallback<T> {
}
