/*
 * Shows one web page from the url extra in a WebView that is added at runtime to the layout's
 * container, and keeps the header title in step with the page title. Links that are not web links
 * go to other apps through TmHttpsWebViewClient.openOutside. Back first walks the page history,
 * and the WebView is destroyed together with the activity.
 */
package com.pelnelix.ventures.devkit.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.devkit.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The devkit's web page (goods pages and other outside links) in Tencent's X5 WebView, which uses
 * the system WebView where the X5 core isn't installed. A header with back and the page's title.
 */
public class H5Activity extends TMActivity {

    public static final String EXTRA_URL = "url";

    private WebView webView;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra(EXTRA_URL, url);
        // Starting from a context that is not an activity, such as the application, requires a new
        // task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dk_activity_h5);
        TextView title = findViewById(R.id.dk_title);
        findViewById(R.id.dk_back).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            onBackPressed();
        });

        // Created in code rather than declared in the layout. The container sizes it to fill its
        // whole area.
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the page from loading the link. http and https links return
                // false and load in this page.
                return TmHttpsWebViewClient.openOutside(H5Activity.this, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String text) {
                // Replaces the header text every time the page reports a title.
                title.setText(text);
            }
        });
        FrameLayout container = findViewById(R.id.dk_web_container);
        container.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        // Goes back through the web history one page at a time before the activity itself closes.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources before the activity is torn down.
        if (webView != null) webView.destroy();
        super.onDestroy();
    }
}
