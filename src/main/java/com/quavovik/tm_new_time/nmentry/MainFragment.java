/*
 * Hosts one pooled WebView that loads the Util.URL_NMG page under a themed title bar and bridges
 * that page to native code. onCreateView registers with EventBus and builds the views; initView
 * takes a WebView from WebViewPool, attaches the "android" script interface and both clients, then
 * loads the page; onDestroy returns the WebView to the pool and undoes the registrations. Messages
 * from the page reach onPostMessage and are run by Function, while login, logout and QR results go
 * back to the page through Function's native callbacks. File picker requests all use request code
 * 100, and onActivityResult answers whichever upload callback is pending.
 */
package com.quavovik.tm_new_time.nmentry;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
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
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.share.event.ShellEvent;
import com.pelnelix.ventures.share.event.TablayoutEvent;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.change_activity.TablayoutChange;
import com.pelnelix.ventures.tools.change_activity.TitleChange;
import com.quavovik.tm_new_time.AnalyticsWebInterface;
import com.quavovik.tm_new_time.BaseFragment;
import com.quavovik.tm_new_time.Function;
import com.quavovik.tm_new_time.QREvent;
import com.quavovik.tm_new_time.R;
import com.quavovik.tm_new_time.Util;
import com.quavovik.tm_new_time.ui.TwoBallRotationProgressBar;
import com.quavovik.tm_new_time.util.StatusBarUtilA;
import com.quavovik.tm_new_time.util.WebViewPool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the listener for both the script bridge and TMLoginManager; the bridge listener is set
 * in onCreate, the login listener in onResume, and both are removed in onDestroy.
 */
public class MainFragment extends BaseFragment implements AnalyticsWebInterface.AnalyticsWebListener, TMLoginManager.OnLoginListener {
    private static String TAG = "NMMainFragment";

    private LinearLayout baseHeaderRL;
    protected String mTitle = "";
    private boolean openAnimated = true;
    /**
     * Shared by every add of the loading view; initView adds the CENTER_IN_PARENT rule before
     * startLoadingAnimated can use it.
     */
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    /**
     * IOS 加载动画
     */
    private TwoBallRotationProgressBar mIOSLoadingView;
    /**
     * Only used to remove the loading view one second after a page finishes.
     */
    Handler handler = new Handler();
    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tvBack;
    private ImageView closeIv;
    private ImageView refreshTv;

    private AnalyticsWebInterface sWebInterface;
    private WebView mWebView;
    private RelativeLayout llRootView;
    /**
     * IOS 加载动画
     */
    private boolean mIOSLoadingViewAdded ;
    private boolean mLastPageFinished = false;

    /**
     * Handed to the upload callbacks when a picker returns OK with no Intent, and used as the data
     * of the media scan broadcast.
     */
    private Uri imageUri;
    /**
     * Only one of these two is expected to be set when result code 100 comes back: the single-Uri
     * slot comes from openFileChooser, the array slot from onShowFileChooser.
     */
    private ValueCallback<Uri> mUploadCallbackBelow = null;
    private ValueCallback<Uri[]> mUploadCallbackAboveL = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nm_entry, container, false);
        // Registration is needed for the QREvent subscriber below and is paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        initView(rootView);
        // Runs after initView and copies the "title" argument into the static Function.mTitle.
        setTitle();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with pauseTimers in onPause, so page timers only run while the fragment is
        // resumed.
        mWebView.resumeTimers();
        // Registered on every resume but unregistered only in onDestroy, so login and logout still
        // reach the page while the fragment is paused.
        TMLoginManager.registerLoginChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.pauseTimers();
    }

    @Override
    public boolean onBackPress() {
        // Returns true when the WebView consumed the back press by going back in its history.
        return onBackPressed();
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
    }

    /**
     * Order matters: the title bar and loading view come first, then the pooled WebView gets its
     * interface and clients, then it is attached to llRootView, and only then is JavaScript
     * enabled and the first URL loaded.
     */
    private void initView(View rootView) {

        initTitleBar(rootView);
        // -1 is RelativeLayout.TRUE, which turns the centering rule on.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
        mIOSLoadingView = new TwoBallRotationProgressBar(getActivity());
        Log.i(TAG, "initView getActivity() = " + getActivity());
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so web form fields stay
        // visible; STATE_HIDDEN keeps the keyboard closed on entry.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // mWebView is still null here because it is only assigned on the next steps.
        Log.e(TAG, "initView  mWebView = " + mWebView);
        initSetting();
        // Asks the pool for a view with the application context, not the activity; this same
        // instance is given back through removeWebView in onDestroy.
        mWebView = WebViewPool.getInstance().getWebView(getActivity().getApplicationContext());
        // "android" is the global object name that page scripts call to reach
        // AnalyticsWebInterface.
        mWebView.addJavascriptInterface(getWebInterface(), "android");

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(com.tencent.smtt.sdk.WebView webView, int i) {
                super.onProgressChanged(webView, i);
            }


            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String s, String s1) {
                mUploadCallbackBelow = valueCallback;
                takePhoto();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = valueCallback;
                if (fileChooserParams.getAcceptTypes().length == 1) {
                    if (fileChooserParams.getAcceptTypes()[0].contains("video")) {
                        takeVideo();
                    } else if (fileChooserParams.getAcceptTypes()[0].contains("image")) {
                        takePhoto();
                    } else {
                        takeShowFile();
                    }

                }else{
                    takeShowFile();
                }
                return true;
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);

                // A title containing "404" is only logged, and the page stays as it is.
                if(s.contains("404")){
                    Log.e(TAG,"title  is  404 !");
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                if (url == null) return false;
                webView.getSettings().setBlockNetworkImage(true);
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

                try {
                    // Because && binds tighter than ||, the two host checks apply only to the
                    // "http" test; a link to another site opens outside, while a link on the
                    // URL_NMG host falls through to loadUrl.
                    if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto:") || url.startsWith("tel:")//调用电话拨号程序
                            || url.startsWith("wvjbscheme://")
                            // a page of another site opens outside the app, away from this page's bridge
                            || url.startsWith("http") && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(Util.URL_NMG).getHost())
                            && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(TMServerConfig.BASE_URL).getHost())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }


                // 如果都没有处理，交给WebView来处理
                webView.loadUrl(url);

                return true;
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                Log.e(TAG, "onReceivedError errorCode = " + i);
                Log.e(TAG, "onReceivedError description = " + s);
                Log.e(TAG, "onReceivedError failingUrl = " + s1);
            }
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);
                Log.e(TAG,"onReceivedError error = "+error.getDescription());
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {


                // The history size at page start decides the tab bar: a size of 0 shows it, any
                // other size hides it, and only when the host activity implements TablayoutChange.
                WebBackForwardList history = mWebView.copyBackForwardList();
                Log.i(TAG," history = "+history);
                if(history!=null){
                    Log.i(TAG," history.getSize() = "+history.getSize());
                    if(getActivity() instanceof  TablayoutChange){
                        if(history.getSize()==0){
                            ((TablayoutChange)getActivity()).showTablayout();
                        }else {
                            ((TablayoutChange)getActivity()).hideTablayout();
                        }
                    }

                }

                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);

                // Removal is delayed by 1000 ms and the flag stays true until the runnable runs,
                // so a startLoadingAnimated call inside that second adds nothing.
                if (mIOSLoadingViewAdded) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            llRootView.removeView(mIOSLoadingView);
                            mIOSLoadingViewAdded = false;
                        }
                    },1000);
                }
                // Undoes the no-cache and image-blocking settings applied in
                // shouldOverrideUrlLoading.
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                webView.getSettings().setBlockNetworkImage(false);
                if (getActivity() != null) {
                    // Only inside a host whose class name contains BottomNavigationActivity, and
                    // only when the WebView can go back, is a hide TablayoutEvent posted; no show
                    // event is posted from here.
                    if (getActivity().getClass().getSimpleName().contains("BottomNavigationActivity")) {
                        TablayoutEvent tablayoutEvent = new TablayoutEvent();
                        if (webView.canGoBack()) {
                            tablayoutEvent.setHide(true);
                            EventBus.getDefault().post(tablayoutEvent);
                        }
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);

                // Cancelling stops loading the resource whose certificate failed instead of
                // continuing with it.
                sslErrorHandler.cancel();

            }

        });

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and up, lets HTTPS pages load HTTP subresources; older versions lack
                // this setting.
                mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
        // llRootView is only assigned here, and the loading view methods and the onPageFinished
        // runnable rely on it being set once initView returns.
        llRootView =  rootView.findViewById(R.id.llRootView);
        llRootView.addView(mWebView);
        // Activity.runOnUiThread runs this at once when already on the UI thread, and posts it
        // otherwise.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.getSettings().setJavaScriptEnabled(true);
                String url = Util.URL_NMG;
                mWebView.loadUrl(url);
            }
        });
    }

    /**
     * Makes the status bar translucent, uses the stored title bar bitmap as the background or
     * falls back to the stored theme color, and tints every title control with the stored text
     * color. Color.parseColor throws IllegalArgumentException if a stored color string cannot be
     * parsed.
     */
    private void initTitleBar(View view) {
        StatusBarUtilA.translucentStatusBar(getActivity(), true);
        int themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(getActivity()));
        baseHeaderRL = view.findViewById(R.id.header_ic_nm);
        if (baseHeaderRL != null) {
            if (TMSharedPUtil.getTMTitleBarColor(getActivity()) != null) {
                Resources res = getResources();
                Bitmap titleBarBitmap = TMSharedPUtil.getTMTitleBarColor(getActivity());
                BitmapDrawable drawable = new BitmapDrawable(res, titleBarBitmap);
                baseHeaderRL.setBackground(drawable);
            } else {
                baseHeaderRL.setBackgroundColor(themeColor);
            }
        }
        tvTitle = view.findViewById(R.id.title_tv);
        ivBack = view.findViewById(R.id.common_back_iv);
        tvBack = view.findViewById(R.id.back_tv);
        closeIv = view.findViewById(R.id.right_iv);
        refreshTv = view.findViewById(R.id.right_tv);
        if (getActivity() != null) {
            // closeIv finishes the whole activity, and it is made visible only when the host's
            // class name lacks BottomNavigationActivity.
            if (!getActivity().getClass().getSimpleName().contains("BottomNavigationActivity")) {
                closeIv.setVisibility(View.VISIBLE);
            }
        }
        tvBack.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.VISIBLE);
        if (tvTitle != null) {
            tvTitle.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(getActivity())));
            // Shows the "title" argument if it is present and non-empty, otherwise an empty title.
            if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("title"))) {
                tvTitle.setText(getArguments().getString("title"));
            } else {
                tvTitle.setText("");
            }
        }
        if (ivBack != null) {
            ivBack.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(getActivity())));
        }
        if (tvBack != null) {
            tvBack.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(getActivity())));
        }
        if (closeIv != null) {
            closeIv.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(getActivity())));
        }
        if (refreshTv != null) {
            refreshTv.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(getActivity())));
        }
        refreshTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                // Stopping first abandons any load in progress before the current page is
                // reloaded.
                mWebView.stopLoading();
                mWebView.reload();
                mLastPageFinished = false;
            }
        });
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                // Both back controls ignore the return value, so with empty history posting the
                // ShellEvent is the only thing that happens.
                onBackPressed();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                onBackPressed();
            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackerAgent.onViewClick(v);
                getActivity().finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three pickers share code 100, so the single-Uri callback is checked before the array
        // callback; a toast is shown when neither is pending.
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
     * RESULT_OK with a data Uri passes that Uri, an Intent without data passes null, no Intent
     * passes imageUri, and a cancel passes null. Each branch calls onReceiveValue once, so the
     * page's file input always gets an answer, and the slot is then cleared for the next request.
     */
    private void chooseBelow(int resultCode, Intent data) {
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

    private void updatePhotos() {
        // 该广播即使多发（即选取照片成功时也发送）也没有关系，只是唤醒系统刷新媒体文件
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(imageUri);
        getContext().sendBroadcast(intent);

    }

    /**
     * Follows the same cases as chooseBelow but wraps the single Uri in a one-element array; only
     * getData is read, so at most one file comes back per pick.
     */
    private void chooseAbove(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            updatePhotos();
            if (data != null) {
                Uri result = data.getData();
                if (result != null) {
                    Uri[] datas = new Uri[]{result};
                    mUploadCallbackAboveL.onReceiveValue(datas);
                } else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
            } else {
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        mUploadCallbackAboveL = null;

    }

    private void takePhoto() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits results to content that can be opened as a stream.
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "图片选择"), 100);
    }
    private void takeVideo(){
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("video/*");
        startActivityForResult(Intent.createChooser(i, "视频选择"), 100);
    }
    private void takeShowFile(){
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        i.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/*", "image/*"});
        startActivityForResult(Intent.createChooser(i, "文件选择"), 100);
    }
    /*js与android原生交互部分*/
    @Override
    public void onPostMessage(String answerData) {
        if (!TextUtils.isEmpty(answerData)) {
            boolean isNmTab = getActivity().getClass().getSimpleName().contains("BottomNavi");
            Function function = new Function(getContext(), this, isNmTab, mTitle);
            function.excute(answerData, mWebView);
        } else {
            Log.e(TAG, "answerData is null ");
        }

    }

    /**
     * Returns true after going back one history entry; otherwise it posts a ShellEvent of type 1
     * and returns false, so the host handles the back press.
     */
    public boolean onBackPressed() {
        Log.e(TAG, "onBackPressed  mWebView = " + mWebView);
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }

        ShellEvent shellEvent = new ShellEvent();
        shellEvent.setType(1);
        EventBus.getDefault().post(shellEvent);
        return false;
    }

    /**
     * Created lazily once per fragment; onCreate calls this first, so the same instance gets the
     * listener and is later added to the WebView in initView.
     */
    private AnalyticsWebInterface getWebInterface() {
        if (sWebInterface == null) {
            sWebInterface = new AnalyticsWebInterface();
        }
        return sWebInterface;
    }

    /**
     * Function.mTitle is static, so the last fragment to call this sets the title for every
     * Function instance.
     */
    public void setTitle() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        String title = arguments.getString("title", "");
        Log.i(TAG, "setTitle tilte = " + title);
        Function.mTitle = title;
    }

    @Override
    public void onWebPageLevelChanged(int newLevel) {
        Log.i(TAG, "onWebPageLevelChanged level = " + newLevel);
        Log.i(TAG, "onWebPageLevelChanged (getActivity() instanceof TablayoutChange) = " + (getActivity() instanceof TablayoutChange));
        Log.i(TAG, "onWebPageLevelChanged (getActivity() instanceof TitleChange) = " + (getActivity() instanceof TitleChange));
        if (getActivity() instanceof TablayoutChange) {
            if (newLevel == 1) {
                ((TablayoutChange)getActivity()).showTablayout();
            } else {
                ((TablayoutChange)getActivity()).hideTablayout();
            }
        }
    }

    @Override
    public void startLoadingAnimated() {
        // The flag check keeps repeated start calls from adding the view twice.
        if (!mIOSLoadingViewAdded) {
            llRootView.addView(mIOSLoadingView, layoutParams);
            mIOSLoadingViewAdded = true;
        }
    }

    @Override
    public void stopLoadingAnimated() {
        // Removes the view whether or not it was added, and clears the flag.
        llRootView.removeView(mIOSLoadingView);
        mIOSLoadingViewAdded = false;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWebInterface().setListeners(this);
        if (getArguments() != null && getArguments().get("title") != null && !TextUtils.isEmpty(getArguments().get("title").toString())) {
            mTitle = getArguments().get("title").toString();
        }
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("param"))) {
            String param = getArguments().getString("param");
            JsonObject paramJson = new Gson().fromJson(param, JsonObject.class);
            if (paramJson != null) {
                if (paramJson.has("title")) {
                    mTitle = paramJson.get("title").getAsString();
                }
            }
        }

        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("param"))) {
            String param = getArguments().getString("param");
            JsonObject paramJson = new Gson().fromJson(param, JsonObject.class);
            if (paramJson != null) {
                if (paramJson.has("openAnimated")) {
                    openAnimated = paramJson.get("openAnimated").getAsBoolean();
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Returns the WebView to the pool, then detaches the bridge listener, login listener and
        // EventBus registration made earlier in the lifecycle.
        WebViewPool.getInstance().removeWebView(mWebView);
        getWebInterface().removeListener();
        TMLoginManager.unregisterLoginChangeListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart getActivity() = " + getActivity());

    }
    private void initSetting(){

    }
    TMLoginManager.OnLoginListener mOnLoginListener = new TMLoginManager.OnLoginListener() {
        @Override
        public void onLogin() {
        }

        @Override
        public void onLogout() {
        }
    };

    @Override
    public void onLogin() {
        Log.e(TAG, "mOnLoginListener  onLogin");
        TMUser tmUser = TMSharedPUtil.getTMUser(getActivity());
        Function.nativeLoginCallback(mWebView, tmUser, isGotoLogin());
        if (isGotoLogin()) {
            setGotoLogin(false);
        }
    }

    @Override
    public void onLogout() {
        Log.e(TAG, "mOnLoginListener  onLogout");
        // Tells the page through Function that the user has logged out.
        Function.nativeLogoutCallback(mWebView);
    }




    /**
     * ThreadMode.MAIN delivers the event on the main thread, where WebView calls are made. Only an
     * event whose timestamp matches this fragment's stored QR time is forwarded to the page, and
     * the time is reset to 0 afterwards, so a repeat of the same event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void QREvent(QREvent qrEvent) {
        Log.e(TAG, "QREvent  " + (qrEvent.getTimeStamp() == getQrcodeTime()));
        if (qrEvent.getTimeStamp() == getQrcodeTime()) {
            Function.nativeQRCallback(mWebView, qrEvent.getResult());
            setQrcodeTime(0);
        }
    }
}
