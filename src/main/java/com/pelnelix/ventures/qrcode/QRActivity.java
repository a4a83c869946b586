/*
 * Scans a QR code and acts on its text. A scan is sent one of three ways: as a device
 * registration, as a location-stamped sign-in, or shown as plain text or a web page. onCreate
 * starts the app-config request and the permission request side by side; once all permissions are
 * granted, it starts the one-shot location fix and the scanner. The scan result arrives in
 * onActivityResult. Both the config reply and the scan call initWeb, which acts only once both
 * have arrived. The whitelist from the config decides which hosts may load in the web view, reload
 * after login, and read user data through the JavaScript bridge.
 */
package com.pelnelix.ventures.qrcode;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pelnelix.ventures.devkit.web.AndroidBug5497Workaround;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.devkit.web.TmHttpsWebViewClient;
import com.pelnelix.ventures.qrcode.network.Api;
import com.pelnelix.ventures.qrcode.pojo.AppConfig;
import com.pelnelix.ventures.qrcode.pojo.QAContentResp;
import com.pelnelix.ventures.qrcode.utils.CommonUtils;
import com.pelnelix.ventures.qrcode.utils.NavigateUtils;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.TMStatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class QRActivity extends AppCompatActivity {

    private AgentWeb agentWeb;
    private ViewGroup webContainer;
    private TextView tvContent;
    private TextView tvTitle;

    /**
     * onCreate passes these by index 0 to 3, so adding or reordering entries changes what is
     * requested.
     */
    private String[] permissiont = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Last scanned text, kept so the config callback can render it if the scan finished first.
     */
    private String mContentRes;
    /**
     * Gate for initWeb: until the config reply or error arrives, no scan is rendered.
     */
    private boolean mConfigLoaded;
    private CompositeDisposable disposable = new CompositeDisposable();
    private static final String startString = "Promotion";
    /**
     * Null means no host is allowed, which is set on config error or missing config. An empty list
     * means every host is allowed.
     */
    private List<String> mWhiteList = new ArrayList<>();
    /**
     * Set just before a post-login reload so doUpdateVisitedHistory wipes the history once that
     * load is recorded.
     */
    private boolean needClearHistory;
    /**
     * Written on the UI thread when a page starts and read by getTMUser on the WebView's bridge
     * thread, hence volatile.
     */
    private volatile boolean mPageWhite;


    private String latitude;
    private String longitude;
    private AMapLocationClient mLocationClient;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //调用初始化方法
        TmDevkit.init(this);
        setContentView(R.layout.qr_activity_qr);
        initToolBar();
        webContainer = findViewById(R.id.container);
        tvContent = findViewById(R.id.tv_content);
        getConfig();
        //权限请求
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits one combined result, so the scanner opens only when all four are
        // granted. On denial the screen stays open with nothing scanned.
        Disposable subscribe = rxPermissions.request(permissiont[0], permissiont[1], permissiont[2], permissiont[3]).subscribe(granted -> {
            if (granted) {
                initLocation();
                new IntentIntegrator(this).setOrientationLocked(true).setCaptureActivity(QRScannerActivity.class).initiateScan();
            } else {
                Toast.makeText(this, "请开启必要的权限", Toast.LENGTH_SHORT).show();
            }
        });
        disposable.add(subscribe);

        TMLoginManager.registerLoginChangeListener(onLoginListener);
        AndroidBug5497Workaround.assistActivity(this);

    }

    private void initLocation() {
        // Error code 0 is treated as success. Any failure leaves both coordinates empty, which
        // makes addSign refuse to send.
        AMapLocationListener aMapLocationListener = location -> {
            if (location != null && location.getErrorCode() == 0) {
                longitude = String.valueOf(location.getLongitude());
                latitude = String.valueOf(location.getLatitude());

            } else {
                longitude = "";
                latitude = "";
            }
        };
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // A single fix is taken, so the coordinates are those from around scan start and are not
        // refreshed later.
        mLocationOption.setOnceLocation(true);
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(aMapLocationListener);
        mLocationClient.setLocationOption(mLocationOption);
        // Stopping first resets any request already running on this client before the new one
        // starts.
        mLocationClient.stopLocation();
        mLocationClient.startLocation();

    }

    private void initToolBar() {
        TMStatusBarUtil.translucentStatusBar(this, true);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }


        TextView backView = findViewById(R.id.back);
        backView.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });

        tvTitle = findViewById(R.id.dc_title_tv);

        try {
            // Color.parseColor throws on a malformed string, so the try block keeps a bad stored
            // color from breaking screen setup.
            String colorString = TMSharedPUtil.getTMTitleTextColor(getApplicationContext());
            if (colorString != null) {
                int color = Color.parseColor(colorString);
                tvTitle.setTextColor(color);
                backView.setTextColor(color);
                Drawable drawable = getResources().getDrawable(R.mipmap.qr_back_img);

                drawable.setTint(color);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //此为必须代码，否则无法显示
                backView.setCompoundDrawablePadding(CommonUtils.dp2px(this, 2));
                // setCompoundDrawables uses the drawable's bounds as they are, which is why they
                // are set just above.
                backView.setCompoundDrawables(drawable, null, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        View viewById = findViewById(R.id.toolbar);

        // The status bar is translucent, so the toolbar is made taller by its height and padded on
        // top by the same amount. This keeps the toolbar's content below the status bar.
        int statusBarHeight = (int) CommonUtils.getStatusBarHeight(this);

        ViewGroup.LayoutParams layoutParams = viewById.getLayoutParams();
        layoutParams.height += statusBarHeight;

        viewById.setPadding(0, statusBarHeight, 0, 0);

        viewById.setLayoutParams(layoutParams);

        // Background precedence: stored bitmap first, then stored theme color, otherwise the
        // layout's own background.
        Bitmap bitmap = TMSharedPUtil.getTMTitleBarColor(this);

        if (bitmap != null) {
            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
            viewById.setBackground(drawable);
            return;
        }
        String color = TMSharedPUtil.getTMThemeColor(this);
        if (!TextUtils.isEmpty(color)) {
            viewById.setBackgroundColor(Color.parseColor(color));
            return;
        }


    }

    private void getConfig() {
        // Always sets mConfigLoaded and calls initWeb, on success and on error alike, so a scan
        // that arrived earlier is rendered now. A non-empty server whitelist is appended to the
        // list. An empty one leaves the list empty, which allows every host.
        Disposable disposable1 = Api.getInstance().service.getAppConfig(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(baseResult -> {
            mConfigLoaded = true;
            if (baseResult.data == null || ((AppConfig) baseResult.data).config == null) {
                mWhiteList = null;
            } else {
                if (!((AppConfig) baseResult.data).config.whiteList.isEmpty()) {
                    mWhiteList.addAll(((AppConfig) baseResult.data).config.whiteList);
                }
            }
            initWeb(mContentRes);
        }, throwable -> {
            throwable.printStackTrace();
            mWhiteList = null;
            mConfigLoaded = true;
            initWeb(mContentRes);
        });
        disposable.add(disposable1);
    }

    @Override
    public void onPause() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
    }

    @Override
    protected void onDestroy() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        // Disposing pending requests keeps their callbacks from showing toasts or finishing an
        // already destroyed activity.
        disposable.clear();
        TMLoginManager.unregisterLoginChangeListener(onLoginListener);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Backing out of the scanner closes this screen too.
        if (resultCode == RESULT_CANCELED) {
            finish();
            return;
        }
        // This result code carries the text in the "qr_image_result" extra rather than in the
        // scanner's standard result. The same routing is applied: device registration first, then
        // sign-in URLs, then display.
        if (resultCode == 111111) {
            final String stringExtra = intent.getStringExtra("qr_image_result");
            QAContentResp nmTrack = getNmTrack(stringExtra);
            if (nmTrack != null) {
                String s = new Gson().toJson(nmTrack);
                saveDevice(CommonUtils.encrypt(s));
            } else {
                if (stringExtra.contains("fcstudy/appsign/addSign")) {
                    addSign(stringExtra);
                    return;
                }
                mContentRes = stringExtra;
                initWeb(stringExtra);

            }
        } else {
            // The two-argument parse reads the scanner's standard result. A null content means
            // nothing was scanned, and the screen is then left as it is.
            IntentResult result = IntentIntegrator.parseActivityResult(resultCode, intent);
            if (result.getContents() != null) {
                QAContentResp nmTrack = getNmTrack(result.getContents());
                if (nmTrack != null) {
                    String s = new Gson().toJson(nmTrack);
                    saveDevice(CommonUtils.encrypt(s));
                } else {
                    mContentRes = result.getContents();
                    if (mContentRes.contains("fcstudy/appsign/addSign")) {
                        addSign(mContentRes);
                        return;
                    }
                    initWeb(mContentRes);
                }
            }

        }
    }

    /**
     * Sends the scanned text with the request header and the coordinates from initLocation. If the
     * location fix has not arrived yet or has failed, only a toast is shown. On success the server
     * message is shown and the screen closes. On failure it stays open.
     */
    private void addSign(String s) {
        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
            Disposable disposable1 = Api.getInstance().service.addSign(s, CommonUtils.getHeader(this), longitude, latitude).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(baseResult -> {
                Toast.makeText(this, baseResult.msg, Toast.LENGTH_SHORT).show();
                finish();

            }, throwable -> {
                Toast.makeText(this, "请求失败", Toast.LENGTH_SHORT).show();
                throwable.printStackTrace();
            });
            disposable.add(disposable1);


        } else {
            Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show();
        }
    }

    private TMLoginManager.OnLoginListener onLoginListener = new TMLoginManager.OnLoginListener() {
        @Override
        public void onLogin() {
            if (agentWeb == null) {
                return;
            }
            String url = agentWeb.getWebCreator().getWebView().getUrl();
            if (!TextUtils.isEmpty(url) && isWhite(url)) {
                needClearHistory = true;
                TMUser tmUser = TMSharedPUtil.getTMUser(QRActivity.this);
                String s = url.replace("/undefined", "/" + tmUser.getMember_id());
                if (s.contains("?")) {
                    s += "&fc_token=" + tmUser.getToken();
                } else {
                    s += "?fc_token=" + tmUser.getToken();
                }
                agentWeb.getUrlLoader().loadUrl(s);
            }

        }

        @Override
        public void onLogout() {

        }
    };


    /**
     * Posts the encrypted device JSON. A success shows the server message and closes the screen. A
     * failure shows a toast and leaves it open.
     */
    private void saveDevice(String s) {
        Disposable disposable1 = Api.getInstance().service.saveDevice(s).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(baseResult -> {
            Toast.makeText(this, baseResult.msg, Toast.LENGTH_SHORT).show();
            finish();
        }, throwable -> {
            throwable.printStackTrace();
            Toast.makeText(this, "网络请求失败", Toast.LENGTH_SHORT).show();
        });
        disposable.add(disposable1);

    }

    /**
     * Matches text that starts with "Promotion" and splits into exactly four parts on "~". For
     * example, "Promotion~x~hello~A1" gives message "hello" and code "A1". The second part is
     * ignored. Time is stored in seconds. Any other text returns null.
     */
    private QAContentResp getNmTrack(String data) {
        if (data.length() > startString.length()) {
            String substring = data.substring(0, startString.length());
            String[] split = data.split("~");
            if (startString.equals(substring) && split.length == 4) {
                QAContentResp entity = new QAContentResp();
                entity.setTime(System.currentTimeMillis() / 1000);
                entity.setDevice_id(CommonUtils.getDeviceId());
                entity.setDevice_type("Android");
                entity.setDevice_system_version(Build.VERSION.RELEASE);
                entity.setApp_identifier(CommonUtils.getPackageName(this));
                entity.setApp_name(CommonUtils.getAppName(this));
                entity.setApp_version(CommonUtils.getVersionName(this));
                entity.setPromotion_msg(split[2]);
                entity.setPromotion_code(split[3]);
                return entity;
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Web history is consumed first. The activity closes only when there is no page or nothing
        // to go back to.
        if (agentWeb == null || !agentWeb.back()) {
            super.onBackPressed();
        }
    }

    /**
     * Called from both the scan and the config callbacks. It does work only on the second of them,
     * because it needs a non-null content and a loaded config. Text without "http" is shown as
     * plain text. A URL builds the web view once and only if whitelisted. After that, later URLs
     * leave the existing page unchanged.
     */
    private void initWeb(String content) {
        if (content == null) {
            return;
        }
        if (!mConfigLoaded) {
            return;
        }
        boolean show = true;
        if (!TextUtils.isEmpty(content) && (content.contains("http") || content.contains("https"))) {
            show = false;
        }
        if (show) {
            tvTitle.setText(R.string.qr_title_res);
            tvContent.setText(content);
        } else {
            if (agentWeb == null) {
                //检查是否在白名单中
                if (!isWhite(content)) {
                    tvTitle.setText(R.string.qr_title_res);
                    tvContent.setText("暂不支持");
                    return;
                }
                agentWeb = AgentWeb.with(this)
                        .setAgentWebParent(webContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                        .useDefaultIndicator()
                        .setWebViewClient(mWebViewClient)
                        .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                        .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                        .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                        .createAgentWeb()
                        .ready()
                        .go(content);
                WebSettings webSettings = agentWeb.getAgentWebSettings().getWebSettings();
                //页面缩放至适应屏幕宽度
                webSettings.setLoadWithOverviewMode(true);
                // 设置支持缩放
                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setUseWideViewPort(true);
                webSettings.setDisplayZoomControls(false);
                webSettings.setTextZoom(100);
                // Registers the bridge under the JavaScript name "tmObj". Pages reach the methods
                // of AndroidInterface through it.
                agentWeb.getJsInterfaceHolder().addJavaObject("tmObj", new AndroidInterface(QRActivity.this));
            }
        }
    }

    /**
     * Matches the host exactly or as a subdomain. An allowed "example.com" accepts "m.example.com"
     * but not "myexample.com", because a dot is required before the suffix. Text without a
     * parseable host is rejected unless the list is empty.
     */
    private boolean isWhite(String content) {
        if (mWhiteList == null) {
            return false;
        }
        if (mWhiteList.isEmpty()) {
            return true;
        }
        String host = Uri.parse(content.trim()).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        for (String s : mWhiteList) {
            String allowed = whiteListHost(s);
            if (allowed != null && (host.equals(allowed) || host.endsWith("." + allowed))) {
                return true;
            }
        }
        return false;

    }

    private static String whiteListHost(String entry) {
        if (TextUtils.isEmpty(entry)) {
            return null;
        }
        String value = entry.trim();
        while (value.startsWith(".")) {
            value = value.substring(1);
        }
        String host = Uri.parse(value.contains("://") ? value : "http://" + value).getHost();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        return host.toLowerCase(Locale.ROOT);
    }

    private TmHttpsWebViewClient mWebViewClient = new TmHttpsWebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Recomputed for every page start, so the bridge's user-data access follows the page
            // currently loading.
            mPageWhite = url != null && isWhite(url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            if (needClearHistory) {
                needClearHistory = false;
                view.clearHistory();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The toolbar title follows the page title. An empty title leaves the previous text in
            // place.
            super.onPageFinished(view, url);
            String title = view.getTitle();
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }
        }
    };

    /**
     * Methods exposed to page JavaScript. They run on the WebView's bridge thread, not the UI
     * thread.
     */
    private class AndroidInterface {
        private Context context;

        AndroidInterface(Context context) {
            this.context = context;
        }

        /**
         * 获取用户信息，以JSON返回
         */
        @JavascriptInterface
        public String getTMUser() {
            // User JSON is returned only while the current page is whitelisted. Otherwise, or when
            // no user is stored, an empty string is returned.
            if (context != null && mPageWhite) {
                TMUser tmUser = TMSharedPUtil.getTMUser(context);
                if (tmUser != null) {
                    return new Gson().toJson(tmUser);
                }
            }
            return "";
        }

        /**
         * 程序内部跳转到登录页
         */
        @JavascriptInterface
        public void goToLogin() {
            if (context != null) {
                // Opens the login screen through an implicit intent whose action is this package's
                // name plus ".usercenter.login".
                String authority = context.getPackageName() + ".usercenter.login";
                Intent intent = new Intent(authority);
                context.startActivity(intent);
            }
        }

        /**
         * 跳转到图集页面
         */
        @JavascriptInterface
        public void imagesDetailCallback(int infoId, int appId) {
            // A zero id is rejected with a toast, and navigation is skipped.
            if (infoId != 0) {
                if (context != null) {
                    NavigateUtils.navigate2Pic(context, infoId, appId);
                }
            } else {
                Toast.makeText(context, "参数错误", Toast.LENGTH_SHORT).show();
            }
        }


        @JavascriptInterface
        public void videoDetailCallback(int videoId) {
            // Same zero-id rule as imagesDetailCallback, for video.
            if (videoId != 0) {
                if (context != null) {
                    NavigateUtils.navigate2Video(context, videoId);
                }
            } else {
                Toast.makeText(context, "参数错误", Toast.LENGTH_SHORT).show();
            }
        }

        @JavascriptInterface
        public void informationCallback(String infoInfo) {
            // Only logs the payload. The same holds for outlinkCallback and livenewsCallback.
            Log.e("TAGTAG", infoInfo);
        }


        @JavascriptInterface
        public void outlinkCallback(String outlinkInfo) {
            Log.e("TAGTAG", outlinkInfo);
        }


        /**
         * 直播新闻
         */
        @JavascriptInterface
        public void livenewsCallback(String id) {
            Log.e("TAGTAG", id);
        }

    }
}
