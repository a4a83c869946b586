/*
 * Uploads a local file as one JSON request. The whole file is read into memory, Base64-encoded,
 * and posted with a name and a bucket to the upload path on the chosen endpoint. The work runs on
 * one background thread shared by all instances, so uploads run one at a time in the order they
 * were submitted. Every listener callback is posted to the main looper, and the answer's data.url
 * becomes the result.
 */
package com.pelnelix.ventures.devkit.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.common.UploadListener;
import com.pelnelix.ventures.devkit.oss.OssConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a file to the storage service (the given OssConfig's endpoint and bucket, or the app's
 * server) under a name, and answers with the stored file's address.
 */
public class UploadUtils {

    static final String UPLOAD_PATH = "/api/Upload/uploadFile";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * One thread shared by every instance queues uploads instead of running them in parallel.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OssConfig ossConfig;

    public UploadUtils(Context context) {
        this(context, null);
    }

    public UploadUtils(Context context, OssConfig ossConfig) {
        this.ossConfig = ossConfig;
    }

    /** Uploads the file at path as name (plus the file's extension). */
    public void uploadFiles(String name, String path, UploadListener listener) {
        EXECUTOR.execute(() -> {
            try {
                File file = new File(path);
                // A missing file has length 0, so the array is empty. The FileInputStream
                // constructor then throws, and the outer catch reports a failure.
                byte[] bytes = new byte[(int) file.length()];
                try (InputStream in = new FileInputStream(file)) {
                    // read may return fewer bytes than asked for, so the loop keeps filling from
                    // off until the array is full or the stream ends.
                    for (int off = 0, n; off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0; ) {
                        off += n;
                    }
                }
                // The extension is taken from the last dot of the file name. For example,
                // photo.v1.jpg with name a gives a.jpg. A name with no dot adds nothing.
                int dot = file.getName().lastIndexOf('.');
                JsonObject body = new JsonObject();
                body.addProperty("name", name + (dot < 0 ? "" : file.getName().substring(dot)));
                body.addProperty("bucket", ossConfig == null ? "" : ossConfig.bucket);
                body.addProperty("data", Base64.encodeToString(bytes, Base64.NO_WRAP));
                // Progress jumps to 50 once encoding is done. Nothing finer is reported while the
                // request is being sent.
                mainHandler.post(() -> listener.updateProgress(50));
                Request request = new Request.Builder().url(endpoint() + UPLOAD_PATH)
                        .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()))
                        .build();
                try (Response response = CLIENT.newCall(request).execute()) {
                    // The body is parsed before the status is checked, so a server message in msg
                    // can be passed on. A body that is not JSON throws and ends in the outer
                    // catch.
                    JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    if (!response.isSuccessful() || !answer.has("data") || !answer.get("data").isJsonObject()) {
                        // Uses the HTTP code when the answer has no msg, for example "HTTP 500".
                        String msg = answer.has("msg") ? answer.get("msg").getAsString() : "HTTP " + response.code();
                        mainHandler.post(() -> listener.uploadFail(msg));
                        return;
                    }
                    // A data object without url throws here, and the outer catch reports it as a
                    // failure.
                    String url = answer.getAsJsonObject("data").get("url").getAsString();
                    mainHandler.post(() -> {
                        listener.updateProgress(100);
                        listener.uploadComplete(url);
                    });
                }
            } catch (Exception e) {
                // String.valueOf turns a null message into the text "null" instead of throwing.
                mainHandler.post(() -> listener.uploadFail(String.valueOf(e.getMessage())));
            }
        });
    }

    private String endpoint() {
        // The config's endPoint takes precedence over the server address. One trailing slash is
        // removed so the path joins cleanly.
        String base = ossConfig != null && ossConfig.endPoint != null ? ossConfig.endPoint : TMServerConfig.BASE_URL;
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }
}
