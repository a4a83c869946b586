/*
 * Callback pair for an upload's result: implementers get one JSONObject in either case and tell
 * the outcome apart by which method is called.
 */
package com.example.pengpai;

import org.json.JSONObject;

/**
 * The answer to an upload, on the main thread: the stored file ({filesize, filepath, filename}) or
 * the failure ({code, message}).
 */
public interface TMRequestBack {

    void onSuccessListener(JSONObject result);

    void onFailListener(JSONObject result);
}
