/*
 * Holds one tab as Gson fills it from the config. The getters turn missing strings into "", so
 * callers need no null checks.
 */
package com.pelnelix.ventures.navigation.bean;

/**
 * One tab of the config's content[]: a native fragment named by androidSrc, created with
 * androidParam, or a web page at url.
 */
public class BottomNavigationBean {

    private String title;
    /**
     * A number; isNativeX treats only 1 as native, so any other value means a web tab.
     */
    private int isNative;
    private String androidSrc;
    private String androidParam;
    private String url;

    public String getTitle() {
        return title;
    }

    public boolean isNativeX() {
        return isNative == 1;
    }

    public String getAndroidSrc() {
        return androidSrc == null ? "" : androidSrc;
    }

    public String getAndroidParam() {
        return androidParam == null ? "" : androidParam;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }
}
