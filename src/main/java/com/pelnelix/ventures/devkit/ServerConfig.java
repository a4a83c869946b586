/*
 * Fetches the app config once per process and looks for it in three places in order: the in-memory
 * copy, then the server, then the copy saved in shared preferences. getAppConfig sets that order.
 * fetch builds the request from TMServerConfig.BASE_URL. store and stored write and read the saved
 * JSON through the context held by TmDevkit. storedConfig gives TmDevkit the settings without any
 * network call. Nothing is saved or read from disk until TmDevkit.init has supplied a context.
 */
package com.pelnelix.ventures.devkit;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.pojo.AppConfig;

import java.io.IOException;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app config (config_json of config 1) from the news server's
 * {@value #APP_CONFIG_PATH}. The first answer is kept for the process; it is also stored (once
 * TmDevkit.init has run) and served from there when the server can't be reached.
 */
public class ServerConfig {

    static final String APP_CONFIG_PATH = "/fcinformation/AppConfig/getConf";
    private static final int CONFIG_ID = 1;
    private static final String SP_NAME = "tm_devkit";
    private static final String SP_APP_CONFIG = "app_config";

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();
    /**
     * Volatile, so a config cached on one thread is seen by the others. It is written only after a
     * successful fetch or a stored fallback, so it is never reset to null once set.
     */
    private static volatile AppConfig appConfig;

    /** Emits the app config once, or an error when neither the server nor the stored copy has it. */
    public static Observable<AppConfig> getAppConfig() {
        // fromCallable defers all work until subscription. The body blocks on the network, so the
        // subscriber's scheduler decides which thread waits.
        return Observable.fromCallable(() -> {
            AppConfig config = appConfig;
            if (config != null) return config;
            try {
                config = fetch();
                store(config);
            } catch (IOException e) {
                config = stored();
                // Rethrowing the network error makes the Observable emit onError when neither
                // source has a config.
                if (config == null) throw e;
            }
            appConfig = config;
            return config;
        });
    }

    private static AppConfig fetch() throws IOException {
        String base = TMServerConfig.BASE_URL.endsWith("/")
                ? TMServerConfig.BASE_URL.substring(0, TMServerConfig.BASE_URL.length() - 1) : TMServerConfig.BASE_URL;
        Request request = new Request.Builder().url(base + APP_CONFIG_PATH + "?config_id=" + CONFIG_ID).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("app config: HTTP " + response.code());
            }
            // The answer must be a JSON object whose data member is also an object. The config is
            // read from data alone.
            JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
            JsonElement data = body.get("data");
            if (data == null || !data.isJsonObject()) throw new IOException("app config: no data");
            return GSON.fromJson(data, AppConfig.class);
        } catch (RuntimeException e) {
            throw new IOException("app config: " + e.getMessage(), e);
        }
    }

    private static SharedPreferences prefs() {
        Context context = TmDevkit.getInstance().getContext();
        // Null before TmDevkit.init. In that case store does nothing and stored returns null.
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static void store(AppConfig config) {
        SharedPreferences prefs = prefs();
        // apply writes in the background. What is saved is the whole AppConfig, serialized again
        // by Gson.
        if (prefs != null) prefs.edit().putString(SP_APP_CONFIG, GSON.toJson(config)).apply();
    }

    /** The app config's settings as last fetched or stored, or null. */
    static AppConfig.Config storedConfig() {
        // Uses the in-memory copy when there is one. Otherwise it parses the saved JSON on every
        // call and does not cache the result.
        AppConfig config = appConfig != null ? appConfig : stored();
        return config == null ? null : config.config;
    }

    private static AppConfig stored() {
        SharedPreferences prefs = prefs();
        String json = prefs == null ? null : prefs.getString(SP_APP_CONFIG, null);
        return json == null ? null : GSON.fromJson(json, AppConfig.class);
    }
}
