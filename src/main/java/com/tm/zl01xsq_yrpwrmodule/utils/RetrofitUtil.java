/*
 * Exposes TMServerConfig.BASE_URL as this module's URL constant.
 */
package com.tm.zl01xsq_yrpwrmodule.utils;

import com.pelnelix.ventures.config.TMServerConfig;

/**
 * The topic module's server: the app's server as it stands when the module is first used.
 */
public class RetrofitUtil {

    public static final String URL = TMServerConfig.BASE_URL;
}
