package com.pelnelix.ventures.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the screens that registered when a member signs in or out (TMSharedPUtil.saveTMUser and
 * clearTMUser report it).
 */
public class TMLoginManager {
    private static final List<OnLoginListener> listeners = new ArrayList<>();

    public interface OnLoginListener {
        void onLogout();

        void onLogin();
    }

    public static synchronized void registerLoginChangeListener(OnLoginListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static synchronized void unregisterLoginChangeListener(OnLoginListener listener) {
        listeners.remove(listener);
    }

    public static void notifyLogin(boolean login) {
        List<OnLoginListener> copy;
        synchronized (TMLoginManager.class) {
            copy = new ArrayList<>(listeners);
        }
        for (OnLoginListener listener : copy) {
            if (login) listener.onLogin();
            else listener.onLogout();
        }
    }
}
