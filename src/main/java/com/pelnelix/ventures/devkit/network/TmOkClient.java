package com.pelnelix.ventures.devkit.network;

/** The devkit's client settings: the SaaS domain the server config names. */
public class TmOkClient {

    /** The SaaS service's domain; the devkit's app config may switch it. */
    public static String SAAS_V2 = "";
}
