package com.pelnelix.ventures.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.config.TMServerConfig;

/**
 * A web page in a fragment: load_url, joined to BASE_URL when it is a relative link.
 */
public class TMWebFragment extends TMFragment {

    private WebView webView;

    public static TMWebFragment newInstance(Bundle bundle) {
        TMWebFragment fragment = new TMWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    static String fullUrl(String url) {
        if (url == null) return "";
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:")) return url;
        return TMServerConfig.BASE_URL + url;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = getArguments() == null ? "" : getArguments().getString(TMConstant.BundleParams.LOAD_URL, "");
        webView.loadUrl(fullUrl(url));
        return webView;
    }

    public WebView getWebView() {
        return webView;
    }
}
