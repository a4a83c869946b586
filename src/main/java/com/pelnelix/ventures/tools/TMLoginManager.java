package com.pelnelix.ventures.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the screens that listen when a member signs in or out (TMSharedPUtil.saveTMUser and
 * clearTMUser report it).
 */
public class TMLoginManager {

    public interface OnLoginListener {
        void onLogin();

        void onLogout();
    }

    private static final List<OnLoginListener> LISTENERS = new ArrayList<>();

    public static void registerLoginChangeListener(OnLoginListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) LISTENERS.add(listener);
    }

    public static void unregisterLoginChangeListener(OnLoginListener listener) {
        LISTENERS.remove(listener);
    }

    public static void notifyLogin() {
        for (OnLoginListener listener : new ArrayList<>(LISTENERS)) listener.onLogin();
    }

    public static void notifyLogout() {
        for (OnLoginListener listener : new ArrayList<>(LISTENERS)) listener.onLogout();
    }
}
