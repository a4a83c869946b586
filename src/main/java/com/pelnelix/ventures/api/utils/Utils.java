/*
 * Builds request bodies for the app's JSON calls.
 */
package com.pelnelix.ventures.api.utils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Request helpers.
 */
public class Utils {

    /** A JSON string as a request body. */
    public static RequestBody createJson(String json) {
        // A null string becomes the empty object {}, so the body always has JSON content.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json == null ? "{}" : json);
    }
}
