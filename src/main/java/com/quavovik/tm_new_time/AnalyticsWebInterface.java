/*
 * Bridges page script to native code. A page's calls to postMessage reach whichever listener is
 * set at that moment, and once the listener is removed they are dropped.
 */
package com.quavovik.tm_new_time;

import android.webkit.JavascriptInterface;

/**
 * The object a page reaches as window.android: postMessage hands the page's JSON message to the
 * listening fragment.
 */
public class AnalyticsWebInterface {

    public interface AnalyticsWebListener {
        void onPostMessage(String data);
    }

    /**
     * WebViewPool removes the "android" interface before reuse, so a pooled view doesn't keep
     * calling into a fragment it has left.
     */
    private AnalyticsWebListener listener;

    public void setListeners(AnalyticsWebListener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        listener = null;
    }

    @JavascriptInterface
    public void postMessage(String data) {
        if (listener != null) listener.onPostMessage(data);
    }
}
