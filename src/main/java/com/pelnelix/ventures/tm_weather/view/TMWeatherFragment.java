/*
 * Shows current, hourly and daily weather for a city, taking the city first from the device
 * location and later from a city picker. onActivityCreated builds the two lists with their
 * adapters and a location client, and starts location at once on older platforms or once a
 * permission is granted. The first successful fix asks for weather for that city, and each picker
 * choice asks again. The reply is parsed into weatherEntity, and showWeather copies it into the
 * views and refills the lists the adapters share.
 */
package com.pelnelix.ventures.tm_weather.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.tm_weather.R;
import com.pelnelix.ventures.tm_weather.adapter.TM24WeatherAdapter;
import com.pelnelix.ventures.tm_weather.adapter.TMWeatherAdapter;
import com.pelnelix.ventures.tm_weather.entity.TMCityEntity;
import com.pelnelix.ventures.tm_weather.entity.TMWeatherEntity;
import com.pelnelix.ventures.tm_weather.retrofit.RetrofitAPIManager;
import com.pelnelix.ventures.tm_weather.utils.PermissionUtils;
import com.pelnelix.ventures.tm_weather.widget.NoScrollListView;
import com.zaaach.citypicker.CityPickerBuilder;
import com.zaaach.citypicker.adapter.OnPickListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the location listener in onActivityCreated and as the click listener of the
 * city change button, so both callbacks land in this class.
 */
public class TMWeatherFragment extends TMFragment implements AMapLocationListener {

    private TextView degreeTv;
    private ImageView degreeIv;
    private TextView cityTv;
    private TextView weatherTv;
    private TextView airQualityTv;
    private TextView pm25Tv;
    private TextView windTv;
    private TextView humidityTv;
    private NoScrollListView futureLv;
    private RecyclerView recyclerView;
    /**
     * Holds the latest parsed reply; it is replaced on each successful response and read by
     * showWeather.
     */
    private TMWeatherEntity weatherEntity;
    /**
     * Both lists are created once in onActivityCreated and handed to the adapters, so showWeather
     * refills them in place rather than replacing them.
     */
    private ArrayList<TMWeatherEntity.DailyBean> futures;
    private ArrayList<TMWeatherEntity.HourlyBean> hourlyBeans;
    private TMWeatherAdapter adapter;
    private TM24WeatherAdapter adapter24;
    private ScrollView scrollView;
    /**
     * 高德当前地址解析
     */
    public AMapLocationClient mlocationClient;
    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;

    /**
     * City from the latest successful location fix, handed to the picker as its current city; it
     * stays null until a fix arrives.
     */
    public String CurrentCity;
    /**
     * Result of the last permission check, overwritten by each of the two permission methods.
     */
    int checkSelfPermission;
    private TMCityEntity cityEntity;
    /**
     * Stays true until the first successful fix has asked for weather; later fixes only update
     * CurrentCity.
     */
    private boolean first = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.tm_weather_fragment_layout, container, false);
        degreeTv = inflate.findViewById(R.id.degree_tv);
        degreeIv = inflate.findViewById(R.id.degree_iv);
        cityTv = inflate.findViewById(R.id.city_tv);
        weatherTv = inflate.findViewById(R.id.weather_tv);
        airQualityTv = inflate.findViewById(R.id.air_quality_tv);
        pm25Tv = inflate.findViewById(R.id.pm25_tv);
        windTv = inflate.findViewById(R.id.wind_tv);
        humidityTv = inflate.findViewById(R.id.humidity_tv);
        futureLv = inflate.findViewById(R.id.future_weather_lv);
        LinearLayout cityChangeBtn = inflate.findViewById(R.id.city_change_btn);
        // Clicks go to this fragment's onClick, which opens the city picker for this id.
        cityChangeBtn.setOnClickListener(this);
        scrollView = inflate.findViewById(R.id.scrollView);
        recyclerView = inflate.findViewById(R.id.recycler_view);
        //水平
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        //线性方向为横向
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        return inflate;

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lists and adapters are built here, after onCreateView has found futureLv and
        // recyclerView, so the views exist when the adapters attach.
        futures = new ArrayList<>();
        adapter = new TMWeatherAdapter(getContext(), futures);
        futureLv.setAdapter(adapter);

        hourlyBeans = new ArrayList<>();
        adapter24 = new TM24WeatherAdapter(getContext(), hourlyBeans);
        recyclerView.setAdapter(adapter24);

        // Listener and options are set before any startLocation call below; setInterval asks for a
        // fix every 2000 ms, each handled by onLocationChanged.
        mlocationClient = new AMapLocationClient(getContext());
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数

        mLocationOption.setInterval(2000);
        mlocationClient.setLocationOption(mLocationOption);
//各种权限的请求 以及定位
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 permissions are granted at install, so location starts without asking.
            mlocationClient.startLocation();
        } else {
            // Both checks run one after the other, and each starts location itself when its
            // permission is already granted, so with both granted startLocation is called twice.
            accessFineLocation();
            readExternalStorage();
        }

    }

    /**
     * 定位请求
     */ public void accessFineLocation() {
        // Index 5 of the shared permission table is used both to pick the permission and as the
        // request code.
        String requestPermission = PermissionUtils.requestPermissions[5];
        try {
            //判定定位权限是否可以（动态）申请
            checkSelfPermission = ActivityCompat.checkSelfPermission(getContext(), requestPermission);
        } catch (RuntimeException e) {
            // If the check throws a runtime exception, the method returns without requesting or
            // starting location.
            return;
        }
        // When this permission is already granted location starts here, whatever becomes of the
        // storage request.
        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
            // After an earlier denial an explanation dialog comes first, and the request is made
            // only if the user confirms.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), requestPermission)) {
                shouldShowRationale("定位不可用", getActivity(), 5, requestPermission);
            } else {
                // The answer comes back through onRequestPermissionsResult.
                requestPermissions(new String[]{PermissionUtils.requestPermissions[5]}, 5);
            }
        } else {
            mlocationClient.startLocation();
        }
    }

    /**
     * 获取当前手机存储权限
     */
    public void readExternalStorage() {
        // Follows the same flow as accessFineLocation with index 7; a grant here also starts
        // location.
        String requestPermission = PermissionUtils.requestPermissions[7];
        try {
            //判定储存权限是否可以（动态）申请
            checkSelfPermission = ActivityCompat.checkSelfPermission(getContext(), requestPermission);
        } catch (RuntimeException e) {
            return;
        }
        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), requestPermission)) {
                shouldShowRationale("存储空间不可用", getActivity(), 7, requestPermission);
            } else {

                requestPermissions(new String[]{PermissionUtils.requestPermissions[7]}, 7);
            }
        } else {
            //初始化定位
            mlocationClient.startLocation();
        }
    }

    /**
     * 相应重新点击申请
     *
     * @param title             对话框标题
     * @param activity          宿主界面
     * @param message           权限说明在 R.array.permissions 中的下标
     * @param requestPermission 要申请的权限
     */
    private void shouldShowRationale(String title, final Activity activity, int message, final String requestPermission) {
        // The message index picks an entry of R.array.permissions, so 5 and 7 must be within that
        // array.
        showMessageOKCancel(activity, title, activity.getResources().getStringArray(R.array.permissions)[message],
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sent with request code 7 whichever permission it is;
                        // onRequestPermissionsResult starts location on any full grant without
                        // reading the code.
                        requestPermissions(new String[]{requestPermission}, 7);
                    }
                });
    }

    /**
     * Cancel has no listener, so it only closes the dialog and nothing is requested.
     */
    private void showMessageOKCancel(Activity activity, String title, String message, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", onClickListener)
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 每次只申请一个权限，结果数组长度可能为 1 或 0
        boolean granted = grantResults.length > 0;
        // Any non-zero entry counts as a denial, since PERMISSION_GRANTED is 0. For example, [0]
        // starts location, while [-1] or the empty array of a cancelled request does not.
        for (int result : grantResults) {
            if (result != 0) {
                granted = false;
            }
        }
        if (granted) {
            //初始化定位
            mlocationClient.startLocation();
        }
    }

    /**
     * Sends the city as the only parameter and handles the reply asynchronously. Nothing changes
     * on screen when the body is null, has no result object, or the call fails.
     */
    private void getWeather(String city) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("city", city);
        RetrofitAPIManager manager = RetrofitAPIManager.getInstance();
        // The service is built for the weather provider's base address and converts the response
        // body to a JSONObject.
        manager.getCommonAPIServiceConvertToJSONObject("http://jisutqybmf.market.alicloudapi.com")
                .getWeather(params)
                .enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JSONObject> call, @NonNull Response<JSONObject> response) {
                        JSONObject weatherResponse = response.body();
                        Gson gson = new Gson();
                        if (weatherResponse != null) {
                            //解析这层result
                            try {
                                // Only the result object is mapped to TMWeatherEntity; a missing
                                // result makes getJSONObject throw JSONException, which is printed
                                // and otherwise ignored.
                                JSONObject jsonObject = weatherResponse.getJSONObject("result");
                                // Stored in the field before showWeather runs, since showWeather
                                // reads it from there.
                                weatherEntity = gson.fromJson(jsonObject.toString(), TMWeatherEntity.class);
                                Log.i("QTK",jsonObject.toString());
                                if (weatherEntity != null) {
                                    showWeather();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Failures are dropped, so the screen keeps whatever it showed before.
                    @Override
                    public void onFailure(@NonNull Call<JSONObject> call, @NonNull Throwable t) {

                    }
                });
    }

    @SuppressLint("SetTextI18n")
    private void showWeather() {
        // an answer that comes after the fragment has left has nothing to show on
        if (!isAdded()) return;
        degreeTv.setText(weatherEntity.getTemp() + "°");
        cityTv.setText(weatherEntity.getCity());
        weatherTv.setText(weatherEntity.getWeather());
        airQualityTv.setText(weatherEntity.getAqi().getQuality());

        // The icon name is built from the reply's img value, for example img 1 gives w1, and
        // resolved at run time among this package's mipmap resources; a name with no such resource
        // gives id 0.
        String mipmap = "w" + weatherEntity.getImg();
        int img = getResources().getIdentifier(mipmap, "mipmap", getContext().getPackageName());

        degreeIv.setImageResource(img);
        pm25Tv.setText(weatherEntity.getAqi().getIpm2_5());
        windTv.setText(weatherEntity.getWinddirect() + "  " + weatherEntity.getWindpower());
        humidityTv.setText(weatherEntity.getHumidity() + "%");
        // Clearing and refilling the shared lists, then notifying, is how the adapters see the new
        // days and hours; assigning new lists to the fields would leave the adapters on the old
        // ones.
        futures.clear();
        futures.addAll(weatherEntity.getDaily());
        hourlyBeans.clear();
        hourlyBeans.addAll(weatherEntity.getHourly());
        adapter.notifyDataSetChanged();
        adapter24.notifyDataSetChanged();
        // Making the city text focusable and requesting focus lets the scroll view bring it into
        // view after the lists have grown.
        cityTv.setFocusable(true);
        cityTv.setFocusableInTouchMode(true);
        cityTv.requestFocus();
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The click is reported to the tracker before the base class handles it.
        AutoTrackerAgent.onViewClick(v);
        super.onClick(v);
        if (v.getId() == R.id.city_change_btn) {
            // The picker opens in the child fragment manager with the last located city as
            // current. Each pick asks for weather for the chosen name, whatever the first flag
            // holds.
            new CityPickerBuilder().setFragmentManager(getChildFragmentManager()).setCurrentCity(CurrentCity)
                    .setHotCities(new String[]{"北京", "上海", "广州", "深圳", "成都", "重庆"})
                    .setOnPickListener(new OnPickListener() {
                        @Override
                        public void onPick(int position, String bean) {
                            getWeather(bean);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onDestroyView() {
        // the client is made again with the next view
        mlocationClient.onDestroy();
        // Destroying the client stops location updates, so no fix reaches this fragment once its
        // views are gone.
        super.onDestroyView();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Null fixes are ignored; error code 0 means success, and any other code is only logged.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //解析成功
                CurrentCity = aMapLocation.getCity();
                //首次定位
                if (first) {
                    // first is cleared as soon as the request is sent, so if that request fails,
                    // later fixes do not retry it.
                    getWeather(CurrentCity);
                    first = false;
                }
            } else {
                //解析失败，输出错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

}
