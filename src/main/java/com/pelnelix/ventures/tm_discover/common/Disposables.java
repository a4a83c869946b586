/*
 * Collects RxJava subscriptions so a page can cancel them together; clear disposes all of them and
 * leaves the container usable for new ones.
 */
package com.pelnelix.ventures.tm_discover.common;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 页面发出的请求，页面销毁时一并取消
 */
public class Disposables {

    private final CompositeDisposable disposables = new CompositeDisposable();

    public void add(Disposable disposable) {
        disposables.add(disposable);
    }

    public void clear() {
        disposables.clear();
    }
}
