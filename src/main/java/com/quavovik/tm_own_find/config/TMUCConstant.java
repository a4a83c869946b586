/*
 * Holds fixed strings the find module compares against.
 */
package com.quavovik.tm_own_find.config;

/**
 * Constants of the find module.
 */
public class TMUCConstant {

    /**
     * The activity class name is held as text, so it can be compared without depending on that
     * class.
     */
    public static class Config {
        /** The main navigation: a page opened from one of its tabs. */
        public static final String ACTIVITY_NAME_BOTTOM_NAV = "com.pelnelix.ventures.navigation.BottomNavigationActivity";
    }
}
