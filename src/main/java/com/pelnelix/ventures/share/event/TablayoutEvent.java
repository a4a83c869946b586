/*
 * A bare carrier: true asks the tab bar to hide, false asks it to show.
 */
package com.pelnelix.ventures.share.event;

/**
 * Asks the main screen to hide or show its tab bar (a web page that has gone deeper hides it).
 */
public class TablayoutEvent {

    private boolean hide;

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }
}
