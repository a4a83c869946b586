/*
 * Collects Rx subscriptions so that a page can cancel all of them in one call.
 */
package com.pelbelio.news.mobile.live_xm.network;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * The screen's running requests, disposed together when it goes away.
 */
public class Disposables {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void add(Disposable disposable) {
        // A null disposable is ignored rather than added.
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    public void clear() {
        // clear disposes every held subscription but, unlike dispose, leaves the set open for new
        // ones.
        disposables.clear();
    }
}
