/*
 * Sends one local file as the multipart part "file" to the upload endpoint, and returns data.url
 * from an answer whose code is 200. uploadNow does the work on the calling thread and throws on
 * any failure. The two upload methods run it on a new thread. One reports to an OnListener on that
 * worker thread; the other builds a JSON result and posts it to the main thread for a
 * TMRequestBack. Progress is counted by the request body as it copies the file.
 */
package com.pelnelix.ventures.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.pengpai.TMRequestBack;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnelix.ventures.config.TMServerConfig;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Uploads a file to the server (/api/Upload/upload, multipart "file") on a worker thread; the
 * listener hears the progress, then the stored file's address, or the failure, on that thread.
 */
public class TMUploadUnify {

    public interface OnListener {
        void onProgress(Long currentSize, Long totalSize);

        void onSuccess(String url);

        void onFailure(Exception e);
    }

    public void upload(Context context, String path, String name, OnListener listener) {
        new Thread(() -> {
            try {
                // Progress, success and failure all reach the listener on this worker thread, not
                // the main thread.
                listener.onSuccess(uploadNow(path, name, listener));
            } catch (Exception e) {
                listener.onFailure(e);
            }
        }).start();
    }

    /** The same upload, answered on the main thread with {filesize, filepath, filename} or {code, message}. */
    public void upload(Context context, String path, String name, TMRequestBack back) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            JSONObject result = new JSONObject();
            try {
                // No listener is passed, so this form reports no progress.
                String url = uploadNow(path, name, null);
                // The size is read from the file after the upload and sent as a decimal string.
                result.put("filesize", String.valueOf(new File(path).length()));
                result.put("filepath", url);
                result.put("filename", name);
                main.post(() -> back.onSuccessListener(result));
            } catch (Exception e) {
                // A failure answers {code: 1, message} with the exception's message, or "null"
                // when it has none.
                try {
                    result.put("code", 1);
                    result.put("message", String.valueOf(e.getMessage()));
                } catch (JSONException ignored) {
                    // the keys are plain strings
                }
                main.post(() -> back.onFailListener(result));
            }
        }).start();
    }

    /** Uploads on the calling thread and returns the stored file's address. */
    public static String uploadNow(String path, String name, OnListener listener) throws IOException {
        File file = new File(path);
        // A missing path or a directory fails before any request is made.
        if (!file.isFile()) throw new IOException("文件不存在");
        final long total = file.length();
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return total;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                try (Source source = Okio.source(file)) {
                    long sent = 0;
                    // Copies the file in reads of up to 8192 bytes and flushes each one. The
                    // running total reaches the file length, for example 20000 of 20000 for a
                    // 20000-byte file.
                    for (long n; (n = source.read(sink.buffer(), 8192)) != -1; ) {
                        sink.flush();
                        sent += n;
                        if (listener != null) listener.onProgress(sent, total);
                    }
                }
            }
        };
        MultipartBody form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, body).build();
        Request request = new Request.Builder().url(TMServerConfig.BASE_URL + "/api/Upload/upload").post(form).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The body is read before the status check. A non-2xx status throws with the HTTP
            // code; a JSON code other than 200 throws with the server's msg.
            String text = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) throw new IOException("上传失败 " + response.code());
            JsonObject answer = JsonParser.parseString(text).getAsJsonObject();
            if (answer.get("code").getAsInt() != 200) throw new IOException(answer.get("msg").getAsString());
            return answer.getAsJsonObject("data").get("url").getAsString();
        }
    }
}
