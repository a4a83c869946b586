/*
 * Requests every item at once, reads each response body into a string and passes it, with the
 * request's tag, to the callback. The tag lets one callback tell several requests apart.
 */
package com.pelnelix.ventures.api;

import com.pelnelix.ventures.api.callback.RxStringCallback;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import okhttp3.ResponseBody;

/**
 * Hands a request's response body, read as a string, or its error to the caller's callback; an
 * answer the callback throws on counts as an error.
 */
public class RxSubscriber implements Subscriber<ResponseBody> {

    private final Object tag;
    private final RxStringCallback callback;

    public RxSubscriber(Object tag, RxStringCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Subscription s) {
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(ResponseBody body) {
        String response;
        try {
            // A body can be read only once. If reading fails, the error goes to onError and the
            // callback's onNext is not called.
            response = body.string();
        } catch (Exception e) {
            callback.onError(tag, e);
            return;
        }
        try {
            callback.onNext(tag, response);
        } catch (RuntimeException e) {
            // a caller that can't use the answer (it throws "load failed") takes its error path
            callback.onError(tag, e);
        }
    }

    @Override
    public void onError(Throwable t) {
        callback.onError(tag, t);
    }

    /**
     * Nothing to do on completion, because each answer was already handled in onNext.
     */
    @Override
    public void onComplete() {
    }
}
