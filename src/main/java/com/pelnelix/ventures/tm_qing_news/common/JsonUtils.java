/*
 * Serializes objects with one shared Gson instance; null gives null rather than the text null.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import com.google.gson.Gson;

/**
 * JSON 序列化
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return object == null ? null : GSON.toJson(object);
    }
}
