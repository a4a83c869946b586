/*
 * A WebViewClient that sends link clicks through openOutside, and logs and cancels any load that
 * hits a certificate error. Both shouldOverrideUrlLoading variants end in openOutside, so older
 * and newer WebView versions handle links the same way. H5Activity calls openOutside directly.
 */
package com.pelnelix.ventures.devkit.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelnelix.ventures.log.TMLog;

/**
 * The devkit's WebViewClient: http and https links stay in the page; other schemes (tel:, mailto:,
 * an app's own links) go to the app that handles them; a page whose certificate fails is not loaded
 * (the error is never passed over).
 */
public class TmHttpsWebViewClient extends WebViewClient {

    private static final String TAG = "TmHttpsWebViewClient";

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Converts the request to its URL string so both overloads share one rule.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return openOutside(view.getContext(), url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        TMLog.e(TAG, "certificate error " + error.getPrimaryError() + " at " + error.getUrl());
        // cancel rejects the page instead of proceeding. The log records the error code and the
        // URL.
        handler.cancel();
    }

    /**
     * For a link that isn't http(s): opens it in the app that handles it and returns true (the page
     * doesn't follow it). Returns false for http(s) links, which the page loads itself.
     */
    static boolean openOutside(Context context, String url) {
        if (url == null) return false;
        String scheme = Uri.parse(url).getScheme();
        // A URL with no scheme, such as a relative path, is left to the page. Case is ignored, so
        // HTTPS is treated as https.
        if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            TMLog.e(TAG, "no app for " + url);
        }
        return true;
    }
}
