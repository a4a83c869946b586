/*
 * Base activity that runs the subclass's theme code after creation and holds one media-picker
 * upload at a time. A page sets an Upload, and the picker's result copies each chosen file into
 * the cache and uploads it on a worker thread. The JSON answer then goes back to the page on the
 * main thread.
 */
package com.pelnelix.ventures.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnelix.ventures.model.TMUploadUnify;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Base of the app's screens: a click listener, and a theme hook that subclasses fill in and that
 * runs once the screen is created and again on each theme change.
 */
public class TMActivity extends AppCompatActivity implements View.OnClickListener {

    protected final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after the subclass's onCreate, so initTheme can reach the views set up
        // there.
        onThemeChanged();
    }

    public void onThemeChanged() {
        initTheme();
    }

    protected void initTheme() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * A page's upload waiting for the media picker's answer: its outcome one by one, or all of them
     * as the JSON a page takes (upload).
     */
    public interface Upload {
        /**
         * For example, onError("timeout") passes {"code":201,"message":"timeout"} to upload.
         */
        default void onError(String error) {
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 201);
            answer.addProperty("message", error);
            upload(answer.toString());
        }

        /**
         * result must be a JSON object: {"data":["u"]} becomes {"data":["u"],"code":200}, and any
         * other input makes the parse throw.
         */
        default void onSuccess(String result) {
            JsonObject answer = JsonParser.parseString(result).getAsJsonObject();
            answer.addProperty("code", 200);
            upload(answer.toString());
        }

        default void onCancel() {
            JsonObject answer = new JsonObject();
            answer.addProperty("code", -999);
            upload(answer.toString());
        }

        /**
         * Receives every answer as a JSON string and does nothing unless the implementer overrides
         * it.
         */
        default void upload(String jsonString) {
        }
    }

    /**
     * Setting a second upload before the picker answers replaces the first one.
     */
    private Upload mUpload;

    /** The upload that the picker's next answer goes to. */
    public void setmUpload(Upload upload) {
        mUpload = upload;
    }

    /**
     * The picker's answer to a waiting upload: the picked files are uploaded and the upload hears
     * {"data": [their addresses]}, the error, or that the pick was cancelled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The upload is taken and cleared first, so each one hears at most one answer; any
        // activity result, whatever its request code, is treated as the picker's.
        final Upload upload = mUpload;
        if (upload == null) return;
        mUpload = null;
        final List<Uri> picked = Matisse.obtainResult(data);
        if (resultCode != RESULT_OK || picked.isEmpty()) {
            upload.onCancel();
            return;
        }
        new Thread(() -> {
            JsonArray urls = new JsonArray();
            try {
                for (Uri uri : picked) {
                    String name = uri.getLastPathSegment() == null ? "file" : uri.getLastPathSegment();
                    // Each pick is copied into the cache under the current millis plus its last
                    // path segment, as in <millis>_photo.jpg; new File(name).getName() keeps only
                    // the final name part.
                    File copy = new File(getCacheDir(), System.currentTimeMillis() + "_" + new File(name).getName());
                    try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    }
                    // Uploads run one after another on this worker thread, and their answers keep
                    // the pick order.
                    urls.add(TMUploadUnify.uploadNow(copy.getAbsolutePath(), copy.getName(), null));
                }
            } catch (Exception e) {
                // The first failure ends the loop without reporting the earlier uploads, and a
                // null message becomes the text "null".
                runOnUiThread(() -> upload.onError(String.valueOf(e.getMessage())));
                return;
            }
            JsonObject result = new JsonObject();
            result.add("data", urls);
            // Both outcomes are delivered through runOnUiThread.
            runOnUiThread(() -> upload.onSuccess(result.toString()));
        }).start();
    }
}
