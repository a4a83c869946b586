/*
 * Gathers RxJava subscriptions in one CompositeDisposable so they can be cancelled together. clear
 * cancels them and keeps the container usable. After dispose, any later add is disposed at once.
 * Null adds are ignored.
 */
package com.ixnevex.matrixnum.utils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/** A screen's pending requests, dropped together when the screen goes. */
public class Disposables {

    private final CompositeDisposable disposables = new CompositeDisposable();

    public void add(Disposable disposable) {
        if (disposable != null) disposables.add(disposable);
    }

    public void clear() {
        disposables.clear();
    }

    public void dispose() {
        disposables.dispose();
    }
}
