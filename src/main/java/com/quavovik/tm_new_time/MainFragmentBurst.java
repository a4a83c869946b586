/*
 * Hosts one web page in a fragment and connects it to native code. onCreate binds the shared
 * JavaScript interface to this fragment and reads the title, and onCreateView builds the title
 * bar, the WebView settings and the page clients, then loads Util.URL_BAOLIAO with layout
 * parameters. Page navigation shows or hides the header and the tab layout, directly or through
 * EventBus. File picker requests from the page are held as pending callbacks until
 * onActivityResult answers them under request code 100. Messages, login changes and QR results
 * reach the page through Function helpers, and onDestroy undoes the registrations and destroys the
 * WebView.
 */
package com.quavovik.tm_new_time;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.share.event.TablayoutEvent;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.change_activity.TablayoutChange;
import com.pelnelix.ventures.tools.change_activity.TitleChange;
import com.pelnelix.ventures.devkit.web.AndroidBug5497Workaround;
import com.quavovik.tm_new_time.util.SettingUtil;
import com.quavovik.tm_new_time.util.StatusBarUtilA;

import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the page's listener for the JavaScript bridge (messages, loading, page level) and as a
 * login listener. It is registered for EventBus in onCreateView and for login changes in onResume,
 * and both are released in onDestroy.
 */
public class MainFragmentBurst extends BaseFragment implements AnalyticsWebInterface.AnalyticsWebListener, TMLoginManager.OnLoginListener {

    private static String TAG = "MainFragmentBurst";

    private WebView mWebView;

    /**
     * Created lazily by getWebInterface, so onCreate's setListeners and initView's
     * addJavascriptInterface work on the same instance.
     */
    private AnalyticsWebInterface sWebInterface;
    protected String mTitle = "";
    /**
     * Added to the activity's root content frame, not to the fragment layout, so a full-screen
     * video placed in it covers the whole activity content.
     */
    private FrameLayout flVideoContainer;
    /**
     * Used as the picked result when a successful chooser returns no Intent, and as the data of
     * the media scan broadcast.
     */
    private android.net.Uri imageUri;
    /**
     * Pending answer for the single-Uri chooser path. onActivityResult checks it before
     * mUploadCallbackAboveL, and chooseBelow clears it once answered.
     */
    private ValueCallback<Uri> mUploadCallbackBelow = null;
    /**
     * Pending answer for the Uri-array chooser path. chooseAbove clears it after delivering a
     * result or null.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL = null;
    private RelativeLayout llRootView;

    /**
     * Shown only while the page has no back history. onPageFinished sets it, so initTitleBar must
     * assign it before any page loads.
     */
    private LinearLayout header_burst;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The keyboard workaround and the EventBus registration happen before initView. setTitle
        // runs last and only copies the argument title into Function's static field.
        View view = inflater.inflate(R.layout.fragment_web_invoke_burst, container, false);
        //修复webview在弹出键盘时 窗口被撑开问题
        AndroidBug5497Workaround.assistActivity(getActivity());
        EventBus.getDefault().register(this);
        initView(view);
        setTitle();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Timers and the page are resumed here and paused in onPause. The login listener is
        // registered on every resume but only removed in onDestroy.
        mWebView.resumeTimers();
        mWebView.onResume();
        TMLoginManager.registerLoginChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.pauseTimers();
        mWebView.onPause();
    }

    @Override
    public boolean onBackPress() {
        // Returns true when the page went one step back and the event is used up. It returns false
        // when there is no history, so the host handles the back press.
        return onBackPressed();
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();

    }

    /**
     * 初始化webview
     *
     * @param view
     */
    private void initView(View view) {
        //设置标题栏
        initTitleBar(view);
        Log.i(TAG, "initView getActivity() = " + getActivity());
        // Order matters: initTitleBar assigns header_burst, used later by onPageFinished; the
        // settings are applied before the bridge and clients are attached; the URL loads last.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        initHardwareAccelerate();

        mWebView = view.findViewById(R.id.view_web_newjs_burst);
        flVideoContainer = new FrameLayout(getActivity());
        FrameLayout content = (FrameLayout) getActivity().findViewById(android.R.id.content);
        // The video container lives in the activity's content frame from now on. It starts with no
        // child and is shown only by onShowCustomView.
        content.addView(flVideoContainer);
        Log.e(TAG, "initView  mWebView = " + mWebView);

        initSetting(mWebView);
        //注入方法,有js来调用这些方法
        mWebView.addJavascriptInterface(getWebInterface(), "android");
        //WebViewClient主要帮助webview处理各种通知，请求事件的
        //WebChromeClient主要辅助webview处理javascript对话框，网站图标，标题，加载进度
        mWebView.setWebChromeClient(new WebChromeClient() {
            // Holds the callback of the current full-screen view; it is replaced on each
            // onShowCustomView.
            private IX5WebChromeClient.CustomViewCallback mCallback;

            //实现全屏的播放逻辑
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                // fullScreen toggles orientation based on the current one, so showing and then
                // hiding a custom view flips the screen once each way.
                fullScreen();
                mWebView.setVisibility(View.GONE);
                flVideoContainer.setVisibility(View.VISIBLE);
                flVideoContainer.addView(view);
                mCallback = callback;
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                Log.i("ToVmp", "onHideCustomView");
                //取消全屏
                fullScreen();
                mWebView.setVisibility(View.VISIBLE);
                flVideoContainer.setVisibility(View.GONE);
                // Removing the video view empties the container, ready for the next
                // onShowCustomView.
                flVideoContainer.removeAllViews();
                super.onHideCustomView();
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String s, String s1) {
                // This path always opens the image picker, whatever type the page asked for.
                mUploadCallbackBelow = uploadMsg;
                takePhoto();
            }

            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> uploadCallback, FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = uploadCallback;
                if (fileChooserParams.getAcceptTypes().length == 1) {
                    if (fileChooserParams.getAcceptTypes()[0].contains("video")) {
                        takeVideo();
                    } else if (fileChooserParams.getAcceptTypes()[0].contains("image")) {
                        takePhoto();
                    } else {
                        takeShowFile();
                    }
                } else {
                    takeShowFile();
                }
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (title.contains("404")) {
                    Log.e(TAG, "title  is  404 !");
                }
            }

        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Starts from the default response, so every URL except font requests keeps its
                // normal handling.
                WebResourceResponse response = super.shouldInterceptRequest(view, url);

                Log.i("webview", "load intercept request:" + url);
                // Any URL containing myfont.ttf, including those in the font rule injected by
                // onPageFinished, is answered with the Songti.ttc asset. If the asset cannot be
                // opened, the default response is returned.
                if (url != null && url.contains("myfont.ttf")) { //myfont.ttf可以仅是文字路径的提取部分
                    try {
                        InputStream fis = getActivity().getAssets().open("Songti.ttc"); //存放自定义字体的路径在assets目录下
                        // 构造新的应答
                        response = new WebResourceResponse("application/x-font-ttf", "UTF8", fis); //mime_Type可以是"x-font-ttf", "ttf"
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return response;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null URL is left to the WebView's default handling.
                if (url == null) return false;
                try {
                    // a page of another site opens outside the app too, away from this page's bridge
                    if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto:") || url.startsWith("tel:") || url.startsWith("wvjbscheme://")
                            || url.startsWith("http") && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(Util.URL_BAOLIAO).getHost())
                            && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(TMServerConfig.BASE_URL).getHost())
                    ) {//外部scheme交给系统处理
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure or a missing activity for the Intent still consumes the URL,
                    // so nothing is loaded in the page.
                    return true;
                }
                // Same-host links and unmatched schemes load inside this WebView, so they add to
                // its back history.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e(TAG, "onReceivedError errorCode = " + errorCode);
                Log.e(TAG, "onReceivedError description = " + description);
                Log.e(TAG, "onReceivedError failingUrl = " + failingUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.e(TAG, "onReceivedError error = ");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // An empty back-forward list means this is the first page, so the tab layout is
                // shown. Any existing history hides it, provided the activity implements
                // TablayoutChange.
                WebBackForwardList history = mWebView.copyBackForwardList();
                Log.i(TAG, " history = " + history);
                if (null != history) {
                    Log.i(TAG, " history.getSize() = " + history.getSize());
                    if (getActivity() instanceof TablayoutChange) {
                        if (history.getSize() == 0) {
                            ((TablayoutChange) getActivity()).showTablayout();
                        } else {
                            ((TablayoutChange) getActivity()).hideTablayout();
                        }
                    }
                }

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Images are allowed again once the page finishes, matching the setting made in
                // initSetting.
                view.getSettings().setBlockNetworkImage(false);
                // A page with back history hides the local header, because the page is then a
                // sub-level.
                if (view.canGoBack()) {
                    header_burst.setVisibility(View.GONE);
                } else {
                    header_burst.setVisibility(View.VISIBLE);
                }
                // Matches on the activity's simple class name. Hiding is posted right away, while
                // showing is posted after a 300 ms delay.
                if (null != getActivity() && getActivity().getClass().getSimpleName().contains("BottomNavigationActivity")) {
                    TablayoutEvent tablayoutEvent = new TablayoutEvent();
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
                SharedPreferences preference = getActivity().getSharedPreferences("Typeface", Context.MODE_PRIVATE);
                // A stored value of 2 under the key Typeface in the preference file Typeface
                // injects two @font-face rules. Their URLs end in myfont.ttf, which
                // shouldInterceptRequest serves from assets. Any other value, including the
                // default 0, leaves page fonts alone.
                if (preference != null && preference.getInt("Typeface", 0) == 2) {
                    String jsCode = "javascript:!function(){"

                            // 全局
                            + "s=document.createElement('style');"
                            + "s.innerHTML=\"@font-face{font-family:TMFontInitial;src:url('****/fonts/myfont.ttf');}\n@font-face{font-family:TMFontBold;src:url('****/fonts/myfont.ttf');}\";"
                            + "document.getElementsByTagName('head')[0].appendChild(s);}()";
                    view.loadUrl(jsCode);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Any SSL error cancels the load of that resource.
                handler.cancel();
            }
        });

        // 5.0以上开启混合模式加载
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(0);
        }
        // initView runs on the main thread from onCreateView, so this Runnable runs at once
        // instead of being queued.
        getActivity().runOnUiThread(new Runnable() {

            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public void run() {
                mWebView.getSettings().setJavaScriptEnabled(true);
                String url = Util.URL_BAOLIAO;
                // The query starts with '?' after the base URL. For example, with a status bar
                // height of 72 outside the bottom navigation activity, the URL ends in
                // ?height=48,72&isBack=1&fontSize=18, and isBack becomes 2 inside it.
                if (getActivity().getClass().getSimpleName().contains("BottomNavi")) {
                    url += "?height=" + "48" + "," + getStatusBarHeight() + "&isBack=" + "2";
                } else {
                    url += "?height=" + "48" + "," + getStatusBarHeight() + "&isBack=" + "1";
                }
                url += "&fontSize=18";
                TMLog.i(TAG, "url = " + url);
                mWebView.loadUrl(url);
            }
        });

    }

    /**
     * 初始化title bar
     */
    private void initTitleBar(View view) {

        header_burst = view.findViewById(R.id.header_burst);

        StatusBarUtilA.translucentStatusBar(getActivity(), true);

        // The theme color string must be a format that Color.parseColor accepts, otherwise it
        // throws before the header is set up.
        int titleColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(getActivity()));
        LinearLayout headerView = (LinearLayout) view.findViewById(R.id.base_header_rl_burst);
        if (headerView != null) {
            // A stored title bar bitmap takes precedence over the plain theme color.
            if (TMSharedPUtil.getTMTitleBarColor(getActivity()) != null) {// 用于标题栏背景图模式
                Bitmap backGroundImage = TMSharedPUtil.getTMTitleBarColor(getActivity());
                headerView.setBackground(new BitmapDrawable(getResources(), backGroundImage));
            } else {
                headerView.setBackgroundColor(titleColor);
            }
        }
        /*透明状态栏下将状态栏占位布局的高度设为StatusBarHeight
         * */
        try {
            View base_status_ll_burst = (View) view.findViewById(R.id.base_status_ll_burst);
            ViewGroup.LayoutParams layoutParams = base_status_ll_burst.getLayoutParams();
            layoutParams.height = getStatusBarHeightOld();
            base_status_ll_burst.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RelativeLayout backRl = (RelativeLayout) view.findViewById(R.id.back_rl);
        FragmentActivity context = getActivity();
        // Unlike the other checks here, which match the simple name, this one compares the full
        // class name exactly. Only that activity hides the back area.
        if (context != null && context.getClass().getName().equals("com.pelnelix.ventures.navigation.BottomNavigationActivity")) {
            backRl.setVisibility(View.GONE);
        } else {
            backRl.setVisibility(View.VISIBLE);
        }

        TextView titleTv = (TextView) view.findViewById(R.id.title_tv_burst);
        if (titleTv != null) {
            titleTv.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(getActivity())));
            // An absent or empty title argument leaves the title text blank.
            if (null != getArguments() && !TextUtils.isEmpty(getArguments().getString("title"))) {
                titleTv.setText(getArguments().getString("title"));
            } else {
                titleTv.setText("");
            }
        }
    }

    /**
     * 全屏切换
     */
    private void fullScreen() {
        // Decides from the current orientation, not the requested one. Portrait requests
        // landscape, and anything else requests portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Log.i("ToVmp", "横屏");
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Log.i("ToVmp", "竖屏");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int currentOrientation = newConfig.orientation;
        // Landscape forces a full-screen window and portrait restores the status bar, so video
        // playback started by fullScreen has no status bar.
        switch (currentOrientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            default:
                break;
        }
    }


    /**
     * 硬件加速
     */
    private void initHardwareAccelerate() {
        try {
            // Parses the string SDK field. A parse error is swallowed and leaves the window flags
            // unchanged.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 设置属性
     *
     * @param webView
     */
    private void initSetting(WebView webView) {

        // Applied before the bridge and clients are attached in initView. The user agent is set
        // last, after all other settings.
        WebSettings settings = webView.getSettings();
        //让JavaScript自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setBlockNetworkImage(false);// 不阻止网络图片加载
        settings.setLoadWithOverviewMode(true);//!将图片调整到适合WebView的大小
        settings.setDomStorageEnabled(true);//打开DOM Storage
        settings.setUseWideViewPort(true);// 缩放至屏幕的大小

        // 设置缓存路径
        String appCacheDir = getContext().getCacheDir().getAbsolutePath();
        // The app cache uses the context's cache directory, limited to 50 MB below.
        settings.setAppCachePath(appCacheDir);
        //设置webview是否可以访问文件（包括从文件中加载js代码）
        settings.setAllowFileAccess(true);
        //启用或禁用应用缓存api(默认为false)
        settings.setAppCacheEnabled(true);
        //webview支持弹窗
        settings.supportMultipleWindows();
        // 最大缓存50M
        settings.setAppCacheMaxSize(50 * 1024 * 1024);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setSavePassword(true);
        settings.setAppCacheEnabled(true);

        //保存表单数据
        settings.setSaveFormData(true);
        //启用或禁用Dom存在(默认为false)
        settings.setDomStorageEnabled(true);
        //设置是否启用数据库(默认false)
        settings.setDatabaseEnabled(true);
        // 去除滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // 页面加载到最大
        settings.setLoadWithOverviewMode(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //增加客户端信息
        SettingUtil.getInstance().setUserAgent(getActivity(), webView.getSettings());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three pickers use request code 100. The older single-Uri callback is served first,
        // and if neither callback is pending, only a toast is shown.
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

    /**
     * android 低版本
     */
    private void chooseBelow(int resultCode, Intent data) {

        // A successful result with an Intent passes its data Uri, or null if it has none. A
        // success without an Intent passes imageUri, and a cancel passes null. The callback is
        // then cleared so the page can start a new chooser.
        if (Activity.RESULT_OK == resultCode) {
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

    /**
     * 刷新相册
     */
    private void updatePhotos() {
        // 该广播即使多发（即选取照片成功时也发送）也没有关系，只是唤醒系统刷新媒体文件
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The scan broadcast carries imageUri as its data and is sent on every successful pick.
        intent.setData(imageUri);
        getContext().sendBroadcast(intent);
    }


    /**
     * android 5之后
     */
    private void chooseAbove(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            updatePhotos();
            if (data != null) {
                Uri result = data.getData();
                if (result != null) {
                    // Wraps the single picked Uri, since this callback expects an array. A success
                    // with no data Uri passes null instead of an empty array.
                    Uri[] results = new Uri[]{result};
                    mUploadCallbackAboveL.onReceiveValue(results);
                } else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
            } else {
                Uri[] results = new Uri[]{imageUri};
                mUploadCallbackAboveL.onReceiveValue(results);
            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        mUploadCallbackAboveL = null;
    }


    private void takePhoto() {

        // Only openable content is listed, restricted to images, and the result comes back to
        // onActivityResult with code 100.
        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        innerIntent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(innerIntent, "图片选择");
        startActivityForResult(chooserIntent, 100);
    }

    private void takeVideo() {
        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        innerIntent.setType("video/*");
        Intent chooserIntent = Intent.createChooser(innerIntent, "视频选择");
        startActivityForResult(chooserIntent, 100);
    }

    private void takeShowFile() {
        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        // The broad type allows any file, while EXTRA_MIME_TYPES narrows the picker to video and
        // images together.
        innerIntent.setType("*/*");
        innerIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/*", "image/*"});//同时选择视频和图片
        Intent chooserIntent = Intent.createChooser(innerIntent, "文件选择");
        startActivityForResult(chooserIntent, 100);
    }


    @Override
    public void onPostMessage(String answerData) {
        // A new Function is built for each message with the current title and a flag for whether
        // the host is the bottom navigation activity. It runs the message against this page.
        if (!TextUtils.isEmpty(answerData)) {
            boolean containsB = getActivity().getClass().getSimpleName().contains("BottomNavi");
            Function activityTool = new Function(getContext(), this, containsB, mTitle);
            activityTool.excute(answerData, mWebView);
        } else {
            Log.e(TAG, "answerData is null ");
        }
    }


    public boolean onBackPressed() {
        Log.e(TAG, "onBackPressed  mWebView = " + mWebView);
        // Returns false both when the WebView is not yet created and when it has no history.
        if (mWebView != null && mWebView.canGoBack()) {

            mWebView.goBack(); // goBack()表示返回webView的上一页面
            return true;
        }
        return false;
    }

    private AnalyticsWebInterface getWebInterface() {
        if (sWebInterface == null) {
            sWebInterface = new AnalyticsWebInterface();
        }
        return sWebInterface;
    }

    public void setTitle() {
        Bundle arguments = this.getArguments();
        if (arguments == null) {
            return;
        }
        // Copies the argument title, or an empty string when the key is absent, into Function's
        // static mTitle, shared by all users of Function. A null Bundle leaves it unchanged.
        String tilte = arguments.getString("title", "");
        Log.i(TAG, "setTitle tilte = " + tilte);
        Function.mTitle = tilte;
    }


    @Override
    public void startLoadingAnimated() {

    }

    @Override
    public void stopLoadingAnimated() {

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
        // Binding the listener here, before onCreateView attaches the interface to the page,
        // ensures bridge messages reach this fragment from the first load.
        getWebInterface().setListeners(this);
        if (null != getArguments() && null != getArguments().get("title") && !TextUtils.isEmpty(getArguments().get("title").toString())) {
            mTitle = getArguments().get("title").toString();
        }
        // A param argument holding a JSON object with a title overrides the plain title argument.
        // For example, param {"title":"News"} makes mTitle News. A null parse result keeps the
        // earlier title.
        if (null != getArguments() && !TextUtils.isEmpty(getArguments().getString("param"))) {
            String param = getArguments().getString("param");
            JsonObject json = new Gson().fromJson(param, JsonObject.class);
            if (json == null) return;
            if (json.has("title")) {
                mTitle = json.get("title").getAsString();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Listeners and registrations are released before the WebView is torn down, so no callback
        // reaches a destroyed page. super.onDestroy runs last.
        getWebInterface().removeListener();
        TMLoginManager.unregisterLoginChangeListener(this);
        // 注销EventBus
        EventBus.getDefault().unregister(this);
        if (null != mWebView) {
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart getActivity() = " + getActivity());
    }

    /**
     * 监听登录
     */
    TMLoginManager.OnLoginListener mOnLoginListener = new TMLoginManager.OnLoginListener() {

        @Override
        public void onLogout() {
        }

        @Override
        public void onLogin() {
        }
    };

    @Override
    public void onLogin() {
        Log.e(TAG, "mOnLoginListener  onLogin");
        // Passes the stored user and the go-to-login flag to the page, then clears the flag so a
        // later login is reported as not requested from here.
        TMUser userInfo = TMSharedPUtil.getTMUser(getActivity());
        Function.nativeLoginCallback(mWebView, userInfo, isGotoLogin());
        if (isGotoLogin()) {
            setGotoLogin(false);
        }
    }

    @Override
    public void onLogout() {
        Log.e(TAG, "mOnLoginListener  onLogout");
        Function.nativeLogoutCallback(mWebView);
    }

    /**
     * 首页扫一扫
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void QREvent(QREvent webviewEvent) {
        // Only an event whose timestamp equals the stored QR request time is passed to the page.
        // Resetting the time to 0 makes a repeated event with the same stamp, for example 1000,
        // fail the check.
        Log.e(TAG, "QREvent  " + (webviewEvent.getTimeStamp() == getQrcodeTime()));
        if (webviewEvent.getTimeStamp() == getQrcodeTime()) {
            Function.nativeQRCallback(mWebView, webviewEvent.getResult());
            setQrcodeTime(0L);
        }
    }

}
