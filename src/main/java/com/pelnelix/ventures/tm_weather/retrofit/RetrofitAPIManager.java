/*
 * Builds Retrofit clients whose responses arrive as org.json JSONObjects, with callbacks delivered
 * on the main thread. A caller takes the singleton, asks for a service with a base URL, and
 * enqueues getWeather with its query parameters. Each call to the builder method makes a fresh
 * Retrofit instance.
 */
package com.pelnelix.ventures.tm_weather.retrofit;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Retrofit clients for outside services whose answers are read as org.json objects.
 */
public class RetrofitAPIManager {

    /** The weather service's query (city, or city id, as parameters). */
    public interface CommonAPIService {
        /**
         * The leading slash makes this path resolve from the host root, dropping any path in the
         * base URL.
         */
        @GET("/weather/query")
        Call<JSONObject> getWeather(@QueryMap Map<String, String> params);
    }

    private static final RetrofitAPIManager INSTANCE = new RetrofitAPIManager();
    /** Answers reach their callbacks on the main thread. */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static RetrofitAPIManager getInstance() {
        return INSTANCE;
    }

    /**
     * Retrofit rejects a base URL that does not end in a slash, so one is added when missing.
     */
    public CommonAPIService getCommonAPIServiceConvertToJSONObject(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .addConverterFactory(new JSONObjectConverterFactory())
                .callbackExecutor(MAIN::post)
                .build()
                .create(CommonAPIService.class);
    }

    /** Reads a response body as a JSONObject. */
    static class JSONObjectConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Returning null lets Retrofit try other factories for any other type.
            if (type != JSONObject.class) return null;
            return (Converter<ResponseBody, JSONObject>) body -> {
                try {
                    return new JSONObject(body.string());
                } catch (JSONException e) {
                    // Bad JSON becomes an IOException, which Retrofit reports as a failed call.
                    throw new java.io.IOException(e);
                } finally {
                    // The body is always closed, whether parsing succeeded or not.
                    body.close();
                }
            };
        }
    }
}
