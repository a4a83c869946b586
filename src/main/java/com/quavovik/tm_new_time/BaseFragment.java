/*
 * Gives the module's web fragments defaults that a page bridge can call. The four hooks do nothing
 * here and subclasses override them. The fragment also holds two flags for later checks: whether a
 * login is pending, and the time a QR scan was asked at, which a returning QREvent can be matched
 * against.
 */
package com.quavovik.tm_new_time;

import com.pelnelix.ventures.base.TMFragment;

/**
 * Base of the module's web pages as their page bridge (Function) sees them: back handling, the
 * page level, the loading animation, and whether a login or a QR scan the page asked for is
 * pending (the scan by the time it was asked at).
 */
public class BaseFragment extends TMFragment {

    private boolean gotoLogin;
    /**
     * 0 until set.
     */
    private long qrcodeTime;

    /** True when the page took the back press (went back in its history). */
    public boolean onBackPress() {
        return false;
    }

    /**
     * Empty here; subclasses that track the page level override it.
     */
    public void onWebPageLevelChanged(int level) {
    }

    public void startLoadingAnimated() {
    }

    public void stopLoadingAnimated() {
    }

    public boolean isGotoLogin() {
        return gotoLogin;
    }

    public void setGotoLogin(boolean gotoLogin) {
        this.gotoLogin = gotoLogin;
    }

    public long getQrcodeTime() {
        return qrcodeTime;
    }

    public void setQrcodeTime(long qrcodeTime) {
        this.qrcodeTime = qrcodeTime;
    }

    /** The status bar's height in dp, as pages measure it. */
    public int getStatusBarHeight() {
        // Converts pixels to dp and rounds; for example, 72 px at density 3 gives 24.
        return Math.round(getStatusBarHeightOld() / getResources().getDisplayMetrics().density);
    }

    /** The status bar's height in pixels. */
    public int getStatusBarHeightOld() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, and the height is then 0.
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}
