/*
 * Runs the app's launch screen: it blocks until the user agreement is accepted and the signature
 * check passes, then, once the main thread is idle, applies the stored base config (server domain,
 * SSL) and starts several independent network requests. The remote app config and the splash ad
 * config each set a flag (isLoaded, isLoadedStartConfig), and checkLoaded waits for both before it
 * either runs the countdown or jumps to the main navigation screen. Both configs are cached in
 * SharedPreferences keyed by the installed version name. Ads can be a single image, a rotating
 * banner or a looping video, and goNextPage and destroyResource share the teardown of timers,
 * banner and MediaPlayer. initConfigCache must run before initData, because that sets mVersionName
 * and the two cache preference objects that the later steps read.
 */
package com.pelnelix.ventures.dmdrojtnoy;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.activity.popup.ActivityPopupLoader;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMBaseConfig;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.dmdrojtnoy.app.GetConfigService;
import com.pelnelix.ventures.dmdrojtnoy.app.SystemUtil;
import com.pelnelix.ventures.dmdrojtnoy.app.TMApp;
import com.pelnelix.ventures.dmdrojtnoy.server.OkHttpTest;
import com.pelnelix.ventures.dmdrojtnoy.server.TMAppAjaxModel;
import com.pelnelix.ventures.dmdrojtnoy.server.impl.TMAppAjaxModelImpl;
import com.pelnelix.ventures.dmdrojtnoy.server.impl.TMAppAjaxModelImplMonitor;
import com.pelnelix.ventures.dmdrojtnoy.utils.UtilHelper;
import com.pelnelix.ventures.event.TMDataStatisticsEvent;
import com.pelnelix.ventures.inf.SSLHelper;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.navigation.TopNavigationActivity;
import com.pelnelix.ventures.navigation.UserProtocolActivity;
import com.pelnelix.ventures.navigation.bean.BottomNavigationBean;
import com.pelnelix.ventures.navigation.bean.UpdateInfo;
import com.pelnelix.ventures.navigation.bean.UpdateInformation;
import com.pelnelix.ventures.navigation.service.GetUserCenterConfigService;
import com.pelnelix.ventures.navigation.util.SharePU;
import com.pelnelix.ventures.navigation.util.SignCheck;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMAndroid;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.UserCenterActivity;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.utils.download.FileUtils;
import com.pelnelix.ventures.widget.CountDownProgressView;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoaderInterface;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdkx5.YouZanSDKX5Adapter;
import com.youzan.androidsdkx5.YouzanPreloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SurfaceHolder.Callback only so the video ad's SurfaceView can hand its surface to
 * mMediaPlayer once it is created; the holder callback is registered in initStartConfigNew when
 * the ad type is video.
 */
public class SplashActivity extends AppCompatActivity implements SurfaceHolder.Callback{


    private static final String TAG = "LauncherActivity";

    /**
     * JSON keys read from a push-notification payload in handleOpenClick; KEY_WHICH_PUSH_SDK holds
     * the numeric channel code that getPushSDKName turns into a name.
     */
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";
    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_TITLE = "n_title";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";

    private Context mContext;
    /**
     * Read by SaveMapTarget: while this is empty, a downloaded launch image is also shown in
     * mSecondLauncherIv.
     */
    private String launchUrl = "";
    /**
     * Click target of the splash ad. clickSplash returns at once while it is empty, so an ad with
     * no configured url cannot be tapped through. Relative urls from the server are prefixed with
     * TMServerConfig.BASE_URL before being stored here.
     */
    private String launchAdvertisingLinksAndroid = "";
    private String launchAdvertisingTitleAndroid = "";
    private String launchAdvertisingName = "";

    /**
     * Raw JSON text of the base config, taken from preferences or, if none is stored, from the
     * bundled asset; saveSasConfig, getConfigFromNet and goPacConfig parse it again each time they
     * need it.
     */
    private String baseConfig = "";
    private String update_url = "";
    private String version = "";
    /**
     * Installed versionName, used as the key in both config caches, so upgrading the app makes the
     * old cached entries unreachable and forces a fresh fetch.
     */
    private String mVersionName = "";

    private ImageLoadTarget mImageLoadTarget;

    //广告显示时长
    private int advDuration = 3;
    private Gson gson = new Gson();

    /**
     * Preference keys and file names: SPF_LAUNCH_URL and SPF_START_ID live in the "tm_sp" file,
     * while CONFIG_CACHE and START_CONFIG_CACHE are separate files that map a version name to the
     * raw config JSON.
     */
    private static final String SPF_LAUNCH_URL = "launch_url";
    private static final String SPF_START_ID = "start_id";
    private final String CONFIG_CACHE = "CONFIG_CACHE";
    private final String START_CONFIG_CACHE = "START_CONFIG_CACHE";
    SharedPreferences spConfigCache;
    SharedPreferences spStartConfigCache;

    /**
     * Gate for onLoadResumeData: nothing beyond the layout runs until this is true, either from a
     * stored agreement in onCreate or from a RESULT_OK from the protocol screen.
     */
    private boolean isAgreeUserProtocol = false;
    /**
     * Chooses TopNavigationActivity in jumpToMain when true, otherwise BottomNavigationActivity.
     */
    private boolean isTop = false;

    private boolean isShowErrorDialog = false;
    /**
     * Both must be true before checkLoaded moves on: isLoaded is set once the app config has been
     * applied, and isLoadedStartConfig once the splash ad config has been handled or skipped.
     */
    private Boolean isLoaded = false;
    private Boolean isLoadedStartConfig = false;
    /**
     * Set once the title bar has a value, either a scaled image saved by ImageLoadTarget or a
     * cleared colour when the config names no header background.
     */
    private Boolean isLoadedTitleImage = false;
    private boolean isForce = false;
    /**
     * Attempt counters for the two fetch paths. Requests are sent while the count is below 4, so
     * each path gets at most three tries before falling back.
     */
    private int getConfigTimes;
    private int getStartConfigTimes;
    /**
     * Request code that ties the result from UserProtocolActivity to onActivityResult.
     */
    private final static int REQUEST_USER_PROTOCOL = 4615;

    private CountDownProgressView mCountDownProgressView;
    CountDownTimer timer;
    private AlertDialog updateDialog;

    //倒计时部分
    private TextView tvSecond;
    private LinearLayout ll_count_down;
    private TextView tvSkip;
    private TextView tvad2;
    private TextView tvad1;
    private TextView tvad3;
    private LinearLayout llad2;
    private Banner banner;
    private RelativeLayout rlVideoView;
    private SurfaceView videoView;
    private RelativeLayout mParent;
    private MediaPlayer mMediaPlayer;
    private SurfaceHolder holder;
    private boolean videoVoiceOff = true;
    private ImageView videoViewVoiceIv;
    private ImageView mSecondLauncherIv;
    /**
     * Ad display switches set from the start config: showSkip makes the countdown area act as a
     * skip button, showSecond shows the remaining seconds, show_video_label starts the video
     * muted, and showSplash decides whether checkLoaded runs the countdown at all.
     */
    private boolean showSkip = true;
    private boolean showSecond = true;
    boolean show_video_label = true;
    private boolean showSplash = true;
    /**
     * 计时器
     */
    Timer newTimer;
    /**
     * Counts passes through onLoadResumeData after the gates succeed; values above 1 return early,
     * so initData is queued once per activity instance even though onResume runs many times.
     */
    private int resumeTime = 0;


    /**
     * Receives the remaining seconds as msg.what from the countdown TimerTask, which runs on a
     * background thread, and updates tvSecond on the main thread. A value of 0 clears pending
     * messages and leaves the screen. The same handler also posts the delayed checkLoaded in
     * getStartConfig.
     */
    @SuppressLint("HandlerLeak")
    private final Handler timerHandler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tvSecond.setText(String.valueOf(msg.what));
            if (msg.what == 0) {
                timerHandler.removeCallbacksAndMessages(null);
                goNextPage();
            }
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mContext = this;

        newTimer = new Timer();
        initView();
        initConfigCache();
        if (!TMSharedPUtil.getTMAgreeAgreement(this)) {
            //跳转到协议页面
            jumpToUserProtocol();
        } else {
            isAgreeUserProtocol = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        onLoadResumeData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_USER_PROTOCOL) {
                isAgreeUserProtocol = true;
                TMSharedPUtil.saveTMAgreeAgreement(this, true);
                //初始化第三方及相关内容
                ((TMApp) getApplication()).initThirdSdk();
                initConfigCache();
                onLoadResumeData();

            }
        }
    }

    /**
     * Starts the real startup work once per activity, after the two gates. A failed signature
     * check has already shown the blocking dialog, so returning leaves the user on that dialog.
     */
    private void onLoadResumeData() {

        if (!isAgreeUserProtocol) {
            return;
        }
        boolean sign_result = checkSign();
        if (!sign_result) {
            return;
        }
        // Example: first resume after agreement raises resumeTime to 1 and continues; the next
        // resume raises it to 2, and the check returns early.
        resumeTime++;
        if (resumeTime > 1)  return;
        TMLog.i("xxx", "0");
        //主线程空闲时再做初始化
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public boolean queueIdle() {
                initData();
                return false;
            }
        });

    }


    /**
     * Finds every view and wires the clicks: the image ad and the video open the ad link through
     * clickSplash, the speaker icon toggles sound, and the countdown area skips ahead when
     * skipping is enabled.
     */
    private void initView() {
        mCountDownProgressView = findViewById(R.id.countdownProgressView);
        mSecondLauncherIv = findViewById(R.id.second_launcher_iv);

        mSecondLauncherIv.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            clickSplash();
        });
        ll_count_down = findViewById(R.id.ll_count_down);
        tvSecond = findViewById(R.id.tv_second);
        tvSkip = findViewById(R.id.tv_skip);
        tvad1 = findViewById(R.id.tvad1);
        tvad2 = findViewById(R.id.tvad2);
        tvad3 = findViewById(R.id.tvad3);
        llad2 = findViewById(R.id.llad2);
        banner = findViewById(R.id.splash_ad_banner);
        rlVideoView = findViewById(R.id.rlVideoView);
        videoView = findViewById(R.id.videoView);
        mParent = findViewById(R.id.test_parent_play);
        videoViewVoiceIv = findViewById(R.id.videoViewVoiceIv);
        videoViewVoiceIv.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // videoVoiceOff true means the video is currently muted, so a tap turns volume to full
            // and switches the icon; the flag is flipped after either branch.
            if (videoVoiceOff) {
                videoViewVoiceIv.setImageResource(R.drawable.ic_splash_voice_on);
                mMediaPlayer.setVolume(1.f, 1.f);
            } else {
                videoViewVoiceIv.setImageResource(R.drawable.ic_splash_voice_off);
                mMediaPlayer.setVolume(0, 0);
            }
            videoVoiceOff = !videoVoiceOff;
        });
        videoView.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            clickSplash();
        });
        ll_count_down.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            // isFastClick drops rapid repeat taps so one skip does not trigger goNextPage twice.
            if (UtilHelper.isFastClick()) return;
            if (showSkip) {
                goNextPage();
            }
        });
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    private void initData() {
        handleOpenClick();
        handleScheme();
        TMConstant.logo = R.mipmap.ic_logo;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            View decorView = w.getDecorView();
            // Replaces the top system inset with 0 while keeping left, right and bottom, so the
            // layout extends under the status bar and the ad image can fill the top of the screen.
            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                    insets = view.onApplyWindowInsets(insets);
                    return insets.replaceSystemWindowInsets(
                            insets.getSystemWindowInsetLeft(),
                            0,
                            insets.getSystemWindowInsetRight(),
                            insets.getSystemWindowInsetBottom());
                }
            });
            ViewCompat.requestApplyInsets(decorView);
            w.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        }


        TMBaseConfig config = TMSharedPUtil.getTMBaseConfig(this);

        if (config != null) {

            try {
                // The "domain" preference may hold JSON with url and hasUsed. The stored url
                // replaces the config domain only when hasUsed is present and false; a missing
                // flag or true keeps config.getDomain(). goNextPage clears this file, so an
                // override applies to one launch.
                SharedPreferences sp = mContext.getSharedPreferences("domain", MODE_PRIVATE);
                if (sp.getString("domain", "").equals("")) {
                    TMServerConfig.BASE_URL = config.getDomain();
                    TMLog.i("xxx", "5");

                } else {
                    TMLog.i("xxx", "6");
                    Gson gson = new Gson();
                    String cur_domain = sp.getString("domain", "");
                    TMLog.i("xxx", cur_domain);
                    JsonObject domainJson = gson.fromJson(cur_domain, JsonObject.class);
                    if (domainJson.get("hasUsed") == null || domainJson.get("hasUsed").getAsBoolean()) {
                        TMServerConfig.BASE_URL = config.getDomain();
                        TMLog.i("xxx", "8");
                    } else {
                        TMServerConfig.BASE_URL = domainJson.get("url").getAsString();
                        TMLog.i("xxx", "7");
                        TMLog.setDebug(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                TMServerConfig.BASE_URL = config.getDomain();
                TMLog.i("xxx", "9");
            }
            // When the base config asks for SSL, Glide's GlideUrl loader is swapped for one backed
            // by OkHttpTest's client so image downloads use the same client setup as the API
            // calls.
            SSLHelper.needSSL = config.isNeedSSL();
            SSLHelper.KEY_STORE_PASSWORD = config.getSslPassword();
            if (SSLHelper.needSSL) {
                Glide.get(getApplicationContext())
                        .getRegistry()
                        .replace(GlideUrl.class, InputStream.class,
                                new OkHttpUrlLoader.Factory(OkHttpTest.getOkHttpClient(getApplicationContext())));
            }
            // Starts, in order, the user-center config service, the popup requests, the logo save,
            // the update check, the app config and the splash ad config. The network calls answer
            // asynchronously, so their callbacks can arrive in any order; only getConfig and
            // getStartConfig feed checkLoaded.
            getAppPlaster();
            //获取弹窗列表
            getPopupList();
            //存放Logo到本地
            saveLogo();

            //检查版本更新
            checkClientUpdate();
            //获取远端config
            getConfig(config.getConfigFile());

            //获取启动页配置
            getStartConfig();

        }
    }

    /**
     * 启动用户中心配置服务
     */
    private void getAppPlaster() {
        // Delegates fetching the user-center configuration to GetUserCenterConfigService so it can
        // continue after this screen finishes.
        startService(new Intent(this, GetUserCenterConfigService.class));
    }

    /**
     * Opens the ad link in SplashWebActivity. The progress view and both timers are stopped first
     * so the countdown cannot also reach 0 and call goNextPage while the web page opens. finish()
     * then leads to onDestroy, which releases the rest.
     */
    private void clickSplash() {
        if (launchAdvertisingLinksAndroid.isEmpty()) {
            return;

        }
        mCountDownProgressView.stop();
        if (timer != null) {
            timer.cancel();
        }
        if (newTimer != null) {

            newTimer.cancel();
        }
        Intent intent = new Intent(this, SplashWebActivity.class);
        intent.putExtra("launchAdvertisingLinksAndroid", launchAdvertisingLinksAndroid);
        intent.putExtra("launchAdvertisingTitleAndroid", launchAdvertisingTitleAndroid);
        intent.putExtra("launchAdvertisingName", launchAdvertisingName);
        startActivity(intent);
        finish();
    }

    /**
     * Prefers the base config saved in preferences and falls back to the bundled asset on first
     * run, then stores its "sas" value for checkSign. When the protocol is accepted this runs a
     * second time, re-reading the same sources.
     */
    private void initConfigCache() {

        String cache = TMSharedPUtil.getTMBaseConfigString(this);

        if (TextUtils.isEmpty(cache)) {
            initConfigCacheFromAssets();
        } else {
            baseConfig = cache;
        }
        saveSasConfig();


        try {
            // A missing package only logs; mVersionName then stays empty and the caches are keyed
            // by the empty string.
            PackageInfo info = mContext.getApplicationContext().getPackageManager().getPackageInfo(mContext.getPackageName(), 0);

            mVersionName = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {

            TMLog.e("version", e.getMessage());

        }
        spConfigCache = getSharedPreferences(CONFIG_CACHE, MODE_PRIVATE);
        spStartConfigCache = getSharedPreferences(START_CONFIG_CACHE, MODE_PRIVATE);

    }

    /**
     * Reads TMBaseConfig.geojson from the assets into baseConfig as UTF-8. The buffer is sized by
     * available() and filled with a single read; any failure is printed and leaves baseConfig
     * unchanged.
     */
    private void initConfigCacheFromAssets() {
        try {

            InputStream is = getAssets().open("TMBaseConfig.geojson");

            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            // Convert the buffer into a string.
            baseConfig = new String(buffer, "utf-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the base config's "sas" field, upper-cased, into the "sas" preference file. checkSign
     * reads it on every resume; without the field nothing is written and earlier stored values
     * stay.
     */
    private void saveSasConfig() {

        if (TextUtils.isEmpty(baseConfig)) return;

        JsonObject jsonObject = gson.fromJson(baseConfig, JsonObject.class);

        if (jsonObject.has("sas")) {

            String sas = jsonObject.get("sas").getAsString();

            SharedPreferences sharedPreferences = getSharedPreferences("sas", MODE_PRIVATE);

            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putString("sas", sas.toUpperCase());

            editor.apply();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyResource();
    }

    /**
     * Releases everything that could keep running after the screen leaves: the update dialog, both
     * timers, the banner's auto-play, the MediaPlayer and any queued countdown messages. Removing
     * the handler messages stops a late 0 from calling goNextPage after this screen has already
     * navigated away.
     */
    private void destroyResource() {
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (newTimer != null) {

            newTimer.cancel();
        }
        if (banner != null) {
            banner.stopAutoPlay();
            banner.releaseBanner();
        }
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        timerHandler.removeCallbacksAndMessages(null);
    }

    //倒计时部分
    @SuppressLint("SetTextI18n")
    private void showCountDownProgressView() {
        if (showSecond || showSkip) {
            ll_count_down.setVisibility(View.VISIBLE);
            tvSecond.setText("" + advDuration);
            TMLog.i("CountDownTimer", "" + advDuration);
        }
        TimerTask task = new TimerTask() {
            @Override
            @SuppressLint("SetTextI18n")
            public void run() {

                TMLog.i("CountDownTimer", "" + advDuration);

                timerHandler.sendEmptyMessage(advDuration);
                if (advDuration <= 0) {
                    newTimer.cancel();
                }
                advDuration--;
            }
        };
        newTimer.schedule(task, 0, 1000);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void getConfig(String configFileName) {
        if (!TextUtils.isEmpty(spConfigCache.getString(mVersionName, ""))) {
            String mconfig = spConfigCache.getString(mVersionName, "");
            TMLog.i("loginter", "initConfig: config走缓存" + mconfig);
            initConfig(mconfig);

            //这里获取最新的config
            Intent i = new Intent(this, GetConfigService.class);
            startService(i);
        } else {
            getConfigFromNet(configFileName);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void getConfigFromNet(String file_name) {
        getConfigTimes++;
        if (getConfigTimes < 4) {
            JsonObject configJson = new JsonObject();
            configJson.addProperty("file_name", file_name);
            TMAppAjaxModel model = TMAppAjaxModelImpl.getInstance(this);
            model.getConfig(configJson.toString(), new RxStringCallback() {
                @Override
                public void onNext(Object tag, String result) {
                    // An empty body or an empty JSON array counts as a failure and retries. The
                    // nested call increments the counter first, so the check below sees 3 right
                    // after the second empty reply has launched the third request, and the error
                    // report is uploaded then.
                    if (result.equals("[]") || result.equals("[ ]") || TextUtils.isEmpty(result)) {
                        getConfigFromNet(file_name);
                        if (getConfigTimes == 3) {
                            uploadError(gson.toJson(configJson), result);
                        }
                    } else {
                        File file = new File(getFilesDir(), "config.json");
                        if (file.exists()) {
                            file.deleteOnExit();
                        }

                        try {
                            // The raw reply is written to config.json in app-private storage
                            // before validation, replacing any earlier content.
                            FileOutputStream fos = openFileOutput("config.json", MODE_PRIVATE);
                            fos.write(result.getBytes());
                            fos.close();
                            Gson gson = new Gson();
                            JsonObject jsonObject = gson.fromJson(result, JsonObject.class);
                            JsonObject config = jsonObject.getAsJsonObject("config");
                            // A reply must contain both "config" and "content"; otherwise it goes
                            // through onError, which retries or, on the third attempt, switches to
                            // the packaged config.
                            if (!jsonObject.has("config") || !jsonObject.has("content")) {
                                onError(null, new Throwable(result));
                                return;
                            }
                            //保存config
                            SharedPreferences.Editor editor = spConfigCache.edit();

                            editor.putString(mVersionName, result);

                            editor.apply();

                            TMLog.i("loginter", "onNext: 保存了config1");
                            String navBar = "";
                            // extendParam is a JSON string nested inside config. Its
                            // headBackground can be an image url or a colour. A url is loaded into
                            // ImageLoadTarget sized screen width by ceil(68dp × density), for
                            // example 204 px at density 3. Otherwise the value is saved as the
                            // title bar colour.
                            if (config.has("extendParam") && !TextUtils.isEmpty(config.get("extendParam").getAsString())) {
                                JsonObject options = gson.fromJson(config.get("extendParam").getAsString(), JsonObject.class);
                                if (options != null && options.has("headBackground") && !TextUtils.isEmpty(options.get("headBackground").getAsString())) {
                                    navBar = options.get("headBackground").getAsString();
                                }
                            }
                            if (!TextUtils.isEmpty(navBar)) {
                                //保存navBar信息
                                if (navBar.startsWith("http")) {
                                    DisplayMetrics dm = getResources().getDisplayMetrics();
                                    int width = dm.widthPixels;
                                    float heightDp = 68.0F;
                                    int height = (int) Math.ceil(heightDp * (mContext.getResources().getDisplayMetrics().density));
                                    mImageLoadTarget = new ImageLoadTarget(width, height);
                                    Glide.with(mContext)
                                            .load(navBar)
                                            .into(mImageLoadTarget);

                                } else {
                                    TMSharedPUtil.saveTMTitleBarRgbColor(mContext, navBar);
                                }

                            } else if (jsonObject.has("nav_img")) {
                                String imageUrl = jsonObject.get("nav_img").getAsString();
                                DisplayMetrics dm = getResources().getDisplayMetrics();
                                int width = dm.widthPixels;
                                float heightDp = 68.0F;
                                int height = (int) Math.ceil(heightDp * (mContext.getResources().getDisplayMetrics().density));
                                mImageLoadTarget = new ImageLoadTarget(width, height);
                                Glide.with(mContext)
                                        .load(imageUrl)
                                        .into(mImageLoadTarget);
                            } else {
                                TMSharedPUtil.saveTMTitleBarColor(mContext, null);
                                isLoadedTitleImage = true;
                            }
                            //保存主题色
                            if (config.has("themeColor")) {
                                // Colours arrive without a leading hash, so "#" is prepended; for
                                // example ff6600 is saved as #ff6600.
                                String themeColor = "#".concat(config.get("themeColor").getAsString());
                                TMSharedPUtil.saveTMThemeColor(SplashActivity.this, themeColor);
                                TMLog.i("colorconfig", "themeColor: " + themeColor);
                            }
                            //保存导航栏文字颜色
                            if (config.has("navBarTextColor")) {
                                String textColor = "#".concat(config.get("navBarTextColor").getAsString());
                                TMSharedPUtil.saveTMTitleTextColor(SplashActivity.this, textColor);
                                TMLog.i("colorconfig", "navBarTextColor: " + textColor);
                            }
                            //保存状态栏文字颜色
                            if (config.has("topStateType")) {
                                // topStateType 2 selects black status bar text; any other value
                                // selects white. initStatusBarTextColor below can still switch it
                                // to black.
                                int topStateType = config.get("topStateType").getAsInt();
                                if (topStateType == 2) {
                                    TMSharedPUtil.saveTMStatusBarTextColor(SplashActivity.this, "#000000");
                                } else {
                                    TMSharedPUtil.saveTMStatusBarTextColor(SplashActivity.this, "#ffffff");
                                }
                                TMLog.i("topStateType", "topStateType: " + topStateType);
                            }
                            //保存加密开关
                            if (config.has("isSupportedEncryption")) {
                                // Sets the process-wide encryption switch that TMEncryptBean
                                // exposes as a static field, so it affects requests made after
                                // this point.
                                TMEncryptBean.encrypt = config.get("isSupportedEncryption").getAsBoolean();
                            }

                            initStatusBarTextColor(jsonObject);

                            //保存app名称
                            SharedPreferences shared = getSharedPreferences("app_name", MODE_PRIVATE);
                            SharedPreferences.Editor app_name = shared.edit();
                            if (jsonObject.has("APP_NAME")) {
                                String mAppName = jsonObject.get("APP_NAME").getAsString();
                                if (!TextUtils.isEmpty(mAppName)) {
                                    app_name.putString("app_name", mAppName);
                                    TMLog.i("appname读取", "onNext: " + mAppName);
                                }
                                app_name.apply();
                            }
                            //保存有赞内容
                            if (jsonObject.has("youzan_info")) {
                                SharedPreferences sp = getSharedPreferences("youzan", MODE_PRIVATE);
                                SharedPreferences.Editor editor1 = sp.edit();
                                JsonObject youzan_info = jsonObject.get("youzan_info").getAsJsonObject();
                                if (youzan_info.get("client_id") != null && !TextUtils.isEmpty(youzan_info.get("client_id").getAsString())) {
                                    editor1.putString("client_id", youzan_info.get("client_id").getAsString());
                                    YouzanSDK.init(SplashActivity.this, youzan_info.get("client_id").getAsString(), new YouZanSDKX5Adapter());
                                } else {
                                    //有赞没配置的时候保存默认参数
                                    final String client_id = "YOUR_YOUZAN_CLIENT_ID";
                                    final String youzan_shop = "https://www.youzan.com/";
                                    editor1.putString("client_id", client_id);
                                    YouzanSDK.init(SplashActivity.this, client_id, new YouZanSDKX5Adapter());
                                    editor1.putString("youzan_shop", youzan_shop);
                                }
                                if (youzan_info.get("youzan_shop") != null && !TextUtils.isEmpty(youzan_info.get("youzan_shop").getAsString())) {
                                    YouzanPreloader.preloadHtml(SplashActivity.this, youzan_info.get("youzan_shop").getAsString());
                                    editor1.putString("youzan_shop", youzan_info.get("youzan_shop").getAsString());
                                }
                                editor1.apply();
                            } else {

                                //保存默认参数
                                SharedPreferences sp = getSharedPreferences("youzan", MODE_PRIVATE);
                                SharedPreferences.Editor editor1 = sp.edit();
                                final String client_id = "YOUR_YOUZAN_CLIENT_ID";
                                final String youzan_shop = "https://www.youzan.com/";
                                editor1.putString("client_id", client_id);
                                YouzanSDK.init(SplashActivity.this, client_id, new YouZanSDKX5Adapter());
                                editor1.putString("youzan_shop", youzan_shop);
                                editor1.apply();
                            }

                            // The config is fully applied, so this half of the gate is open;
                            // checkLoaded proceeds only if the start config is also done.
                            isLoaded = true;
                            checkLoaded();

                        } catch (Exception e) {
                            e.printStackTrace();
                            onError(null, e);
                        }
                    }
                }

                @Override
                public void onError(Object tag, Throwable e) {
                    if (getConfigTimes == 3) {
                        TMLog.i("loginter", "getConfigFromNet onError直接: " + e.getMessage());
                        uploadError(gson.toJson(configJson), e.getMessage());
                        goPacConfig();
                    } else {
                        getConfigFromNet(file_name);
                    }
                }

                @Override
                public void onCancel(Object tag, Throwable e) {

                }
            });
        } else {
            //多次请求失败时使用打包配置
            if (!TextUtils.isEmpty(baseConfig)) {
                JsonObject json_from_local = gson.fromJson(baseConfig, JsonObject.class);
                if (json_from_local.has("local_config")) {
                    //保存到sp里
                    TMSharedPUtil.saveTMBaseConfig(this, baseConfig);
                    TMLog.i("loginter", "initConfig: config走打包配置");
                    String config_in_pack = SystemUtil.decodeToString(json_from_local.get("local_config").getAsString());
                    //保存到本地
                    File file = new File(getFilesDir(), "config.json");
                    if (file.exists()) {
                        file.deleteOnExit();
                    }
                    try {
                        FileOutputStream fos = openFileOutput("config.json", MODE_PRIVATE);
                        fos.write(config_in_pack.getBytes());
                        fos.close();
                    } catch (Exception e) {
                    }
                    initConfig(config_in_pack);
                }
            }
        }
    }

    /**
     * Sends two independent requests. The first scans the returned config list for key
     * appPopupRandom and saves its integer value, stopping at the first match. The second asks for
     * up to 100 popups and saves the raw list unless it is empty.
     */
    private void getPopupList() {
        TMUserAjaxModelImpl.getInstance(this).getConfigs(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String result) {
                Gson gson = new Gson();
                JsonObject configJson = gson.fromJson(result, JsonObject.class);
                if (configJson != null && configJson.has("code")) {
                    int code = configJson.get("code").getAsInt();
                    if (200 == code) {
                        if (configJson.has("data")) {
                            JsonObject dataJson = configJson.getAsJsonObject("data");
                            if (dataJson.has("data")) {
                                JsonArray array = dataJson.getAsJsonArray("data");
                                if (array != null && array.size() > 0) {
                                    for (int i = 0; i < array.size(); i++) {
                                        if (array.get(i).getAsJsonObject().get("key").getAsString().equals("appPopupRandom")) {
                                            ActivityPopupLoader.getInstance().savePopupRandom(SplashActivity.this, array.get(i).getAsJsonObject().get("value").getAsInt());
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A reply without "code" is routed to onError, whose body does nothing.
                    onError(null, null);
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {

            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }
        });
        JsonObject param = new JsonObject();
        param.addProperty("size", 100);
        TMUserAjaxModelImpl.getInstance(this).getPopupList(param.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String result) {
                if (!result.equals("[]") && !result.equals("[ ]") && !TextUtils.isEmpty(result)) {
                    ActivityPopupLoader.getInstance().savePopupList(SplashActivity.this, result);
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                Log.i(TAG, "getPopupList", e);
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                Log.i(TAG, "getPopupList", e);
            }
        });
    }

    /**
     * Each entry of the "content" array is parsed as a BottomNavigationBean. A native module whose
     * Android source contains the news view package forces black status bar text. Any parse error
     * is printed and leaves the colour chosen earlier.
     */
    private void initStatusBarTextColor(JsonObject jsonObject) {
        try {
            JsonArray contentArray = jsonObject.getAsJsonArray("content");
            for (int i = 0; i < contentArray.size(); i++) {
                JsonObject contentJson = contentArray.get(i).getAsJsonObject();
                BottomNavigationBean mModel = gson.fromJson(contentJson, BottomNavigationBean.class);
                //如果系统子模块名称改变这里需要进行同步
                if (mModel.isNativeX() && mModel.getAndroidSrc().contains("com.pelnelix.ventures.tm_news.view")) {
                    TMSharedPUtil.saveTMStatusBarTextColor(SplashActivity.this, "#000000");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fallback used when the third network attempt errors: it decodes the packaged local_config,
     * saves the base config, and also stores the decoded config in the version cache, so the next
     * launch uses the cached path in getConfig instead of fetching.
     */
    private void goPacConfig() {


        if (!TextUtils.isEmpty(baseConfig)) {
            JsonObject json_from_local = gson.fromJson(baseConfig, JsonObject.class);
            if (json_from_local.has("local_config")) {
                //保存到sp里
                TMSharedPUtil.saveTMBaseConfig(this, baseConfig);
                TMLog.i("loginter", "initConfig: config走打包配置");
                String config_in_pack = SystemUtil.decodeToString(json_from_local.get("local_config").getAsString());
                //保存到缓存sp
                SharedPreferences.Editor editor = spConfigCache.edit();

                editor.putString(mVersionName, config_in_pack);

                editor.apply();

                TMLog.i("loginter", "onNext: 保存了config2");

                initConfig(config_in_pack);
            }
        }
    }

    /**
     * Reports a failed config fetch to the monitoring endpoint with the app name and process name,
     * versions, device, carrier, network type, the request url and parameters, the error text and
     * the time. Results are only logged.
     */
    private void uploadError(String param, String errCon) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_name", getString(R.string.app_name));
        jsonObject.addProperty("app_apk_id", SystemUtil.getAppProcessName(getApplicationContext()));
        jsonObject.addProperty("app_version", TMAndroid.getVersionName(this));
        jsonObject.addProperty("device_type", TMAndroid.getDeviceModel());
        jsonObject.addProperty("system_version", SystemUtil.getSystemVersion());
        jsonObject.addProperty("system_type", "android");
        jsonObject.addProperty("isp", SystemUtil.getOperator(this));
        jsonObject.addProperty("network_type", SystemUtil.getNetworkType(this));
        jsonObject.addProperty("url", TMServerConfig.BASE_URL + "/api/Appconf/getConfig");
        jsonObject.addProperty("param", param);
        jsonObject.addProperty("content", errCon);
        jsonObject.addProperty("error_time", SystemUtil.getNowTime());
        TMAppAjaxModelImplMonitor.getInstance(this).addMonitorApplog(jsonObject, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String result) {
                if (!TextUtils.isEmpty(result)) {
                    TMLog.i("loginter", "addMonitorApplog: " + result);
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                TMLog.i("loginter", "addMonitorApplog: onError" + e.getMessage());
            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }


        });
    }


    /**
     * Applies a config string by the same steps as a successful network reply in getConfigFromNet.
     * Here errors are only printed and isLoaded is set regardless, so a broken cached or packaged
     * config does not hold the splash screen.
     */
    private void initConfig(String result) {
        //保存到本地
        File file = new File(getFilesDir(), "config.json");
        if (file.exists()) {

            file.deleteOnExit();
        }

        try {

            FileOutputStream fos = openFileOutput("config.json", MODE_PRIVATE);

            fos.write(result.getBytes());

            fos.close();
            Gson gson = new Gson();
            JsonObject jsonObject = gson.fromJson(result, JsonObject.class);
            JsonObject config = jsonObject.getAsJsonObject("config");
            String navBar = "";
            if (config.has("extendParam") && !TextUtils.isEmpty(config.get("extendParam").getAsString())) {
                JsonObject options = gson.fromJson(config.get("extendParam").getAsString(), JsonObject.class);
                if (options != null && options.has("headBackground") && !TextUtils.isEmpty(options.get("headBackground").getAsString())) {
                    navBar = options.get("headBackground").getAsString();
                }
            }
            if (!TextUtils.isEmpty(navBar)) {
                //保存navBar信息
                if (navBar.startsWith("http")) {
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    int width = dm.widthPixels;
                    float heightDp = 68.0F;
                    int height = (int) Math.ceil(heightDp * (mContext.getResources().getDisplayMetrics().density));
                    mImageLoadTarget = new ImageLoadTarget(width, height);
                    Glide.with(mContext)
                            .load(navBar)
                            .into(mImageLoadTarget);

                } else {
                    TMSharedPUtil.saveTMTitleBarRgbColor(mContext, navBar);
                }

            } else if (jsonObject.has("nav_img")) {
                String imageUrl = jsonObject.get("nav_img").getAsString();
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int width = dm.widthPixels;
                float heightDp = 68.0F;
                int height = (int) Math.ceil(heightDp * (mContext.getResources().getDisplayMetrics().density));
                mImageLoadTarget = new ImageLoadTarget(width, height);
                Glide.with(mContext)
                        .load(imageUrl)
                        .into(mImageLoadTarget);
            } else {
                TMSharedPUtil.saveTMTitleBarColor(mContext, null);
                isLoadedTitleImage = true;
            }
            //保存主题色
            if (config.has("themeColor")) {
                String themeColor = "#".concat(config.get("themeColor").getAsString());
                TMSharedPUtil.saveTMThemeColor(SplashActivity.this, themeColor);
                TMLog.i("colorconfig", "themeColor: " + themeColor);
            }
            //保存导航栏文字颜色
            if (config.has("navBarTextColor")) {
                String textColor = "#".concat(config.get("navBarTextColor").getAsString());
                TMSharedPUtil.saveTMTitleTextColor(SplashActivity.this, textColor);
                TMLog.i("colorconfig", "navBarTextColor: " + textColor);
            }
            //保存状态栏文字颜色
            if (config.has("topStateType")) {
                int topStateType = config.get("topStateType").getAsInt();
                if (topStateType == 2) {
                    TMSharedPUtil.saveTMStatusBarTextColor(SplashActivity.this, "#000000");
                } else {
                    TMSharedPUtil.saveTMStatusBarTextColor(SplashActivity.this, "#ffffff");
                }
                TMLog.i("topStateType", "topStateType: " + topStateType);
            }
            //保存加密开关
            if (config.has("isSupportedEncryption")) {
                TMEncryptBean.encrypt = config.get("isSupportedEncryption").getAsBoolean();
            }

            initStatusBarTextColor(jsonObject);

            //保存app名称
            SharedPreferences shared = getSharedPreferences("app_name", MODE_PRIVATE);
            SharedPreferences.Editor app_name = shared.edit();

            if (jsonObject.has("APP_NAME")) {
                String mAppName = jsonObject.get("APP_NAME").getAsString();
                if (!TextUtils.isEmpty(mAppName)) {
                    app_name.putString("app_name", mAppName);
                    TMLog.i("appname读取", "onNext: " + mAppName);
                }
                app_name.apply();
            }
            //保存有赞内容
            if (jsonObject.has("youzan_info")) {
                SharedPreferences sp = getSharedPreferences("youzan", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = sp.edit();
                JsonObject youzan_info = jsonObject.get("youzan_info").getAsJsonObject();
                if (youzan_info.get("client_id") != null && !TextUtils.isEmpty(youzan_info.get("client_id").getAsString())) {
                    editor1.putString("client_id", youzan_info.get("client_id").getAsString());
                    YouzanSDK.init(SplashActivity.this, youzan_info.get("client_id").getAsString(), new YouZanSDKX5Adapter());
                } else {
                    //有赞没配置的时候保存默认参数
                    final String client_id = "YOUR_YOUZAN_CLIENT_ID";
                    final String youzan_shop = "https://www.youzan.com/";
                    editor1.putString("client_id", client_id);
                    YouzanSDK.init(SplashActivity.this, client_id, new YouZanSDKX5Adapter());
                    editor1.putString("youzan_shop", youzan_shop);
                }
                if (youzan_info.get("youzan_shop") != null && !TextUtils.isEmpty(youzan_info.get("youzan_shop").getAsString())) {
                    YouzanPreloader.preloadHtml(SplashActivity.this, youzan_info.get("youzan_shop").getAsString());
                    editor1.putString("youzan_shop", youzan_info.get("youzan_shop").getAsString());
                }
                editor1.apply();
            } else {

                //保存默认参数
                SharedPreferences sp = getSharedPreferences("youzan", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = sp.edit();
                final String client_id = "YOUR_YOUZAN_CLIENT_ID";
                final String youzan_shop = "https://www.youzan.com/";
                editor1.putString("client_id", client_id);
                YouzanSDK.init(SplashActivity.this, client_id, new YouZanSDKX5Adapter());
                editor1.putString("youzan_shop", youzan_shop);
                editor1.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isLoaded = true;
        checkLoaded();
    }

    private void getStartConfig() {
        // Only the cached start config is used here. With a cache, initStartConfigNew sets up the
        // ad. Without one the ad is skipped: showSplash becomes false and checkLoaded is posted
        // after 500 ms, which leaves once the app config is also loaded.
        if (!TextUtils.isEmpty(spStartConfigCache.getString(mVersionName, ""))) {
            String adData = spStartConfigCache.getString(mVersionName, "");
            TMLog.i("loginter", "initStartConfig: start走缓存" + adData);
            initStartConfigNew(adData);
        } else {
            //直接跳过开机动画
            showSplash = false;
            isLoadedStartConfig = true;
            timerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkLoaded();
                }
            }, 500);
        }
    }

    /**
     * Fetches the splash config using the start id stored in "tm_sp", with up to three attempts.
     * Code 200 caches the data and downloads the launch image through SaveMapTarget; 501 clears
     * the user and opens the user center; other codes show the server message. A reply without a
     * code shows a network toast and returns before isLoadedStartConfig is set.
     */
    private void getStartConfigFromNet() {
        getStartConfigTimes++;
        if (getStartConfigTimes < 4) {
            //获取后台启动信息
            int id = TMSharedP.getInt(this, "tm_sp", SPF_START_ID);
            TMAppAjaxModel firstApiModel = TMAppAjaxModelImpl.getInstance(this);
            firstApiModel.getStartConfig(id, new RxStringCallback() {
                @Override
                public void onNext(Object tag, String result) {
                    TMLog.d(TAG, "onNext: " + result);
                    Gson gson = new Gson();
                    JsonObject configJson = gson.fromJson(result, JsonObject.class);
                    String launchImg = "";
                    if (configJson != null && configJson.has("code")) {
                        int code = configJson.get("code").getAsInt();
                        if (200 == code) {
                            JsonObject jsonObject = configJson.getAsJsonObject("data");
                            //保存startconfig配置

                            SharedPreferences.Editor editor = spStartConfigCache.edit();

                            // commit writes synchronously, so the cache is on disk before the
                            // image download starts.
                            editor.putString(mVersionName, gson.toJson(jsonObject));

                            editor.commit();

                            TMLog.i("loginter", "onNext: 保存了startconfig1");

                            if (jsonObject != null && jsonObject.has("app_start_image")) {
                                // Picks the image by width/height ratio. A 1080×1920 screen gives
                                // 0.5625, above 0.51, so app_start_image_m is used; 1536×2048
                                // gives 0.75 and uses app_start_image_s; 1080×2340 gives about
                                // 0.46 and uses app_start_image. A missing variant falls through
                                // to the next check.
                                double wh_ratio = getWHRatio();
                                if (wh_ratio > 0.58 && jsonObject.has("app_start_image_s") && !jsonObject.get("app_start_image_s").isJsonNull()) {
                                    launchImg = jsonObject.get("app_start_image_s").getAsString();
                                } else if (wh_ratio > 0.51 && jsonObject.has("app_start_image_m") && !jsonObject.get("app_start_image_m").isJsonNull()) {
                                    launchImg = jsonObject.get("app_start_image_m").getAsString();
                                } else if (!jsonObject.get("app_start_image").isJsonNull()) {
                                    launchImg = jsonObject.get("app_start_image").getAsString();
                                } else {
                                    launchImg = "";
                                }
                                // Relative image paths are prefixed with BASE_URL; an empty path
                                // stays empty and no download starts.
                                if (!launchImg.startsWith("http")) {
                                    if (!TextUtils.isEmpty(launchImg)) {
                                        launchImg = TMServerConfig.BASE_URL + launchImg;
                                    } else {
                                        launchImg = "";
                                    }
                                }
                                if (jsonObject.has("app_start_title") && !jsonObject.get("app_start_title").isJsonNull()) {
                                    launchAdvertisingTitleAndroid = jsonObject.get("app_start_title").getAsString();
                                }
                                if (jsonObject.has("app_start_url") && !jsonObject.get("app_start_url").isJsonNull() && !TextUtils.isEmpty(jsonObject.get("app_start_url").getAsString())) {
                                    // Any url without "http" in it is treated as a server path and
                                    // prefixed with BASE_URL.
                                    if (jsonObject.get("app_start_url").getAsString().indexOf("http") == -1) {
                                        launchAdvertisingLinksAndroid = TMServerConfig.BASE_URL + jsonObject.get("app_start_url").getAsString();
                                    } else {
                                        launchAdvertisingLinksAndroid = jsonObject.get("app_start_url").getAsString();
                                    }
                                }
                                if (jsonObject.has("show_duration")) {
                                    advDuration = jsonObject.get("show_duration").getAsInt();
                                }
                                TMLog.d(TAG, "onNext:1 " + launchImg);
                                if (!TextUtils.isEmpty(launchImg)) {
                                    TMLog.d(TAG, "onNext:2 " + launchImg);
                                    Glide.with(SplashActivity.this).download(null).load(launchImg).into(target);
                                }

                            }
                        } else if (501 == code) {
                            Toast.makeText(SplashActivity.this, "用户信息过期，请重新登录", Toast.LENGTH_LONG).show();
                            TMSharedPUtil.clearTMUser(SplashActivity.this);
                            startActivity(new Intent(SplashActivity.this, UserCenterActivity.class));
                        } else {
                            String msg = configJson.get("msg").getAsString();
                            Toast.makeText(SplashActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(SplashActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                        return;
                    }
                    isLoadedStartConfig = true;
                    checkLoaded();
                }

                @Override
                public void onError(Object tag, Throwable e) {
                    getStartConfigFromNet();
                    if (getStartConfigTimes == 3) {
                        isLoadedStartConfig = true;
                        checkLoaded();
                    }
                }

                @Override
                public void onCancel(Object tag, Throwable e) {

                }
            });
        }
    }

    /**
     * Same handling as getStartConfigFromNet, but calls the getStartConfigNew endpoint and shares
     * the same attempt counter.
     */
    private void getStartConfigNewFromNet() {
        getStartConfigTimes++;
        if (getStartConfigTimes < 4) {
            //获取后台启动信息
            int id = TMSharedP.getInt(this, "tm_sp", SPF_START_ID);
            TMAppAjaxModel firstApiModel = TMAppAjaxModelImpl.getInstance(this);
            firstApiModel.getStartConfigNew(id, new RxStringCallback() {
                @Override
                public void onNext(Object tag, String result) {
                    TMLog.d(TAG, "onNext: " + result);
                    Gson gson = new Gson();
                    JsonObject configJson = gson.fromJson(result, JsonObject.class);
                    String launchImg = "";
                    if (configJson != null && configJson.has("code")) {
                        int code = configJson.get("code").getAsInt();
                        if (200 == code) {
                            JsonObject jsonObject = configJson.getAsJsonObject("data");
                            //保存startconfig配置

                            SharedPreferences.Editor editor = spStartConfigCache.edit();

                            editor.putString(mVersionName, gson.toJson(jsonObject));

                            editor.commit();

                            TMLog.i("loginter", "onNext: 保存了startconfig1");

                            if (jsonObject != null && jsonObject.has("app_start_image")) {
                                double wh_ratio = getWHRatio();
                                if (wh_ratio > 0.58 && jsonObject.has("app_start_image_s") && !jsonObject.get("app_start_image_s").isJsonNull()) {
                                    launchImg = jsonObject.get("app_start_image_s").getAsString();
                                } else if (wh_ratio > 0.51 && jsonObject.has("app_start_image_m") && !jsonObject.get("app_start_image_m").isJsonNull()) {
                                    launchImg = jsonObject.get("app_start_image_m").getAsString();
                                } else if (!jsonObject.get("app_start_image").isJsonNull()) {
                                    launchImg = jsonObject.get("app_start_image").getAsString();
                                } else {
                                    launchImg = "";
                                }
                                if (!launchImg.startsWith("http")) {
                                    if (!TextUtils.isEmpty(launchImg)) {
                                        launchImg = TMServerConfig.BASE_URL + launchImg;
                                    } else {
                                        launchImg = "";
                                    }
                                }
                                if (jsonObject.has("app_start_title") && !jsonObject.get("app_start_title").isJsonNull()) {
                                    launchAdvertisingTitleAndroid = jsonObject.get("app_start_title").getAsString();
                                }
                                if (jsonObject.has("app_start_url") && !jsonObject.get("app_start_url").isJsonNull() && !TextUtils.isEmpty(jsonObject.get("app_start_url").getAsString())) {
                                    if (jsonObject.get("app_start_url").getAsString().indexOf("http") == -1) {
                                        launchAdvertisingLinksAndroid = TMServerConfig.BASE_URL + jsonObject.get("app_start_url").getAsString();
                                    } else {
                                        launchAdvertisingLinksAndroid = jsonObject.get("app_start_url").getAsString();
                                    }
                                }
                                if (jsonObject.has("show_duration")) {
                                    advDuration = jsonObject.get("show_duration").getAsInt();
                                }
                                TMLog.d(TAG, "onNext:1 " + launchImg);
                                if (!TextUtils.isEmpty(launchImg)) {
                                    TMLog.d(TAG, "onNext:2 " + launchImg);
                                    Glide.with(SplashActivity.this).download(null).load(launchImg).into(target);
                                }

                            }
                        } else if (501 == code) {
                            Toast.makeText(SplashActivity.this, "用户信息过期，请重新登录", Toast.LENGTH_LONG).show();
                            TMSharedPUtil.clearTMUser(SplashActivity.this);
                            startActivity(new Intent(SplashActivity.this, UserCenterActivity.class));
                        } else {
                            String msg = configJson.get("msg").getAsString();
                            Toast.makeText(SplashActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(SplashActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                        return;
                    }
                    isLoadedStartConfig = true;
                    checkLoaded();
                }

                @Override
                public void onError(Object tag, Throwable e) {
                    getStartConfigFromNet();
                    if (getStartConfigTimes == 3) {
                        isLoadedStartConfig = true;
                        checkLoaded();
                    }
                }

                @Override
                public void onCancel(Object tag, Throwable e) {

                }
            });
        }
    }

    /**
     * Applies an older-format start config: picks the launch image by screen ratio, reads title,
     * link and duration, starts the download into SaveMapTarget, and then marks the start config
     * as loaded whether or not an image was found.
     */
    private void initStartConfig(String adData) {

        int id = TMSharedP.getInt(this, "tm_sp", SPF_START_ID);
        Gson gson = new Gson();
        String launchImg = "";

        JsonObject jsonObject = gson.fromJson(adData, JsonObject.class);

        if (jsonObject != null && jsonObject.has("app_start_image")) {
            double wh_ratio = getWHRatio();
            if (wh_ratio > 0.58 && jsonObject.has("app_start_image_s") && !jsonObject.get("app_start_image_s").isJsonNull()) {
                launchImg = jsonObject.get("app_start_image_s").getAsString();
            } else if (wh_ratio > 0.51 && jsonObject.has("app_start_image_m") && !jsonObject.get("app_start_image_m").isJsonNull()) {
                launchImg = jsonObject.get("app_start_image_m").getAsString();
            } else if (!jsonObject.get("app_start_image").isJsonNull()) {
                launchImg = jsonObject.get("app_start_image").getAsString();
            } else {
                launchImg = "";
            }
            if (!launchImg.startsWith("http")) {
                if (!TextUtils.isEmpty(launchImg)) {
                    launchImg = TMServerConfig.BASE_URL + launchImg;
                } else {
                    launchImg = "";
                }
            }

            if (jsonObject.has("app_start_title") && !jsonObject.get("app_start_title").isJsonNull()) {
                launchAdvertisingTitleAndroid = jsonObject.get("app_start_title").getAsString();
            }
            if (jsonObject.has("app_start_url") && !jsonObject.get("app_start_url").isJsonNull() && !TextUtils.isEmpty(jsonObject.get("app_start_url").getAsString())) {
                if (jsonObject.get("app_start_url").getAsString().indexOf("http") == -1) {
                    launchAdvertisingLinksAndroid = TMServerConfig.BASE_URL + jsonObject.get("app_start_url").getAsString();
                } else {
                    launchAdvertisingLinksAndroid = jsonObject.get("app_start_url").getAsString();
                }
            }
            if (jsonObject.has("show_duration")) {
                advDuration = jsonObject.get("show_duration").getAsInt();
            }
            TMLog.d(TAG, "onNext:1 " + launchImg);
            if (!TextUtils.isEmpty(launchImg)) {
                TMLog.d(TAG, "onNext:2 " + launchImg);
                Glide.with(this).download(null).load(launchImg).into(target);

            }
        }

        isLoadedStartConfig = true;
        checkLoaded();
    }

    private void initStartConfigNew(String adData) {
        // Sets up the ad from the cached start config. Outside the start/end window, or with no
        // files, it goes straight to the main screen. Otherwise it sets labels, skip and countdown
        // visibility, link, name and duration, then builds the image, banner or video view by
        // adv_type before marking the start config as loaded.
        int id = TMSharedP.getInt(this, "tm_sp", SPF_START_ID);
        Gson gson = new Gson();
        JsonObject jsonObject = gson.fromJson(adData, JsonObject.class);
        // Times are compared in Unix seconds. Example: start_time 1000, end_time 2000, now 2500
        // gives end_time < now, so the ad is skipped.
        long currentTimeSeconds = System.currentTimeMillis() / 1000;
        if (jsonObject != null) {
            if (jsonObject.has("start_time") && jsonObject.has("end_time")) {
                if (jsonObject.get("start_time").getAsLong() > currentTimeSeconds || jsonObject.get("end_time").getAsLong() < currentTimeSeconds) {
                    goNextPage();
                    return;
                }
            }
            // With show_adv_label 2, adv_site selects where the ad label appears: 1 shows tvad3, 2
            // shows tvad1, 3 shows llad2; other values show none.
            if (jsonObject.has("show_adv_label") && jsonObject.get("show_adv_label").getAsInt() == 2) {
                if (jsonObject.has("adv_site")) {
                    if (jsonObject.get("adv_site").getAsInt() == 1){
                        tvad3.setVisibility(View.VISIBLE);
                    }else if (jsonObject.get("adv_site").getAsInt() == 2){
                        tvad1.setVisibility(View.VISIBLE);
                    }else if (jsonObject.get("adv_site").getAsInt() == 3){
                        llad2.setVisibility(View.VISIBLE);

                    }
                }
            }
            // A value of 1 hides the control and clears its flag; showSkip false also makes taps
            // on the countdown area do nothing.
            if (jsonObject.has("show_jump") && jsonObject.get("show_jump").getAsInt() == 1) {
                tvSkip.setVisibility(View.GONE);
                showSkip = false;
            }
            if (jsonObject.has("show_countdown") && jsonObject.get("show_countdown").getAsInt() == 1) {
                tvSecond.setVisibility(View.GONE);
                showSecond = false;
            }
            if (jsonObject.has("app_start_title") && !jsonObject.get("app_start_title").isJsonNull()) {
                launchAdvertisingTitleAndroid = jsonObject.get("app_start_title").getAsString();
            }
            if (jsonObject.has("url") && !jsonObject.get("url").isJsonNull() && !TextUtils.isEmpty(jsonObject.get("url").getAsString())) {
                // Unlike the older format, which checks indexOf, here any url containing "http"
                // anywhere is kept as is; other values are treated as server paths.
                if (jsonObject.get("url").getAsString().contains("http")) {
                    launchAdvertisingLinksAndroid = jsonObject.get("url").getAsString();
                } else {
                    launchAdvertisingLinksAndroid = TMServerConfig.BASE_URL + jsonObject.get("url").getAsString();
                }
            }
            if (jsonObject.has("adv_name") && !jsonObject.get("adv_name").isJsonNull() && !TextUtils.isEmpty(jsonObject.get("adv_name").getAsString())) {
                launchAdvertisingName = jsonObject.get("adv_name").getAsString();
            }
            if (jsonObject.has("show_duration")) {
                advDuration = jsonObject.get("show_duration").getAsInt();
            }
            // file_arr is read without a has check, so the ad entry must carry it; an empty array
            // skips straight to the main screen.
            JsonArray file_arr = jsonObject.get("file_arr").getAsJsonArray();
            String type = "";
            String file_url = "";
            if (file_arr == null || file_arr.size() <= 0) {
                goNextPage();
                return;
            }
            if (jsonObject.has("adv_type")) {
                type = jsonObject.get("adv_type").getAsInt() + "";
                // Types 1 and 2 show the first file as one image. Its path comes from
                // FileUtils.getFilePath keyed by url, ad id and type, and relative urls are first
                // prefixed with BASE_URL.
                if (jsonObject.get("adv_type").getAsInt() == 1 || jsonObject.get("adv_type").getAsInt() == 2) {
                    mSecondLauncherIv.setVisibility(View.VISIBLE);
                    if (jsonObject.has("file_arr")) {
                        JsonArray jsonArray = jsonObject.get("file_arr").getAsJsonArray();
                        if (jsonArray != null && jsonArray.size() > 0) {
                            file_url = jsonArray.get(0).getAsString();
                        }
                        if (!file_url.startsWith("http")) {
                            if (!TextUtils.isEmpty(file_url)) {
                                file_url = TMServerConfig.BASE_URL + file_url;
                            } else {
                                file_url = "";
                            }
                        }
                        if (!TextUtils.isEmpty(file_url)) {
                            String filePath = FileUtils.getFilePath(this, getPackageName(), file_url, jsonObject.get("id").getAsInt(), Integer.parseInt(type));
                            TMLog.d(TAG, "onNext:2 " + filePath);
                            DisplayMetrics dm = TMAndroid.getDisplayMetrics(mContext);
                            int mWidth = dm.widthPixels;
                            // The bitmap is first decoded to learn its size, then loaded again at
                            // screen width with proportional height. Example: a 720×1280 image on
                            // a 1080 px screen gives 1280 × 1080 / 720 = 1920 px high. Integer
                            // division rounds down.
                            Glide.with(this).asBitmap().load(filePath).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    GlideApp.with(mContext).load(filePath).override(mWidth, resource.getHeight() * mWidth / resource.getWidth()).into(mSecondLauncherIv);
                                }
                            });
                        }
                    }
                } else if (jsonObject.get("adv_type").getAsInt() == 3) {
                    if (jsonObject.has("file_arr")) {
                        JsonArray jsonArray = jsonObject.get("file_arr").getAsJsonArray();
                        if (jsonArray != null && jsonArray.size() > 0) {
                            // change_time is in seconds and the banner expects milliseconds: 3
                            // becomes 3000. Zero or missing keeps the banner's own delay.
                            if (jsonObject.has("change_time") && jsonObject.get("change_time").getAsInt() > 0)
                                banner.setDelayTime(jsonObject.get("change_time").getAsInt() * 1000);
                            banner.setVisibility(View.VISIBLE);
                            List<Object> images = new ArrayList<>();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                String filePath = FileUtils.getFilePath(this, getPackageName(), jsonArray.get(i).getAsString(), jsonObject.get("id").getAsInt(), Integer.parseInt(type));
                                images.add(filePath);
                                TMLog.i("whl", filePath);
                            }
                            // Every slide opens the same ad link; the position is not used.
                            banner.setOnBannerListener(position -> bannerClick(position));
                            banner.setImageLoader(new ImageLoaderInterface() {
                                @Override
                                public void displayImage(Context context, Object path, View imageView) {
                                    DisplayMetrics dm = TMAndroid.getDisplayMetrics(mContext);
                                    int mWidth = dm.widthPixels;
                                    // Banner entries can be resource ids or path strings; both
                                    // branches size the image to screen width with proportional
                                    // height, as for the single image.
                                    if (path instanceof Integer) {
                                        Glide.with(context).asBitmap().load((int) path).into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                GlideApp.with(mContext).load((int) path).override(mWidth, resource.getHeight() * mWidth / resource.getWidth()).into((ImageView) imageView);
                                            }
                                        });
                                    } else {
                                        Glide.with(context).asBitmap().load((String) path).into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                GlideApp.with(mContext).load((String) path).override(mWidth, resource.getHeight() * mWidth / resource.getWidth()).into((ImageView) imageView);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public View createImageView(Context context) {
                                    return null;
                                }
                            });
                            banner.setImages(images);
                            banner.start();
                        }
                    }
                } else if (jsonObject.get("adv_type").getAsInt() == 4) {
                    String url = "";
                    if (file_arr.size() > 0) {
                        url = file_arr.get(0).getAsString();
                    }
                    int file_id = jsonObject.get("id").getAsInt();
                    // show_video_label 1 starts the video with sound and the speaker-on icon; any
                    // other value or a missing key keeps it muted with the speaker-off icon.
                    if (jsonObject.has("show_video_label") && jsonObject.get("show_video_label").getAsInt() == 1) {
                        show_video_label = false;
                    }
                    if (show_video_label) {
                        videoViewVoiceIv.setImageResource(R.drawable.ic_splash_voice_off);
                    } else {
                        videoViewVoiceIv.setImageResource(R.drawable.ic_splash_voice_on);
                    }
                    rlVideoView.setVisibility(View.VISIBLE);
                    holder = videoView.getHolder();
                    // Registering the callback lets surfaceCreated attach the player to the
                    // SurfaceView once its surface exists; before that the player has nowhere to
                    // draw.
                    holder.addCallback(this);
                    holder.setKeepScreenOn(true);
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            if (!mMediaPlayer.isPlaying()) {
                                mMediaPlayer.start();
                                // Volume is set 200 ms after playback starts, following
                                // show_video_label; the player loops until destroyResource stops
                                // it.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (show_video_label) {
                                            mMediaPlayer.setVolume(0, 0);
                                        } else {
                                            mMediaPlayer.setVolume(1.f, 1.f);
                                        }
                                    }
                                }, 200);
                            }
                        }
                    });
                    try {
                        // prepare() is synchronous, so the file is read on the main thread; an
                        // IOException is printed and the screen still continues to checkLoaded
                        // below.
                        mMediaPlayer.setDataSource(FileUtils.getFilePath(this, getPackageName(), url, file_id, Integer.parseInt(type)));
                        mMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                        mMediaPlayer.setLooping(true);
                        mMediaPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A reported video size resizes the SurfaceView through changeVideoSize so the
                    // picture keeps its aspect ratio.
                    mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                            changeVideoSize();
                        }
                    });
                }
            }
            // Reached for every adv_type, including unknown ones; the countdown starts once the
            // app config is also loaded.
            isLoadedStartConfig = true;
            checkLoaded();
        } else {
            goNextPage();
        }
    }

    /**
     * Releases the ad resources, hides the countdown and clears the "domain" preference file, so a
     * domain override read in initData lasts for one launch, then opens the main screen.
     */
    private void goNextPage() {
        destroyResource();
        ll_count_down.setVisibility(View.GONE);
        SharedPreferences sp = mContext.getSharedPreferences("domain", MODE_PRIVATE);
        TMLog.i("xxx", "12");
        sp.edit().clear().apply();
        jumpToMain();
    }

    /**
     * The result comes back through onActivityResult with REQUEST_USER_PROTOCOL; only RESULT_OK
     * continues the startup.
     */
    private void jumpToUserProtocol() {
        Intent in = new Intent(this, UserProtocolActivity.class);
        startActivityForResult(in, REQUEST_USER_PROTOCOL);
    }

    /**
     * 跳转首页的方法
     */
    private void jumpToMain() {
        // Broadcasts the statistics init action first; the launch event is posted 500 ms later,
        // after finish(), because the Handler runs on the main looper, which keeps running after
        // this activity ends.
        sendBroadcast(new Intent("com.quavovik.ventures.tm_data_statistics.init"));

        new Handler().postDelayed(() -> {

            TMDataStatisticsEvent event = new TMDataStatisticsEvent();
            JsonObject jsonObject = new JsonObject();
            // Builds the launch event: event id and type at the top level, and EventCode/EventName
            // serialized as a JSON string inside the event data, then posts it on the default
            // EventBus.
            jsonObject.addProperty(TMDataStatisticsEvent.KEY_EVENT_ID, "AS0000");
            jsonObject.addProperty(TMDataStatisticsEvent.KEY_EVENT_TYPE, TMDataStatisticsEvent.EVENT_TYPE_NORMAL);
            JsonObject EventData = new JsonObject();
            EventData.addProperty("EventCode", "AS0000");
            EventData.addProperty("EventName", "客户端启动");
            jsonObject.addProperty(TMDataStatisticsEvent.KEY_EVENT_DATA, new Gson().toJson(EventData));
            event.setData(new Gson().toJson(jsonObject));
            EventBus.getDefault().post(event);

        }, 500);

        if (isTop) {
            Intent in = new Intent(SplashActivity.this, TopNavigationActivity.class);
            startActivity(in);
        } else {
            Intent in = new Intent(SplashActivity.this, BottomNavigationActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFirstOpen", false);
            in.putExtras(bundle);
            startActivity(in);
        }
        finish();
    }

    /**
     * Banner slides share one link, so the clicked position is not needed.
     */
    private void bannerClick(int position) {
        clickSplash();
    }

    /**
     * Scales the video so it fits the view by the larger ratio, then sizes the view to full width.
     * Example in portrait: a 1920×1080 video in a 1080×2340 view gives ratios 1.778 and 0.462, max
     * 1.778, scaled size 1080×608, so the view becomes 1080×608, centred vertically.
     */
    private void changeVideoSize() {
        int videoWidth = mMediaPlayer.getVideoWidth();
        int videoHeight = mMediaPlayer.getVideoHeight();

        //根据视频的属性调整画布的大小，保证不会变形

        //真实的展示大小
        int showWidth = videoView.getWidth();
        int showHeight = videoView.getHeight();

        //视频和展示区域的比例，按比例大的方向充满
        float max;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //当前为竖屏
            float widthRatio = videoWidth / (float) showWidth;
            float heightRatio = videoHeight / (float) showHeight;
            max = Math.max(widthRatio, heightRatio);
        } else {
            //当前为横屏
            float widthRatio = videoWidth / (float) showHeight;
            float heightRatio = videoHeight / (float) showWidth;
            max = Math.max(widthRatio, heightRatio);
        }
        videoWidth = (int) Math.ceil(videoWidth / max);
        videoHeight = (int) Math.ceil(videoHeight / max);
        int height = (int) Math.ceil((float) videoHeight / (float) videoWidth * showWidth);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(showWidth, height);
        params.addRule(RelativeLayout.CENTER_VERTICAL, mParent.getId());
        videoView.setLayoutParams(params);
    }

    /**
     * Receives the title bar background from Glide. Only BitmapDrawable results are handled: the
     * bitmap is rescaled to 64 px high, since COMPLEX_UNIT_PX returns the value unchanged, keeping
     * its width, then saved as the title bar image and isLoadedTitleImage is set. Other drawable
     * types are ignored.
     */
    public class ImageLoadTarget extends SimpleTarget {
        public ImageLoadTarget(int width, int height) {
            super(width, height);
        }

        @Override
        public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
            if (resource instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                try {
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    float heightPx = 64;
                    Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap,
                            bitmap.getWidth(),
                            (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, heightPx, dm)),
                            true);

                    TMSharedPUtil.saveTMTitleBarColor(mContext, newBitmap);

                    isLoadedTitleImage = true;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The join point for the two loading paths; nothing happens until both flags are true. With
     * showSplash true it starts the countdown, otherwise it leaves at once.
     */
    private void checkLoaded() {
        if (isLoaded && isLoadedStartConfig) {
            if (showSplash) {
                showCountDownProgressView();
            } else {
                goNextPage();
            }
        }
    }

    /**
     * 检查版本更新
     */
    private void checkClientUpdate() {
        // Asks the server about updates for this version name. When the reply has a version, the
        // id, type, force flag, remarks and url go into the UpdateInformation singleton, and an
        // UpdateInfo with id, type and force flag is stored; a reply without a version clears the
        // stored update info.
        TMAppAjaxModel model = TMAppAjaxModelImpl.getInstance(this);
        version = TMAndroid.getVersionName(this);
        model.checkUpdateClient(version, "Android", new RxStringCallback() {
            @Override
            public void onNext(Object tag, String result) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(result, JsonObject.class);
                if (jsonObject != null && jsonObject.has("code")) {
                    int code = jsonObject.get("code").getAsInt();
                    if (200 == code) {
                        if (jsonObject.has("data")) {
                            JsonObject dataJson = jsonObject.get("data").getAsJsonObject();
                            if (dataJson.has("update_url") && !dataJson.get("update_url").isJsonNull()) {
                                update_url = dataJson.get("update_url").getAsString();
                            }
                            String mUpdateContent = "";
                            if (dataJson.has("remarks") && !dataJson.get("remarks").isJsonNull()) {
                                mUpdateContent = dataJson.get("remarks").getAsString();
                            }
                            SharedPreferences sp = mContext.getSharedPreferences("update_info", MODE_PRIVATE);
                            if (dataJson.has("version")) {
                                if (dataJson.has("id") && !dataJson.get("id").isJsonNull()) {
                                    UpdateInformation.getInstance().setId(dataJson.get("id").getAsInt());
                                }
                                if (dataJson.has("update_type") && !dataJson.get("update_type").isJsonNull()) {
                                    UpdateInformation.getInstance().setUpdateType(dataJson.get("update_type").getAsInt());
                                }
                                if (dataJson.has("is_force") && !dataJson.get("is_force").isJsonNull()) {
                                    UpdateInformation.getInstance().setStatus(dataJson.get("is_force").getAsInt());
                                }
                                String title = "";
                                if (!TextUtils.isEmpty(title)) {
                                    UpdateInformation.getInstance().setTitle(title);
                                }
                                UpdateInformation.getInstance().setContent(mUpdateContent);
                                UpdateInformation.getInstance().setUpdateUrl(update_url);
                                UpdateInfo updateInfo = new UpdateInfo();
                                updateInfo.setId(UpdateInformation.getInstance().getId());
                                updateInfo.setUpdate_type(UpdateInformation.getInstance().getUpdateType());
                                updateInfo.setIs_force(UpdateInformation.getInstance().getStatus());
                                if (TextUtils.isEmpty(sp.getString("update_info", ""))) {
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("update_info", gson.toJson(updateInfo));
                                    editor.apply();
                                } else {
                                    // An existing record is replaced only when the server reports
                                    // a different update id; the same id leaves the stored record,
                                    // and any extra keys, in place.
                                    if (gson.fromJson(sp.getString("update_info", ""), UpdateInfo.class).getId() != updateInfo.getId()) {
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.clear();
                                        editor.putString("update_info", gson.toJson(updateInfo));
                                        editor.apply();
                                    }
                                }
                            } else {
                                SharedPreferences.Editor editor = sp.edit();
                                editor.clear();
                                editor.apply();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }
        });
    }

    //没有网络连接弹出的dialog
    private void noNetWork() {

        // Shows a one-time dialog about the missing network. Yes opens the Wi-Fi settings on API
        // levels above 10, or the wireless settings component on older ones, and then finishes; No
        // finishes and exits the process. isShowErrorDialog keeps a second dialog from appearing.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("无可用网络").setMessage("网络好像有问题，现在去设置网络?");

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

                finish();
            }

        });

        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                try {
                    Intent intent = null;

                    if (android.os.Build.VERSION.SDK_INT > 10) {

                        intent = new Intent("android.settings.WIFI_SETTINGS");

                    } else {

                        intent = new Intent();

                        ComponentName component = new ComponentName("com.android.settings",

                                "com.android.settings.WirelessSettings");

                        intent.setComponent(component);

                        intent.setAction("android.intent.action.VIEW");

                    }

                    startActivity(intent);

                } catch (Exception e) {
                }
                finish();
            }

        }).setNegativeButton("否", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                finish();
                System.exit(0);
            }

        }).setCancelable(false);

        if (!isFinishing() && !isShowErrorDialog) {
            builder.show();
            isShowErrorDialog = true;
        }

    }

    private void showUpdate() {

        // Builds the update dialog from isForce and update_url. A forced update cannot be
        // cancelled, and declining it exits the process; an optional update can be dismissed.
        // Accepting opens update_url in a viewer and finishes this screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("发现新版本");
        if (isForce) {

            builder.setCancelable(false);
            builder.setMessage("需要更新才能使用本软件");
            builder.setPositiveButton("前往更新", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    try {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(update_url));
                        intent.setAction(Intent.ACTION_VIEW);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                }
            }).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                    finish();
                    System.exit(0);
                }
            });
        } else {

            builder.setMessage("新版本更新");
            builder.setPositiveButton("前往更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    try {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(update_url));
                        intent.setAction(Intent.ACTION_VIEW);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                }
            }).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        }
        updateDialog = builder.create();
        updateDialog.show();
    }

    private double getWHRatio() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;

        // Width divided by height, so portrait screens give values below 1; the start config
        // thresholds 0.58 and 0.51 select the image variant.
        return screenWidth * 1.0 / screenHeight;

    }

    /**
     * 把logo存放到本地
     */
    private void saveLogo() {
        //先转化为图片
        Bitmap bitmapData = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo);
        // Decodes the launcher logo resource and writes it out as a file so code outside this
        // screen can read its path from the "local_logo" preferences.
        saveImageToGallery(this, bitmapData);
    }


    //保存图片到SD卡中
    private void saveImageToGallery(Context context, Bitmap mBitmap) {
        // Creates the logo_cache folder under the package's data path on external storage if
        // needed, writes the bitmap as JPEG at quality 100 to ic_logo.jpg, overwriting any earlier
        // copy, and stores its absolute path. Write failures are printed, but the path is stored
        // either way.
        File file;
        file = getCacheDir(this, "local_logo");
        if (!file.exists()) {

            file.mkdirs();
        }
        File avaterFile = new File(file, "ic_logo.jpg");

        if (!avaterFile.exists()) {
            try {
                avaterFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(avaterFile);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            Log.i(TAG, "logo save success");
        } catch (IOException e) {
            e.printStackTrace();
        }
        SharedPreferences sp = getSharedPreferences("local_logo", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("local_logo", avaterFile.getAbsolutePath());
        editor.apply();
    }

    private boolean hasSDCard() {
        return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
    }

    private File getCacheDir(Context context, String type) {
        final String cacheDir = "/Android/data/" + context.getPackageName() + "/" + "logo_cache" + "/";
        return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Attaches the new surface to the player; mMediaPlayer is created before the callback is
        // registered, so it exists when this runs.
        mMediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Glide target for downloaded launch images, requested at original size. When ready, it shows
     * the file in mSecondLauncherIv while launchUrl is empty, and saves the file path under
     * SPF_LAUNCH_URL in "tm_sp". The remaining lifecycle callbacks do nothing.
     */
    class SaveMapTarget implements Target<File> {
        @Override
        public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
            if (TextUtils.isEmpty(launchUrl)) {
                Glide.with(SplashActivity.this)
                        .load(resource.getPath())
                        .into(mSecondLauncherIv);
            }
            TMSharedP.putString(SplashActivity.this, "tm_sp", SPF_LAUNCH_URL, resource.getPath());
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {

        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void setRequest(@Nullable Request request) {

        }

        @Nullable
        @Override
        public Request getRequest() {
            return null;
        }

        @Override
        public void getSize(@NonNull SizeReadyCallback cb) {
            // SIZE_ORIGINAL tells Glide not to resize, so the saved file matches the server image.
            cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        }

        @Override
        public void removeCallback(@NonNull SizeReadyCallback cb) {
        }
    }

    private final SaveMapTarget target = new SaveMapTarget();

    private void handleOpenClick(){
        // Reads a notification payload from the launch intent, first the data URI and then the
        // "JMessageExtra" extra. When the payload has extras, they are stored for later screens
        // and the open is reported to JPush with the message id and channel code. Parse errors are
        // logged and ignored.
        Log.d(TAG, "用户点击打开了通知");
        String data = null;
        if (getIntent().getData() != null) {
            data = getIntent().getData().toString();
        }
        if (TextUtils.isEmpty(data) && getIntent().getExtras() != null) {
            data = getIntent().getExtras().getString("JMessageExtra");
        }
        Log.w(TAG, "msg content is " + data);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject contentJson = new JSONObject(data);
            String msgId = contentJson.optString(KEY_MSGID);
            byte whichPushSDK = (byte) contentJson.optInt(KEY_WHICH_PUSH_SDK);
            String title = contentJson.optString(KEY_TITLE);
            String content = contentJson.optString(KEY_CONTENT);
            String extras = contentJson.optString(KEY_EXTRAS);
            new StringBuilder()
                    .append("msgId:").append(String.valueOf(msgId)).append("\n")
                    .append("title:").append(String.valueOf(title)).append("\n")
                    .append("content:").append(String.valueOf(content)).append("\n")
                    .append("extras:").append(String.valueOf(extras)).append("\n")
                    .append("platform:").append(getPushSDKName(whichPushSDK));
            if (!TextUtils.isEmpty(extras)) {
                SharePU.putString(mContext, extras,"jiguang_os_message", "jiguang");
                JPushInterface.reportNotificationOpened(this, msgId, whichPushSDK);
            }
        } catch (JSONException e) {
            Log.w(TAG, "parse notification error");
        }
    }
    /**
     * Maps the channel code from the payload to a short name; codes 1 to 6 and 8 have names, and
     * 0, 7 and any other value fall to the default.
     */
    private String getPushSDKName(byte whichPushSDK) {
        String name;
        switch (whichPushSDK) {
            case 1:
                name ="xiaomi";
                break;
            case 2:
                name ="huawei";
                break;
            case 3:
                name ="meizu";
                break;
            case 4:
                name ="oppo";
                break;
            case 5:
                name ="vivo";
                break;
            case 6:
                name ="asus";
                break;
            case 8:
                name ="fcm";
                break;
            default:
                name ="jpush";
                break;
        }
        return name;
    }

    private void handleScheme() {
        // Turns a deep-link URI into stored JSON: "native" and "src" are copied to the top level,
        // and every query parameter, those two included, goes into paramObject, which is stored as
        // the string paramStr. A link without a query still stores an object holding an empty
        // paramStr.
        Log.d(TAG, "用户走到了scheme");
        try {
            String data = null;
            if (getIntent().getData() != null) {
                data = getIntent().getData().toString();
            }
            Log.w(TAG, "msg content is " + data);
            if (TextUtils.isEmpty(data)) {
                return;
            }

            Uri uri = getIntent().getData();
            if (uri != null) {
                Set<String> queryParameterNames = uri.getQueryParameterNames();
                JsonObject object = new JsonObject();
                JsonObject paramObject = new JsonObject();
                for (String queryName : queryParameterNames) {
                    if ("native".equals(queryName)) {
                        Log.w(TAG, "msg native is " + uri.getQueryParameter("native"));
                        object.addProperty(queryName, uri.getQueryParameter(queryName));
                    } else if ("src".equals(queryName)) {
                        Log.w(TAG, "msg src is " + uri.getQueryParameter("src"));
                        object.addProperty(queryName, uri.getQueryParameter(queryName));
                    } else {
                        Log.w(TAG, "msg " + queryName + " is " + uri.getQueryParameter(queryName));
                    }
                    paramObject.addProperty(queryName, uri.getQueryParameter(queryName));
                }
                object.addProperty("paramStr", GsonUtil.gson.toJson(paramObject));
                SharePU.putString(mContext, GsonUtil.gson.toJson(object),"scheme_message", "scheme");
            }
        } catch (Exception e) {
            Log.w(TAG, "parse notification error");
        }
    }

    /**
     * 进入系统时检查
     */
    private boolean checkSign() {
        // Passes when no "sas" value has been stored, so builds without it skip the check.
        // Otherwise SignCheck compares the app against the stored value; on a mismatch the
        // blocking dialog is shown and false stops startup in onLoadResumeData.
        SharedPreferences sharedPreferences = getSharedPreferences("sas", MODE_PRIVATE);
        if (TextUtils.isEmpty(sharedPreferences.getString("sas", ""))) return true;
        TMLog.i("xxx sas", sharedPreferences.getString("sas", ""));
        SignCheck signCheck = new SignCheck(this, sharedPreferences.getString("sas", ""));
        boolean result = signCheck.check();
        if (!result) {
            showServerDisableDialog();
        } else {
            return true;
        }
        return false;
    }

    private void showServerDisableDialog() {
        // Cannot be cancelled; the only button finishes the activity, so a failed signature check
        // ends the launch.
        new AlertDialog.Builder(this).setMessage("请前往官方渠道下载正版app").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setCancelable(false).show();
    }
}
