/*
 * Gson fills config from the config_json key; a missing key leaves config null, and a missing list
 * leaves whiteList null.
 */
package com.pelnelix.ventures.qrcode.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The app config as the scanner reads it: the hosts whose pages a scanned link may open.
 */
public class AppConfig {

    @SerializedName("config_json")
    public Config config;

    public static class Config {
        /** Hosts (a leading dot or a scheme allowed); a host's subdomains are allowed too. Empty allows all. */
        public List<String> whiteList;
    }
}
