/*
 * Holds the single mutable base address from which the server requests build their URLs.
 */
package com.pelnelix.ventures.config;

/**
 * The news server's address. The app sets it from the base config's domain at start.
 */
public class TMServerConfig {

    public static String BASE_URL = "http://203.0.113.10";
}
