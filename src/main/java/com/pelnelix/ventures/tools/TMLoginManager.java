/*
 * Keeps a static registry of sign-in listeners and fans each login or logout notification out to
 * all of them, in registration order.
 */
package com.pelnelix.ventures.tools;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Screens that want to hear of sign-in and sign-out register here; TMSharedPUtil tells them as the
 * stored member changes.
 */
public class TMLoginManager {

    public interface OnLoginListener {
        void onLogin();

        void onLogout();
    }

    /**
     * CopyOnWriteArrayList iterates over a snapshot, so a listener may unregister itself inside
     * onLogin or onLogout without breaking the loop; the change applies from the next
     * notification.
     */
    private static final List<OnLoginListener> LISTENERS = new CopyOnWriteArrayList<>();

    public static void registerLoginChangeListener(OnLoginListener listener) {
        // Null and already-registered listeners are ignored, so each listener is called at most
        // once per notification.
        if (listener != null && !LISTENERS.contains(listener)) LISTENERS.add(listener);
    }

    public static void unregisterLoginChangeListener(OnLoginListener listener) {
        LISTENERS.remove(listener);
    }

    public static void notifyLogin() {
        for (OnLoginListener listener : LISTENERS) listener.onLogin();
    }

    public static void notifyLogout() {
        for (OnLoginListener listener : LISTENERS) listener.onLogout();
    }
}
