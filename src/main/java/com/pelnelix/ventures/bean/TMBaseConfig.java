/*
 * Gson fills the fields by name from the base config JSON, and a missing key leaves null or false.
 * TMSharedPUtil stores that JSON and reads it back into this class.
 */
package com.pelnelix.ventures.bean;

/**
 * The app's bundled base config (assets/TMBaseConfig.geojson), read with Gson.
 */
public class TMBaseConfig {

    private String domain;
    private String configFile;
    private String siteCode;
    private boolean needSSL;
    private String sslPassword;
    private String typeface;

    public String getDomain() {
        return domain;
    }

    public String getConfigFile() {
        return configFile;
    }

    public String getSiteCode() {
        return siteCode;
    }

    public boolean isNeedSSL() {
        return needSSL;
    }

    public String getSslPassword() {
        return sslPassword;
    }

    public String getTypeface() {
        return typeface;
    }
}
