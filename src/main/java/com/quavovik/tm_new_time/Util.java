package com.quavovik.tm_new_time;

/**
 * The module's own pages on the H5 host.
 */
public class Util {

    /** The tip-off page. */
    public static final String URL_BAOLIAO = "http://h5.example/files/tm_new_time/baoliao.html";
    /** The web entry's page. */
    public static final String URL_NMG = "http://h5.example/files/tm_new_time/nmentry.html";
}
