package com.pelnelix.ventures.devkit.utils;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.common.UploadListener;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a local file to the news server's file store ({@value #UPLOAD_PATH}) under the name given
 * (the file's extension is kept); the listener gets the stored file's address, off the main thread.
 */
public class UploadUtils {

    static final String UPLOAD_PATH = "/devkit/upload";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public UploadUtils(Context context) {
    }

    public void uploadFiles(String name, String path, UploadListener listener) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            listener.uploadFail("文件不存在");
            return;
        }
        String extension = file.getName().contains(".") ? file.getName().substring(file.getName().lastIndexOf('.')) : "";
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("name", name + extension)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        String base = TMServerConfig.BASE_URL.endsWith("/") ? TMServerConfig.BASE_URL.substring(0, TMServerConfig.BASE_URL.length() - 1) : TMServerConfig.BASE_URL;
        CLIENT.newCall(new Request.Builder().url(base + UPLOAD_PATH).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.uploadFail(String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    JsonObject answer = JsonParser.parseString(r.body() == null ? "" : r.body().string()).getAsJsonObject();
                    if (r.isSuccessful() && answer.has("data") && answer.getAsJsonObject("data").has("url")) {
                        listener.updateProgress(100);
                        listener.uploadComplete(answer.getAsJsonObject("data").get("url").getAsString());
                    } else {
                        listener.uploadFail(answer.has("msg") ? answer.get("msg").getAsString() : "上传失败");
                    }
                } catch (RuntimeException e) {
                    listener.uploadFail("上传失败");
                }
            }
        });
    }
}
