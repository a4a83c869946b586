/*
 * Hosts one WebView page and links it to the hosting activity. onCreateView builds the WebView
 * with JavaScript and DOM storage, registers Bridge as matrixJs, and loads load_url made absolute
 * against TMServerConfig.BASE_URL. The page calls setInfo on a WebView thread; Bridge parses the
 * JSON and posts onInfo to the main thread, which stores the info and passes it to an H5Callback
 * activity. handleStar and canReprint read the stored info, so until setInfo arrives star does
 * nothing and sharing is allowed. onBackPressed lets the page's history take the back key first.
 */
package com.ixnevex.matrixnum.ui.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.config.TMServerConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The module's H5 page ("load_url", a server path or a full address). The page tells about itself
 * through window.matrixJs.setInfo(json) (a {@link JSInfo}); the host ({@link H5Callback}) then shows
 * star and share. Star toggles the member's star on the page's article on the server.
 */
public class MatrixH5Fragment extends TMFragment implements FragmentBackHelper.BackHandler {

    private WebView webView;
    private String loadUrl;
    private JSInfo jsInfo;
    private final Disposables disposables = new Disposables();
    /**
     * JavascriptInterface calls arrive off the main thread; this handler moves them onto it before
     * jsInfo or the activity is touched.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public static MatrixH5Fragment newInstance(Bundle args) {
        MatrixH5Fragment fragment = new MatrixH5Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With a WebViewClient set, followed links load in this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new Bridge(), "matrixJs");
        String url = getArguments() == null ? null : getArguments().getString("load_url");
        loadUrl = absolute(url);
        // A missing load_url leaves the WebView blank.
        if (loadUrl != null) webView.loadUrl(loadUrl);
        return webView;
    }

    private static String absolute(String url) {
        // Full http or https addresses, and null, pass through unchanged. Otherwise one slash
        // joins the two parts: "news/1" and "/news/1" both give the base without its trailing
        // slash, followed by "/news/1".
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) return url;
        String base = TMServerConfig.BASE_URL.endsWith("/") ? TMServerConfig.BASE_URL.substring(0, TMServerConfig.BASE_URL.length() - 1) : TMServerConfig.BASE_URL;
        return base + (url.startsWith("/") ? url : "/" + url);
    }

    public WebView getWebView() {
        return webView;
    }

    /** The page's own information, as it gave it. */
    void onInfo(JSInfo info) {
        jsInfo = info;
        // The activity gets the info only when it implements H5Callback.
        if (getActivity() instanceof H5Callback) ((H5Callback) getActivity()).updateJsInfo(info);
    }

    /** Stars the page's article, or takes the star back (a logged-out member is sent to log in). */
    public void handleStar() {
        // Needs info that names an article (informationId not 0) and a non-null result from
        // toLogin; otherwise nothing is sent.
        if (jsInfo == null || jsInfo.informationId == 0 || UITools.toLogin(getActivity()) == null) return;
        disposables.add(Api.getInstance().service.starInformation(ServerConfig.getUserId(getContext()), jsInfo.informationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // The server's message is shown whatever the code.
                    UITools.toastShowLong(getContext(), result.message);
                    if (result.code == 200 && result.data != null) {
                        // The server's answer becomes the new starId, and onInfo passes the
                        // changed info to the activity again.
                        jsInfo.starId = result.data;
                        onInfo(jsInfo);
                    }
                }, e -> UITools.toastShowLong(getContext(), "操作失败")));
    }

    /** Sharing is allowed unless the page said its article may not be reprinted. */
    public boolean canReprint() {
        // Before the page sends any info, sharing is allowed.
        return jsInfo == null || jsInfo.reprint != 0;
    }

    public String getShareLoadUrl() {
        return loadUrl;
    }

    /** Tells the page it was shared. */
    public void handleShareCallback() {
        // The page's onMatrixShared is called only when the page defines it, and the script's
        // result is ignored.
        if (webView != null) webView.evaluateJavascript("window.onMatrixShared && window.onMatrixShared()", null);
    }

    @Override
    public boolean onBackPressed() {
        // Steps back through the page's history. At the first page it returns false, so the
        // activity handles back itself.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    private class Bridge {
        @JavascriptInterface
        public void setInfo(String json) {
            // Parsed on the calling WebView thread; only the finished object is posted to the main
            // thread.
            JSInfo info = new Gson().fromJson(json, JSInfo.class);
            main.post(() -> onInfo(info));
        }
    }
}
