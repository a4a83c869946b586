/*
 * A single Gson shared across the app; Gson instances are thread-safe.
 */
package com.pelnelix.ventures.tools;

import com.google.gson.Gson;

/**
 * The app's shared Gson.
 */
public class GsonUtil {

    public static final Gson gson = new Gson();
}
