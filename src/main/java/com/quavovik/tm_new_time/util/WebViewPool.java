/*
 * A shared pool holding up to two idle web views. getWebView hands out the most recently returned
 * one, or a new one if the pool is empty. removeWebView detaches a view, strips it of its page,
 * clients and bridge, and keeps it or destroys it depending on how full the pool is.
 */
package com.quavovik.tm_new_time.util;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps released web views for the next page that needs one, so a page doesn't pay for making
 * a new one each time.
 */
public class WebViewPool {

    private static final WebViewPool INSTANCE = new WebViewPool();
    /**
     * Any view returned while two are already waiting is destroyed instead of kept.
     */
    private static final int MAX_IDLE = 2;

    private final List<WebView> idle = new ArrayList<>();

    public static WebViewPool getInstance() {
        return INSTANCE;
    }

    public WebView getWebView(Context context) {
        // Last in, first out; a reused view keeps the context it was first created with, whatever
        // context is passed now.
        if (!idle.isEmpty()) return idle.remove(idle.size() - 1);
        return new WebView(context);
    }

    /** Takes a page's web view back: detached and blank, it waits for the next page. */
    public void removeWebView(WebView webView) {
        if (webView == null) return;
        // A view can have only one parent, so it is detached before the next page can add it.
        if (webView.getParent() instanceof ViewGroup) ((ViewGroup) webView.getParent()).removeView(webView);
        webView.stopLoading();
        webView.clearHistory();
        // Drops the old page's clients so their callbacks don't reach the next page.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        // "android" is the name pages reach AnalyticsWebInterface by.
        webView.removeJavascriptInterface("android");
        // Loads a blank page so the next user doesn't briefly see the old content.
        webView.loadUrl("about:blank");
        if (idle.size() < MAX_IDLE) idle.add(webView);
        else webView.destroy();
    }
}
