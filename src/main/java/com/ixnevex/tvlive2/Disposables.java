/*
 * Gathers RxJava subscriptions in one CompositeDisposable so they can be cancelled together.
 */
package com.ixnevex.tvlive2;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * The requests a screen has running, disposed together when its view goes.
 */
public class Disposables {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void add(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * clear disposes every held item but keeps the container usable for later adds, unlike
     * dispose.
     */
    public void clear() {
        disposables.clear();
    }
}
