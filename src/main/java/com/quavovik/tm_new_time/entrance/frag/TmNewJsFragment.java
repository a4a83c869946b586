/*
 * Shows a web page inside a fragment and links it to the native app. Arguments supply the start
 * URL and title. onCreateView registers with EventBus, parses those arguments, then builds the
 * WebView with its settings, a chrome client for full-screen video and file pickers, and a page
 * client for link routing, font injection and tab bar toggling. Messages that page script posts
 * through the "android" interface reach onPostMessage and go to Function, which also carries
 * login, logout and QR scan results back into the page. File picks come back through
 * onActivityResult under request code 100 and go to whichever upload callback is pending.
 */
package com.quavovik.tm_new_time.entrance.frag;

import static android.app.Activity.RESULT_OK;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.share.event.TablayoutEvent;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.change_activity.TablayoutChange;
import com.pelnelix.ventures.tools.change_activity.TitleChange;
import com.quavovik.tm_new_time.AnalyticsWebInterface;
import com.quavovik.tm_new_time.BaseFragment;
import com.quavovik.tm_new_time.Function;
import com.quavovik.tm_new_time.QREvent;
import com.quavovik.tm_new_time.R;
import com.pelnelix.ventures.devkit.web.AndroidBug5497Workaround;
import com.quavovik.tm_new_time.util.SettingUtil;
import com.quavovik.tm_own_find.view.FindThreeFragmentActivity;

import java.io.IOException;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the bridge listener so post-message and page-level calls from script arrive here, and
 * the login listener so account changes are passed on to the page.
 */
public class TmNewJsFragment  extends BaseFragment implements AnalyticsWebInterface.AnalyticsWebListener, TMLoginManager.OnLoginListener {
    private static final String TAG = "TmNewJsFragment";
    /**
     * Created in initView; onResume and onPause use it without a null check, so they rely on
     * onCreateView having run first.
     */
    private WebView mWebView;
    /**
     * Built lazily by getWebInterface. onCreate sets this fragment as its listener before
     * onCreateView adds it to the WebView, so the same object serves both roles.
     */
    private AnalyticsWebInterface sWebInterface;
    protected String mTitle = "";
    private String mUrl = "";
    /**
     * Added to the activity's content frame rather than the fragment layout, so a full-screen
     * video covers the whole activity.
     */
    private FrameLayout flVideoContainer;
    /**
     * Pending callback for the single-Uri chooser path; onActivityResult checks it before
     * mUploadCallbackAboveL, and chooseBelow clears it after answering.
     */
    private ValueCallback<Uri> mUploadCallbackBelow = null;
    /**
     * Pending callback for the Uri-array chooser path; chooseAbove clears it after answering, so a
     * later result with neither set shows the error toast.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL = null;
    private Uri imageUri;

    /**
     * The bundle may carry a "param" JSON string with "urlStr" and "title" keys, a plain "title"
     * entry, or both.
     */
    public static Fragment newInstance(Bundle bundle) {
        Fragment f = new TmNewJsFragment();
        f.setArguments(bundle);
        return f;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_invoke_newjs_new, container, false);
        AndroidBug5497Workaround.assistActivity(getActivity());
        EventBus.getDefault().register(this);
        // Must run before initView, because initView loads mUrl at its end; if no URL was parsed,
        // mUrl is still the empty string.
        initIntent();
        initView(view);
        setTitle();
        return view;
    }

    /**
     * Turns the arguments into mUrl and mTitle. A "urlStr" starting with "http", which also
     * matches "https", is kept as is; any other value is treated as a path, so "/a/b" becomes
     * TMServerConfig.BASE_URL + "/a/b".
     */
    private void initIntent() {
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("param"))) {
            String mParam = getArguments().getString("param");
            Gson gson = new Gson();
            JsonObject jsonObject = gson.fromJson(mParam, JsonObject.class);
            if (jsonObject != null && jsonObject.has("urlStr")) {
                String url = jsonObject.get("urlStr").getAsString();
                if (url.startsWith("http")) {
                    mUrl = url;
                } else {
                    mUrl = TMServerConfig.BASE_URL + url;
                }
            }

            if (jsonObject != null && jsonObject.has("title")) {
                mTitle = jsonObject.get("title").getAsString();
            }
        }

        // A non-empty top-level "title" overrides the one from the JSON. It is read with get() and
        // toString(), so a value that is not a String is accepted too.
        if (getArguments() != null && getArguments().get("title") != null&&!TextUtils.isEmpty(getArguments().get("title").toString())) {
            mTitle = getArguments().get("title").toString();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restarts the JavaScript timers that onPause stopped while the fragment was in the
        // background.
        mWebView.resumeTimers();
        // Registered on every resume but unregistered only in onDestroy.
        TMLoginManager.registerLoginChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.pauseTimers();
    }

    @Override
    public boolean onBackPress() {
        // Returns true when the WebView used the back press to step back in its own history.
        return onBackPressed();
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();


    }

    private void initView(View view) {
        Log.i("TmNewJsFragment", "initView getActivity() = " + getActivity());
        // Keeps the keyboard hidden on entry and resizes the window when it opens, so page inputs
        // are not covered.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mWebView = view.findViewById(R.id.view_web_newjs);
        flVideoContainer = new FrameLayout(getActivity());
        ((FrameLayout) getActivity().findViewById(android.R.id.content)).addView(flVideoContainer);
        Log.e("TmNewJsFragment", "initView  mWebView = " + mWebView);
        initWebSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mode 0 is the platform's always-allow value, which lets an HTTPS page load HTTP
            // subresources.
            mWebView.getSettings().setMixedContentMode(0);
        }
        // 设置js调用对象
        mWebView.addJavascriptInterface(getWebInterface(), "android");
        // Handles full-screen video, file choosers and title updates for the page.
        mWebView.setWebChromeClient(new WebChromeClient() {
            private IX5WebChromeClient.CustomViewCallback customViewCallback;

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                // Going full screen hides the host's title bar when the host is
                // FindThreeFragmentActivity, flips the orientation, and swaps the WebView out for
                // the container that holds the video view.
                FragmentActivity activity = getActivity();
                if (activity instanceof FindThreeFragmentActivity) {
                    ((FindThreeFragmentActivity) activity).hideTitle();
                }
                fullScreen();
                mWebView.setVisibility(View.GONE);
                flVideoContainer.setVisibility(View.VISIBLE);
                flVideoContainer.addView(view);
                customViewCallback = callback;
                super.onShowCustomView(view, callback);
            }

            /**
             * 退出全屏，退出自定义视图回调
             */
            @Override
            public void onHideCustomView() {
                // Undoes onShowCustomView. Because fullScreen flips whatever the current
                // orientation is, a video entered from portrait turns landscape on show and back
                // to portrait here.
                Log.i("ToVmp","onHideCustomView");
                FragmentActivity activity = getActivity();
                if (activity instanceof FindThreeFragmentActivity) {
                    ((FindThreeFragmentActivity) activity).showTitle();
                }
                fullScreen();
                mWebView.setVisibility(View.VISIBLE);
                flVideoContainer.setVisibility(View.GONE);
                flVideoContainer.removeAllViews();
                super.onHideCustomView();
            }

            /**
             * 加载进度
             */
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // The legacy single-Uri path always opens the image picker, whatever acceptType
                // asks for.
                mUploadCallbackBelow = uploadMsg;
                takePhoto();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = filePathCallback;
                if (fileChooserParams.getAcceptTypes().length == 1) {
                    if (fileChooserParams.getAcceptTypes()[0].contains("video")) {
                        takeVideo();
                    } else if (fileChooserParams.getAcceptTypes()[0].contains("image")) {
                        takePhoto();
                    } else {
                        takePhoto();
                    }
                } else {
                    takeShowFile();
                }

                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A "404" in the title is only logged; the page stays shown.
                if (title.contains("404")){
                    Log.e(TAG, "title  is  404 !");
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse webResourceResponse = super.shouldInterceptRequest(view, url);
                Log.i("webview", "load intercept request:" + url);
                if (url != null) {
                    if (url.contains("myfont.ttf")) {
                        try {
                            webResourceResponse = new WebResourceResponse("application/x-font-ttf", "UTF8", getActivity().getAssets().open("Songti.ttc"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return webResourceResponse;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false leaves a null URL to the WebView's own handling.
                if (url == null) {
                    return false;
                }
                // Images stay blocked and the cache bypassed during navigation; onPageFinished
                // restores both.
                view.getSettings().setBlockNetworkImage(true);
                view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                // Because && binds tighter than ||, the host checks apply only to the "http"
                // branch. Listed schemes always go to an external app. An http(s) URL leaves the
                // app only when its host differs from both the start URL's host and the base
                // server's host. For example, with a start host X and base host Y, a link to host
                // X stays, and a link to host Z opens outside.
                try {
                    // a page of another site opens outside the app, away from this page's bridge
                    if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto:") || url.startsWith("tel:") ||
                            url.startsWith("wvjbscheme://") || url.startsWith("http") && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mUrl).getHost())
                            && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(TMServerConfig.BASE_URL).getHost())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Covers a failed parse or startActivity, such as no app handling the scheme;
                    // returning true means nothing loads in the WebView.
                    return true;
                }
                // Same-site links are loaded into this WebView explicitly, and true stops the
                // default load.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Both error callbacks only log; no error page or retry is shown.
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e("TmNewJsFragment", "onReceivedError errorCode = " + errorCode);
                Log.e("TmNewJsFragment", "onReceivedError description = " + description);
                Log.e("TmNewJsFragment", "onReceivedError failingUrl = " + failingUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.e("TmNewJsFragment", "onReceivedError error = " + error.getDescription());
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                //得到webview的WebBackForwardList
                WebBackForwardList history = mWebView.copyBackForwardList();
                Log.i("TmNewJsFragment", " history = " + history);
                if (history != null) {
                    Log.i("TmNewJsFragment", " history.getSize() = " + history.getSize());
                    // Only hosts implementing TablayoutChange are affected. An empty history shows
                    // the tab bar and any entries hide it, so sub-pages hide the tabs.
                    if (getActivity() instanceof TablayoutChange) {
                        if (history.getSize() == 0) {
                            ((TablayoutChange) getActivity()).showTablayout();
                        } else {
                            ((TablayoutChange) getActivity()).hideTablayout();
                        }
                    }
                }
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Undoes the no-cache and image-blocking settings from shouldOverrideUrlLoading,
                // so the finished page loads its images and later loads may use the cache.
                view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                view.getSettings().setBlockNetworkImage(false);
                // Applies only when the host's class name contains "BottomNavigationActivity".
                // With back history, a hide event is posted at once. At the root, a show event is
                // posted after 300 ms.
                if (getActivity() != null && getActivity().getClass().getSimpleName().contains("BottomNavigationActivity")) {
                    final TablayoutEvent tablayoutEvent = new TablayoutEvent();
                    if (view.canGoBack()) {
                        tablayoutEvent.setHide(true);
                        EventBus.getDefault().post(tablayoutEvent);
                    } else {
                        final Handler handler = new Handler();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tablayoutEvent.setHide(false);
                                        EventBus.getDefault().post(tablayoutEvent);
                                    }
                                }, 300);
                            }
                        });
                    }
                }
                // A stored "Typeface" value of 2 injects @font-face rules for both font families.
                // The browser then fetches the font file, which shouldInterceptRequest serves
                // locally. Any other value, including the default 0, leaves the page fonts alone.
                SharedPreferences preferences = view.getContext().getSharedPreferences("Typeface", Context.MODE_PRIVATE);
                if (preferences != null) {
                    int typefaceValue = preferences.getInt("Typeface", 0);
                    if (typefaceValue == 2) {
                        // 注入自定义字体样式
                        String addCssCodeStr = "javascript:!function(){" +
                                "s=document.createElement('style');" +
                                "s.innerHTML=\"@font-face{font-family:TMFontInitial;" +
                                "src:url('****/fonts/myfont.ttf');}\n@font-face{font-family:TMFontBold;src:url('****/fonts/myfont.ttf');}" +
                                "\";" +
                                "document.getElementsByTagName('head')[0].appendChild(s);}()";
                        view.loadUrl(addCssCodeStr);
                    }
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                // Any SSL error cancels the load, so such a page does not display.
                sslErrorHandler.cancel();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(0);
        }
        // onCreateView runs on the main thread, so runOnUiThread runs this at once. The first load
        // therefore starts only after both clients and the bridge are attached.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.getSettings().setJavaScriptEnabled(true);
                Log.i("TmNewJsFragment", "url = " + mUrl);
                mWebView.loadUrl(mUrl);
            }
        });
    }

    /**
     * 配置webview的访问信息
     */
    private void initWebSettings() {
        // Applies the WebView settings before any page loads. DOM storage, databases, the app
        // cache, file and content access, and zoom gestures without on-screen controls are all
        // turned on.
        WebSettings settings = mWebView.getSettings();
        settings.setLoadsImagesAutomatically(true);// 设置自定加载图片
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDatabaseEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setTextZoom(100);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setAllowContentAccess(true);
        settings.setDomStorageEnabled(true);
        // 设置数据库的路径
        settings.setDatabasePath(getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/databases");
        // 32 * 1024 * 1024 = 33,554,432 bytes for the application cache.
        settings.setAppCacheMaxSize(32 * 1024 * 1024);
        settings.setAppCachePath(getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/cache");
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        // Starts without the cache; onPageFinished switches to cache-else-network after each load.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置不使用缓存
        settings.setJavaScriptEnabled(true);// 设置支持js
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);// 设置是否为概览模式
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true); // 设置是否出现缩放工具
        settings.setDisplayZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 支持自适应
        // Alpha 1 out of 255 makes the background almost fully transparent, so the layout behind
        // shows through until the page paints.
        mWebView.setBackgroundColor(Color.argb(1, 0, 0, 0));// 设置背景透明
        // File URLs may not read other file URLs or other origins, even though general file access
        // is on.
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(0);

        }
        // The user agent string is set by SettingUtil.
        SettingUtil.getInstance().setUserAgent(getActivity(), settings);
        mWebView.requestFocus(View.FOCUS_DOWN);
    }

    /**
     * Toggles instead of choosing a side: portrait becomes landscape, and anything else becomes
     * portrait. Calls on show and on hide therefore cancel out.
     */
    private void fullScreen() {//横竖屏切换
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Objects.requireNonNull(getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Log.i("ToVmp", "横屏");
        } else {
            Objects.requireNonNull(getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Log.i("ToVmp", "竖屏");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {//捕抓横竖屏切换事件
        super.onConfigurationChanged(newConfig);
        // Landscape switches the window to fullscreen and portrait restores the normal window; any
        // other orientation value leaves the flags unchanged.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:// 全屏没有头部和底部
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three pickers share request code 100. The single-Uri callback takes priority; if
        // neither callback is pending, an error toast is shown.
        if (requestCode == 100) {
            if (mUploadCallbackBelow != null) {
                chooseBelow(resultCode, data);
            } else if (mUploadCallbackAboveL != null) {
                chooseAbove(resultCode, data);
            } else {
                Toast.makeText(getContext(), "发生错误", Toast.LENGTH_SHORT).show();
            }

        }
    }

    //上传图片后处理
    private void chooseBelow(int resultCode, Intent data) {
        // A successful result with an Intent returns its Uri, or null if it has none. Success
        // without an Intent falls back to imageUri. Cancel or failure returns null, which reports
        // a cancelled choice to the page.
        if (RESULT_OK == resultCode) {
            updatePhotos();
            if (data != null) {
                Uri result = data.getData();
                if (result != null) {
                    mUploadCallbackBelow.onReceiveValue(result);
                } else {
                    mUploadCallbackBelow.onReceiveValue(null);
                }
            } else {
                mUploadCallbackBelow.onReceiveValue(imageUri);
            }
        } else {
            mUploadCallbackBelow.onReceiveValue(null);
        }
        mUploadCallbackBelow = null;
    }

    private void updatePhotos() {
        // Broadcasts a media scan request for imageUri, so the gallery picks up that file.
        Intent updatePhotosIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        updatePhotosIntent.setData(imageUri);
        getContext().sendBroadcast(updatePhotosIntent);
    }

    private void chooseAbove(int resultCode, Intent data) {
        // Same rules as chooseBelow, but a single Uri is wrapped in a one-element array as the
        // array callback expects.
        if (RESULT_OK == resultCode) {
            updatePhotos();
            if (data != null) {
                Uri result = data.getData();
                if (result != null) {
                    Uri[] uris = new Uri[1];
                    uris[0] = result;
                    mUploadCallbackAboveL.onReceiveValue(uris);
                } else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
            } else {
                Uri[] uris = new Uri[1];
                uris[0] = imageUri;
                mUploadCallbackAboveL.onReceiveValue(uris);
            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        mUploadCallbackAboveL = null;
    }

    private void takePhoto() {
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE limits the choice to items that can be opened
        // as a stream; the result returns under code 100.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "图片选择"), 100);
    }

    private void takeVideo() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("video/*");
        startActivityForResult(Intent.createChooser(i, "视频选择"), 100);
    }

    private void takeShowFile() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        i.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/*", "image/*"});
        startActivityForResult(Intent.createChooser(i, "文件选择"), 100);
    }

    @Override
    public void onPostMessage(String data) {
        // Each non-empty message gets a new Function. It is told whether the host is a
        // bottom-navigation activity, by the "BottomNavi" class-name check, and the current title,
        // then runs the message against the WebView. An empty message is only logged.
        if (!TextUtils.isEmpty(data)) {
            boolean isBottomNavi = getActivity().getClass().getSimpleName().contains("BottomNavi");
            new Function(getContext(), TmNewJsFragment.this, isBottomNavi, mTitle).excute(data, mWebView);
        } else {
            Log.e(TAG, "answerData is null ");
        }
    }


    /**
     * 监听返回键
     */
    public boolean onBackPressed() {
        Log.e(TAG, "onBackPressed  mWebView = " + mWebView);
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取接口
     */
    private AnalyticsWebInterface getWebInterface() {
        // Creates the bridge on first use and returns the same instance afterwards, so onCreate,
        // initView and onDestroy all deal with one object.
        if (sWebInterface == null)
            sWebInterface = new AnalyticsWebInterface();
        return sWebInterface;
    }


    /**
     * Copies the String "title" argument, or "" when it is absent, into the static
     * Function.mTitle, which every Function instance shares, so the last fragment to call this
     * sets it. A null bundle leaves the old value in place. Unlike initIntent, a title that is not
     * a String reads as "".
     */
    public void setTitle() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        String tilte = bundle.getString("title","");
        Log.i(TAG,"setTitle tilte = "+tilte);
        Function.mTitle = tilte;
    }

    @Override
    public void onWebPageLevelChanged(int level) {
        Log.i(TAG, "onWebPageLevelChanged level = " + level);
        Log.i(TAG, "onWebPageLevelChanged (getActivity() instanceof TablayoutChange) = " + (getActivity() instanceof TablayoutChange));
        Log.i(TAG, "onWebPageLevelChanged (getActivity() instanceof TitleChange) = " + (getActivity() instanceof TitleChange));
        if (getActivity() instanceof TablayoutChange) {
            if (level == 1) {
                ((TablayoutChange) getActivity()).showTablayout();
            } else {
                ((TablayoutChange) getActivity()).hideTablayout();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the bridge already has its listener when initView adds it
        // to the WebView.
        getWebInterface().setListeners(this);

    }

    @Override
    public void startLoadingAnimated() {

    }

    @Override
    public void stopLoadingAnimated() {

    }

    @Override
    public void onDestroy() {
        // Releases the bridge listener, the login listener added in onResume and the EventBus
        // registration made in onCreateView.
        super.onDestroy();
        getWebInterface().removeListener();
        TMLoginManager.unregisterLoginChangeListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG,"onStart getActivity() = "+getActivity());
    }

    @Override
    public void onLogin() {
        Log.e(TAG,"mOnLoginListener  onLogin");
        // Passes the stored user and the inherited go-to-login flag to the page, then clears the
        // flag so later logins are not reported as ones the page asked for.
        TMUser TMUser = TMSharedPUtil.getTMUser(getActivity());
        Function.nativeLoginCallback(mWebView,TMUser, isGotoLogin());
        if (isGotoLogin()){
            setGotoLogin(false);
        }

    }

    @Override
    public void onLogout() {
        Log.e(TAG,"mOnLoginListener  onLogout");
        // Tells the page that the user logged out.
        Function.nativeLogoutCallback(mWebView);
    }

    TMLoginManager.OnLoginListener mOnLoginListener = new TMLoginManager.OnLoginListener() {
        @Override
        public void onLogin() {
        }

        @Override
        public void onLogout() {
        }
    };



    /**
     * Delivered on the main thread. Only a result whose timestamp equals the stored QR request
     * time goes to the page. The time is then reset to 0, so a second event with the same
     * timestamp is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void QREvent(QREvent event) {
        Log.e(TAG,"QREvent  "+(event.getTimeStamp() == getQrcodeTime()));
        if (event.getTimeStamp() == getQrcodeTime()){
            Function.nativeQRCallback(mWebView,event.getResult());
            setQrcodeTime(0);
        }

    }
}
