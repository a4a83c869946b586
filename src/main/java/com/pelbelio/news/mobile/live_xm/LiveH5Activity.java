/*
 * Shows the h5_url extra in a WebView under a title bar that carries the title extra. JavaScript
 * and DOM storage are on, and a plain WebViewClient keeps navigation inside this view. An empty or
 * missing h5_url leaves the view blank. Back, from either the title-bar arrow or the system key,
 * first steps back through the page history and closes the screen only when no history is left.
 */
package com.pelbelio.news.mobile.live_xm;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;

/**
 * A live's web page (extra h5_url), under the module's title bar.
 */
public class LiveH5Activity extends TMActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_xm_activity_h5);
        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        ImageView back = findViewById(R.id.back);
        TextView title = findViewById(R.id.title);
        CommonUtils.setImageColor(back);
        CommonUtils.setTitleColor(title);
        back.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // Routed through onBackPressed rather than finish, so the arrow also walks back
            // through the page history.
            onBackPressed();
        });
        title.setText(getIntent().getStringExtra("title"));
        mWebView = findViewById(R.id.web_view);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("h5_url");
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Returns to the previous page while there is one; only at the first page does the
        // activity close.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources along with the activity.
        mWebView.destroy();
        super.onDestroy();
    }
}
