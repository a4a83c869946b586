package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for AMap's location client (the AMap location SDK isn't served). The fix is the
 * platform's last known location (GPS, network or passive provider); the city is asked of AMap's
 * reverse-geocoding web service ({@value #REGEO_URL}), which the JVM's proxy setting leads to the
 * stand-in server here. The listener gets the fix on the main thread: once, or every interval
 * until stopLocation.
 */
public class AMapLocationClient {

    static final String REGEO_URL = "http://restapi.amap.com/v3/geocode/regeo";
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private volatile boolean started;
    private final Runnable next = this::locate;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (started) return;
        started = true;
        locate();
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacks(next);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void locate() {
        new Thread(() -> {
            AMapLocation fix = fix();
            main.post(() -> {
                if (!started) return;
                if (listener != null) listener.onLocationChanged(fix);
                if (option.isOnceLocation()) {
                    started = false;
                } else {
                    main.postDelayed(next, option.getInterval());
                }
            });
        }, "amap-location").start();
    }

    /**
     * The position is only the newest of the three providers' last known locations, and no new
     * reading is requested. A device with none cached therefore gets error 13, unlike AMap, which
     * takes a fresh reading.
     */
    private AMapLocation fix() {
        Location last = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : PROVIDERS) {
                Location location = manager == null ? null : manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) last = location;
            }
        } catch (SecurityException e) {
            return new AMapLocation(12, "缺少定位权限");
        }
        if (last == null) {
            return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "定位失败，没有可用的定位结果");
        }
        AMapLocation fix = new AMapLocation(last);
        String url = REGEO_URL + "?output=json&location="
                + String.format(Locale.ROOT, "%.6f,%.6f", last.getLongitude(), last.getLatitude());
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
            JsonObject place = body.getAsJsonObject("regeocode").getAsJsonObject("addressComponent");
            fix.setPlace(text(place.get("province")), text(place.get("city")));
            fix.setDistrict(text(place.get("district")), text(place.get("adcode")));
        } catch (IOException | RuntimeException e) {
            fix.setError(AMapLocation.ERROR_CODE_FAILURE_CONNECTION, "逆地理编码失败: " + e.getMessage());
        }
        return fix;
    }

    /** AMap answers an empty field as []. */
    private static String text(JsonElement value) {
        return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
    }
}
