/*
 * Keeps one app-wide repeating counter on RxJava. interval first cancels the running counter, then
 * stores the new subscription in the shared static field. cancel disposes that subscription and
 * clears the field, so calling it twice, or before any interval, does nothing.
 */
package com.pelnelix.ventures.tools;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * One countdown for the whole app (a new one replaces the running one): doNext gets 1, 2, 3...
 * on the main thread, one tick per period in seconds, until cancel.
 */
public class TMCountDown {

    public interface IRxNext {
        void doNext(long number) throws Exception;
    }

    private static Disposable running;

    public static void interval(long seconds, IRxNext next) {
        cancel();
        // interval emits 0 first, one period in, so n + 1 gives the callback 1 after `seconds`,
        // then 2, and so on. If doNext throws, the error goes to the print handler and the stream
        // ends.
        running = Observable.interval(seconds, seconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(n -> next.doNext(n + 1), Throwable::printStackTrace);
    }

    public static void cancel() {
        if (running != null) {
            running.dispose();
            running = null;
        }
    }
}
