/*
 * Stand-in for AMap's GeocodeSearch (com.amap.api.services, not served): reverse geocoding through
 * AMap's web service (GET http://restapi.amap.com/v3/geocode/regeo?location=lng,lat&radius=r; the
 * JVM's proxy settings reach it), answered on the main thread with AMap's codes (1000 found).
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    static final String REGEO_URL = "http://restapi.amap.com/v3/geocode/regeo";
    private static final int CODE_OK = 1000;
    private static final int CODE_FAILED = 1900;
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    /**
     * The context is ignored here, while AMap's GeocodeSearch uses it to reach the app and its API
     * key.
     */
    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        EXECUTOR.execute(() -> {
            RegeocodeAddress address = null;
            // Every failure ends as 1900: no answer, unreadable JSON, or a status other than "1".
            // AMap's SDK reports different error codes for different failures.
            int code = CODE_FAILED;
            String url = String.format(Locale.ROOT, "%s?output=json&location=%.6f,%.6f&radius=%d&coordsys=%s", REGEO_URL,
                    query.getPoint().getLongitude(), query.getPoint().getLatitude(), (int) query.getRadius(), query.getLatLonType());
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
                if ("1".equals(body.get("status").getAsString())) {
                    address = new RegeocodeAddress(body.getAsJsonObject("regeocode").get("formatted_address").getAsString());
                    code = CODE_OK;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            RegeocodeResult result = new RegeocodeResult(query, address);
            int rCode = code;
            handler.post(() -> {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, rCode);
                }
            });
        });
    }
}
