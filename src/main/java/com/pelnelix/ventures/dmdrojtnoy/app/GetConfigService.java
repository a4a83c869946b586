/*
 * Background service that, each time it is started, reads the saved base config and fetches two
 * remote configurations: the config file content and the start config. A valid config response is
 * cached in the CONFIG_CACHE preferences under the app's version name; after repeated failures a
 * report goes to the monitor API. The start config lists files to download, and only when the last
 * download finishes is the start config cached, its id saved as the new start id and a
 * DownloadEvent posted. The attempt counters are fields that nothing resets, so they count across
 * every start command this instance receives.
 */
package com.pelnelix.ventures.dmdrojtnoy.app;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMBaseConfig;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.dmdrojtnoy.R;
import com.pelnelix.ventures.dmdrojtnoy.server.impl.TMAppAjaxModelImpl;
import com.pelnelix.ventures.dmdrojtnoy.server.impl.TMAppAjaxModelImplMonitor;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.tools.TMAndroid;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.usercenter.event.DownloadEvent;
import com.pelnelix.ventures.usercenter.utils.download.DownloadApi;
import com.pelnelix.ventures.usercenter.utils.download.DownloadCallBack;
import com.pelnelix.ventures.usercenter.utils.download.FileUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import org.greenrobot.eventbus.EventBus;

public class GetConfigService extends Service {


    SharedPreferences spConfigCache;//这个是存储config信息的。
    SharedPreferences spStartConfigCache;//这个是存储startconfig信息的。


    private final String CONFIG_CACHE = "CONFIG_CACHE";
    private final String START_CONFIG_CACHE = "START_CONFIG_CACHE";


    /**
     * Key in the "tm_sp" preferences holding the id of the last start config whose files all
     * finished downloading.
     */
    private static final String SPF_START_ID = "start_id";
    /**
     * Key under which both caches store their responses; it stays empty if the package lookup in
     * onCreate fails.
     */
    private String mVersionName = "";


    /**
     * Config fetch attempts made so far, incremented before each attempt: calls 1 to 3 send a
     * request and the fourth call does nothing.
     */
    private int getConfigTimes;

    /**
     * Shared by both start config fetch methods, so attempts made by either count toward the same
     * limit of three.
     */
    private int getStartConfigTimes;


    private Gson gson = new Gson();

    @Override
    public void onCreate() {
        TMLog.i("Kathy", "onCreate - Thread ID = " + Thread.currentThread().getId());
        spConfigCache = getSharedPreferences(CONFIG_CACHE, MODE_PRIVATE);
        spStartConfigCache = getSharedPreferences(START_CONFIG_CACHE, MODE_PRIVATE);
        try {
            mVersionName = getApplicationContext().getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            TMLog.e("version", e.getMessage());
        }
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TMLog.i("Kathy", "onStartCommand - startId = " + startId + ", Thread ID = " + Thread.currentThread().getId());

        //这个是为了缓存配置信息
        TMBaseConfig tmBaseConfig = TMSharedPUtil.getTMBaseConfig(getApplicationContext());
        if (tmBaseConfig != null) {
            // The configured domain replaces BASE_URL only while it still holds this literal
            // default address, so a domain that is already set is kept.
            if (TMServerConfig.BASE_URL.equals("http://203.0.113.10")) {
                TMServerConfig.BASE_URL = tmBaseConfig.getDomain();
            }

            // The start config request is issued right after the config request, and neither waits
            // on the other's result.
            getConfigFromNet(tmBaseConfig.getConfigFile());

            getStartConfigFromNetNew();
        }



        return super.onStartCommand(intent, flags, startId);
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        TMLog.i("Kathy", "onBind - Thread ID = " + Thread.currentThread().getId());
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        TMLog.i("Kathy", "onDestroy - Thread ID = " + Thread.currentThread().getId());
        super.onDestroy();
    }


    /**
     * Requests the config file named file_name and retries through its own callback until the
     * counter passes three.
     */
    private void getConfigFromNet(final String file_name) {
        getConfigTimes++;

        if(getConfigTimes<4){
            TMLog.i("loginter", "getConfigFromNet: "+"静默"+getConfigTimes);

            final JsonObject configJson = new JsonObject();

            configJson.addProperty("file_name",file_name);

            //获取config文件地址
            TMAppAjaxModelImpl.getInstance(this).getConfig(configJson.toString(), new RxStringCallback() {
                @Override
                public void onNext(Object tag,  String response) {
                    if(!TextUtils.isEmpty(response)){
                        // An empty array counts as a failure. The retry call raises the counter
                        // first, so when the second attempt returns an empty array the check below
                        // sees 3 and sends the report right after the third attempt is issued.
                        if(response.equals("[]")||response.equals("[ ]")||TextUtils.isEmpty(response)){

                            getConfigFromNet(file_name);

                            if(getConfigTimes==3){
                                uploadError(gson.toJson(configJson),response);
                            }
                        }else {

                            try{
                                JsonObject jsonObject = gson.fromJson(response,JsonObject.class);

                                // Only a response with both "config" and "content" is cached. Any
                                // other response, or a parse failure, goes through onError, which
                                // retries or reports.
                                if(jsonObject.has("config")&&jsonObject.has("content")){
                                    //保存起来
                                    SharedPreferences.Editor editor = spConfigCache.edit();
                                    // Keyed by version name, so after an app update the config
                                    // cached by the previous version is not read under the new
                                    // key.
                                    editor.putString(mVersionName,response);
                                    //建议用 apply 不然影响性能，commit 才返回结果
                                    editor.commit();
                                    Log.i("loginter", "onNext: 保存了config静默");
                                }else {
                                    onError(null,new Throwable(response));
                                }
                            }catch (Exception e){
                                onError(null,e);
                            }
                        }
                    }

                }

                @Override
                public void onError(Object tag, Throwable e) {
                    // On the third attempt a failure is reported instead of retried, so the
                    // counter never reaches four along this path.
                    if(getConfigTimes==3){
                        uploadError(gson.toJson(configJson),e.getMessage());
                    }else {
                        getConfigFromNet(file_name);
                    }
                    TMLog.i("loginter", "getConfigFromNet onError静默: "+e.getMessage()+"\n");

                }

                @Override
                public void onCancel(Object tag, Throwable e) {

                }
            });

        }
    }

    /**
     * Collects app, device and network details together with the failed request's parameters and
     * response, and posts them to the monitor log; its result is only logged.
     */
    private void uploadError(String param,String content){

        JsonObject errorInfo = new JsonObject();

        errorInfo.addProperty("app_name",getString(R.string.app_name));
        errorInfo.addProperty("app_apk_id",SystemUtil.getAppProcessName(getApplicationContext()));
        errorInfo.addProperty("app_version",
                TMAndroid.getVersionName(this));
        errorInfo.addProperty("device_type",
                TMAndroid.getDeviceModel());
        errorInfo.addProperty("system_version", SystemUtil.getSystemVersion());
        errorInfo.addProperty("isp", SystemUtil.getOperator(this));
        errorInfo.addProperty("network_type",
                SystemUtil.getNetworkType(this));

        // The URL is rebuilt from the current BASE_URL, so it shows the domain chosen in
        // onStartCommand.
        errorInfo.addProperty("url",TMServerConfig.BASE_URL+"/api/Appconf/getConfig");
        errorInfo.addProperty("param",param);
        errorInfo.addProperty("content",content);


        errorInfo.addProperty("error_time", SystemUtil.getNowTime());

        TMAppAjaxModelImplMonitor.getInstance(this).addMonitorApplog(errorInfo, new RxStringCallback() {
            @Override
            public void onNext(Object tag,  String response) {
                if(!TextUtils.isEmpty(response)){

                    TMLog.i("loginter", "addMonitorApplog: "+response);

                }

            }

            @Override
            public void onError(Object tag, Throwable e) {
                TMLog.i("loginter", "addMonitorApplog: onError"+e.getMessage());

            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }
        });
    }




    /**
     * Caches the start config data as soon as a 200 response arrives, with no file downloads, and
     * shares getStartConfigTimes with getStartConfigFromNetNew.
     */
    private void getStartConfigFromNet() {
        getStartConfigTimes++;

        if(getStartConfigTimes<4){
            Log.i("loginter", "getStartConfigFromNet: "+"静默"+getStartConfigTimes);

            // The id of the last completed start config is sent so the server can compare it with
            // its current one.
            int oldStartId = TMSharedP.getInt(this,"tm_sp",SPF_START_ID);

            TMAppAjaxModelImpl.getInstance(this).getStartConfig(oldStartId, new RxStringCallback() {
                @Override
                public void onNext(Object tag,  String response) {
                    Gson gson = new Gson();
                    JsonObject responseBody = gson.fromJson(response,JsonObject.class);
                    // A missing body, a missing "code" or any code other than 200 leads to another
                    // attempt while the shared counter allows it.
                    if(responseBody!=null&&responseBody.has("code")){
                        int code = responseBody.get("code").getAsInt();

                        if(200==code){

                            JsonObject data = responseBody.getAsJsonObject("data");

                            //保存起来
                            SharedPreferences.Editor editor =spStartConfigCache.edit();

                            editor.putString(mVersionName,gson.toJson(data));
                            //建议用 apply 不然影响性能，commit 才返回结果
                            editor.commit();
                            TMLog.i("loginter", "onNext: "+"保存了startconfig静默");




                        }else if(501==code){
                            getStartConfigFromNet();
                        }else {
                            getStartConfigFromNet();
                        }
                    }else {
                        getStartConfigFromNet();
                    }
                }

                @Override
                public void onError(Object tag, Throwable e) {
                    getStartConfigFromNet();
                }

                @Override
                public void onCancel(Object tag, Throwable e) {

                }
            });

        }
    }



    /**
     * Set to the number of files to download and decremented by each finished download; reaching
     * zero triggers caching.
     */
    private int successDownloadNum;//下载成功文件个数
    /**
     * Holds the latest 200 response data until all downloads finish; a newer response overwrites
     * it before the download callbacks read it.
     */
    private JsonObject startConfigNewData;
    /**
     * Unlike getStartConfigFromNet, this defers caching until every listed file has downloaded.
     */
    private void getStartConfigFromNetNew() {
        getStartConfigTimes++;

        if(getStartConfigTimes<4){
            Log.i("loginter", "getStartConfigFromNetNew: "+"静默"+getStartConfigTimes);

            int oldStartId = TMSharedP.getInt(this,"tm_sp",SPF_START_ID);

            TMAppAjaxModelImpl.getInstance(this).getStartConfigNew(oldStartId, new RxStringCallback() {
                @Override
                public void onNext(Object tag,  String response) {
                    Gson gson = new Gson();
                    JsonObject responseBody = gson.fromJson(response,JsonObject.class);
                    if(responseBody!=null&&responseBody.has("code")){
                        int code = responseBody.get("code").getAsInt();

                        if(200==code){

                             startConfigNewData = responseBody.getAsJsonObject("data");
                            startDownloadFile(startConfigNewData);


                        }else if(501==code){
                            getStartConfigFromNetNew();
                        }else {
                            getStartConfigFromNetNew();
                        }
                    }else {
                        getStartConfigFromNetNew();
                    }
                }

                @Override
                public void onError(Object tag, Throwable e) {
                    getStartConfigFromNetNew();
                }

                @Override
                public void onCancel(Object tag, Throwable e) {

                }
            });

        }
    }

    /**
     * Requires "adv_type" and "file_arr" (and reads "id" too). Without them the data is ignored
     * and nothing is cached.
     */
    private void startDownloadFile(JsonObject startConfigNewData) {

        if(startConfigNewData.has("adv_type")&&startConfigNewData.has("file_arr")){
            JsonArray file_arr = startConfigNewData.get("file_arr").getAsJsonArray();
            int adv_type = startConfigNewData.get("adv_type").getAsInt();
            int id = startConfigNewData.get("id").getAsInt();

            // An empty file list clears the whole start config cache, so no earlier start config
            // remains, and it leaves the stored start id unchanged.
            if(file_arr==null||file_arr.size()==0){

                SharedPreferences.Editor editor = spStartConfigCache.edit();
                editor.clear();
                editor.commit();
                return;
            }
            successDownloadNum = file_arr.size();

            // With storage permission, the files of the previous start id are removed and then
            // each listed URL is downloaded. Otherwise permission is requested and nothing is
            // downloaded on this start.
            if (AndPermission.hasPermission(this, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")){

                int oldStartId = TMSharedP.getInt(this,"tm_sp",SPF_START_ID);
                FileUtils.clearFilePath(this,getPackageName(),oldStartId);

                for (int i = 0; i < file_arr.size(); i++) {
                    download(file_arr.get(i).getAsString(),id,adv_type);
                }


            }else{
                AndPermission.with(this)
                        .requestCode(TMConstant.REQ_CODE_GET_PERMISSION)
                        .permission(Permission.STORAGE)
                        .start();
            }
        }
    }


    /**
     * Downloads one file for start config id, tagged with adv_type, and counts it down when it
     * finishes.
     */
    private void download(String trim,int id,int adv_type) {

        DownloadApi.Companion.download(this,trim,getPackageName(),id,adv_type, new DownloadCallBack() {
            @Override
            public void onLoad() {

            }

            @Override
            public void onFinish() {
                // With three files the count goes 3, 2, 1, 0, and only the last finishing download
                // caches the data and saves the id.
                successDownloadNum--;

                if(successDownloadNum==0){

                    EventBus.getDefault().post(new DownloadEvent());

                    SharedPreferences.Editor editor = spStartConfigCache.edit();
                    editor.putString(mVersionName,gson.toJson(startConfigNewData));
                    //建议用 apply 不然影响性能，commit 才返回结果
                    editor.commit();

                    if (startConfigNewData.has("id")){

                        // The new start id is what later fetches send to the server and what the
                        // next download run clears old files for.
                        TMSharedP.putInt(GetConfigService.this,"tm_sp",SPF_START_ID,startConfigNewData.get("id").getAsInt());
                    }

                    TMLog.i("loginter", "onNext: "+"文件下载完成,保存了startconfig静默");

                }
            }



        });
    }



}
