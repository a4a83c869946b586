/*
 * Application subclass that reads the bundled base config before creation, sets the server base
 * URL and font preference from it, and starts third-party SDKs only after the user has accepted
 * the agreement. Optional modules, a chat module and a data statistics receiver, are loaded by
 * reflection, so the app still starts when their classes are absent. onTerminate removes the
 * lifecycle callbacks and, if it was registered, the statistics receiver.
 */
package com.pelnelix.ventures.dmdrojtnoy.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.tencent.bugly.Bugly;
import com.pelnelix.ventures.bean.TMBaseConfig;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.navigation.LifeHandler;
import com.pelnelix.ventures.navigation.util.CrashHandler;
import com.pelnelix.ventures.share.app.TMShareApp;
import com.pelnelix.ventures.tm_qing_news.viewbinder.Constant;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public class TMApp extends TMShareApp {

    private static final String TAG = "TMApp";

    LifeHandler lifeHandler;
    private BroadcastReceiver tmDataStatisticsReceiver;

    @Override
    protected void onPreCreate() {
        super.onPreCreate();
        Constant.appPackageName = getPackageName();
        TMLog.setDebug(false);
        initBaseConfig();
    }

    /**
     * Parses the asset "TMBaseConfig.geojson", saves its raw JSON through TMSharedPUtil and takes
     * the domain and typeface from it.
     */
    private void initBaseConfig(){

        try {
            InputStream inputStream = getAssets().open("TMBaseConfig.geojson");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String json = new String(buffer, "utf-8");
            Gson gson = new Gson();
            TMBaseConfig tmBaseConfig = gson.fromJson(json,TMBaseConfig.class);

            TMSharedPUtil.saveTMBaseConfig(this,json);

            TMServerConfig.BASE_URL = tmBaseConfig.getDomain();


            SharedPreferences typefaceSP = getApplicationContext().getSharedPreferences("Typeface", MODE_PRIVATE);

            SharedPreferences.Editor editor = typefaceSP.edit();

            // Typeface "2" installs the bundled font in place of MONOSPACE and records 2; any
            // other value records 0.
            if("2".equals(tmBaseConfig.getTypeface())){

                String songTi = "Songti.ttc";

                FontsUtils.setDefaultFont(this, "MONOSPACE", songTi);


                editor.putInt("Typeface",2);
                editor.apply();
            }else {

                editor.putInt("Typeface",0);
                editor.commit();
            }

        } catch (IOException e) {
            // If the asset cannot be read, nothing is saved and BASE_URL keeps its prior value.
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();

        lifeHandler = new LifeHandler();
        registerActivityLifecycleCallbacks(lifeHandler);
    }

    @Override
    public void initThirdSdk() {
        // Until the agreement is accepted, no SDK here is started; a later call after acceptance
        // runs the whole setup.
        if (!TMSharedPUtil.getTMAgreeAgreement(this))
            return;
        super.initThirdSdk();

        //百度统计
        StatService.autoTrace(this);


        //通过反射初始化临海模块
        try {

            // Calls a static init(Context) on the chat module; because the method is static, the
            // receiver passed to invoke is ignored. Any failure, including an absent class, is
            // only logged.
            Class<?> cls = Class.forName("com.ya02wmsj_cecoe.linhaimodule.App");

            Method method = cls.getDeclaredMethod("init", Context.class);
            method.setAccessible(true);
            //执行普通方法传入静态类名
        method.invoke(cls, TMApp.this);

        }catch(Exception e){
            TMLog.i(TAG, "未集成临海聊天");

        }



        CrashHandler.getInstance().init(this);
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);

        //集成浙江省平台埋点统计
        registerDataStatisticsReceiver();

    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        if (lifeHandler != null){
            // 程序终止的时候执行
            unregisterActivityLifecycleCallbacks(lifeHandler);
            lifeHandler = null;
        }

        //销毁埋点sdk
        if (tmDataStatisticsReceiver != null){

            Intent intent = new Intent("com.quavovik.ventures.tm_data_statistics.destroy");
            sendBroadcast(intent);

            unregisterReceiver(tmDataStatisticsReceiver);
        }

    }

    /**
     * Registers the statistics receiver for its init, destroy and event actions when its class is
     * present.
     */
    private void registerDataStatisticsReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quavovik.ventures.tm_data_statistics.init");
        filter.addAction("com.quavovik.ventures.tm_data_statistics.destroy");
        filter.addAction("com.quavovik.ventures.tm_data_statistics.event");

        try {
            Class DataStatisticsReceiverCls = Class.forName("com.quavovik.ventures.tm_data_statistics.TMDataStatisticsReceiver");

            // newInstance needs an accessible no-argument constructor; any exception leaves the
            // field null and skips registration.
            tmDataStatisticsReceiver = (BroadcastReceiver)DataStatisticsReceiverCls.newInstance();

            registerReceiver(tmDataStatisticsReceiver,filter);

            TMLog.i(TAG, "已集成浙江省平台埋点统计");
        }catch(Exception e){
            TMLog.i(TAG, "未集成浙江省平台埋点统计");
        }
    }

}
