/*
 * Holds the day/night mode for every screen in one static field and maps resource ids to their
 * night variants by naming convention.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;

/**
 * The app's day or night mode, shared by every screen.
 */
public class TMThemeManager {

    public enum ThemeMode {
        DAY, NIGHT
    }

    /**
     * Kept only in memory, so every new process starts in DAY until setThemeMode is called.
     */
    private static ThemeMode themeMode = ThemeMode.DAY;

    public static ThemeMode getThemeMode() {
        return themeMode;
    }

    public static void setThemeMode(ThemeMode mode) {
        themeMode = mode;
    }

    /**
     * In night mode, the resource of the same type named "&lt;name&gt;_night" where there is one;
     * otherwise the resource given.
     */
    public static int getCurrentThemeRes(Context context, int resId) {
        if (themeMode == ThemeMode.DAY) return resId;
        String name = context.getResources().getResourceEntryName(resId) + "_night";
        String type = context.getResources().getResourceTypeName(resId);
        // getIdentifier returns 0 when no such resource exists. For example, color/bg looks up
        // color/bg_night and falls back to bg's own id.
        int night = context.getResources().getIdentifier(name, type, context.getPackageName());
        return night == 0 ? resId : night;
    }
}
