/*
 * Shows the page named by the load_url argument in a WebView built in code rather than inflated
 * from a layout. JavaScript and DOM storage are on for the page, and a plain WebViewClient keeps
 * link navigation inside this view. With no arguments or no load_url, the view stays blank.
 */
package com.ixnevex.tvlive2.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A channel's chat room page (load_url) under the player of the detail screens.
 */
public class TvH5Fragment extends Fragment {

    /**
     * The bundle is stored as given and must carry load_url for anything to load.
     */
    public static TvH5Fragment newInstance(Bundle args) {
        TvH5Fragment fragment = new TvH5Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = getArguments() == null ? null : getArguments().getString("load_url");
        if (url != null) webView.loadUrl(url);
        return webView;
    }
}
