package com.example.pengpai;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.change_activity.TablayoutChange;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * A web page that talks to the app through the page bridge: the page's window.android.postMessage
 * reaches Function.excute, the answers come back as javascript: calls, and sign-in and sign-out
 * are told to the page. Its address is "load_url", or the "urlStr" of "param" (a server-relative
 * address is joined to the server).
 */
public class WebInvokeFragment extends BaseFragment implements TMLoginManager.OnLoginListener {

    private WebView webView;

    public WebView getWebView() {
        return webView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // a page of another site opens outside the app, away from this page's bridge
                if (!url.startsWith("http") || TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(address()).getHost())) return false;
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        webView.addJavascriptInterface(this, "android");
        webView.loadUrl(address());
        setTitle();
        return webView;
    }

    /** The title it is opened with is the one the page's title bar asks for (getTitleBarParam). */
    private void setTitle() {
        if (getArguments() != null) Function.mTitle = getArguments().getString("title", "");
    }

    private String address() {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String url = args.getString("load_url", "");
        String param = args.getString("param", "");
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(param) && param.trim().startsWith("{")) {
            JsonObject json = new Gson().fromJson(param, JsonObject.class);
            if (json.has("urlStr")) url = json.get("urlStr").getAsString();
        }
        return url.startsWith("http://") || url.startsWith("https://") ? url : TMServerConfig.BASE_URL + url;
    }

    /** A message from the page. */
    @JavascriptInterface
    public void postMessage(String message) {
        if (TextUtils.isEmpty(message) || getActivity() == null) return;
        float density = getResources().getDisplayMetrics().density;
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBar = id > 0 ? Math.round(getResources().getDimensionPixelSize(id) / density) : 0;
        new Function(getActivity(), this, 48, statusBar).excute(message, webView);
    }

    /** Back goes back in the page's history first; false when there is none. */
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onWebPageLevelChanged(int level) {
        if (getActivity() instanceof TablayoutChange) {
            if (level == 1) ((TablayoutChange) getActivity()).showTablayout();
            else ((TablayoutChange) getActivity()).hideTablayout();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TMLoginManager.registerLoginChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TMLoginManager.unregisterLoginChangeListener(this);
    }

    @Override
    public void onLogin() {
        Function.nativeLoginCallback(webView);
    }

    @Override
    public void onLogout() {
        Function.nativeLogoutCallback(webView);
    }
}
