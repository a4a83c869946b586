package com.pelnelix.ventures.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the screens that registered when a member signs in or out (TMSharedPUtil reports both
 * as the stored member changes).
 */
public class TMLoginManager {

    public interface OnLoginListener {
        void onLogin();

        void onLogout();
    }

    private static final List<OnLoginListener> listeners = new ArrayList<>();

    public static void registerLoginChangeListener(OnLoginListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static void unregisterLoginChangeListener(OnLoginListener listener) {
        listeners.remove(listener);
    }

    public static void notifyLogin() {
        for (OnLoginListener listener : new ArrayList<>(listeners)) listener.onLogin();
    }

    public static void notifyLogout() {
        for (OnLoginListener listener : new ArrayList<>(listeners)) listener.onLogout();
    }
}
