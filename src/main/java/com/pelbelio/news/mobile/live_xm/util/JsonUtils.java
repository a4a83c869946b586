/*
 * Wraps Gson.fromJson: malformed JSON or a type mismatch is caught and becomes null, and Gson
 * itself gives null for a null or empty string.
 */
package com.pelbelio.news.mobile.live_xm.util;

import com.google.gson.Gson;

/**
 * Reads a JSON parameter (a link's or a page's) as a bean: null when there is none or it doesn't read.
 */
public class JsonUtils {

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
