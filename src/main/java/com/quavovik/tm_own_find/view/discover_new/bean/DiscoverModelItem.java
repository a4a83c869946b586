/*
 * A service module parsed from JSON, with model_name and android_info mapped by SerializedName. It
 * has getters only, so its fields are filled by the parser.
 */
package com.quavovik.tm_own_find.view.discover_new.bean;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * A service module of the discover page: how it opens (form 0 address, 1 native, 2 mini program),
 * where, and with which parameters.
 */
public class DiscoverModelItem {
    private int id;
    private int form;
    @SerializedName("model_name")
    private String modelName;
    private String url;
    @SerializedName("android_info")
    private String androidInfo;
    /**
     * Kept as a raw JsonObject, so whatever keys arrive are carried along without a fixed shape.
     */
    private JsonObject param;

    public int getId() {
        return id;
    }

    public int getForm() {
        return form;
    }

    public String getModelName() {
        return modelName;
    }

    public String getUrl() {
        return url;
    }

    public String getAndroidInfo() {
        return androidInfo;
    }

    public JsonObject getParam() {
        return param;
    }
}
