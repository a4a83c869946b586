/*
 * A shared singleton that adds the app's package name and version to a page's user agent.
 */
package com.quavovik.tm_new_time.util;

import android.content.Context;

import com.pelnelix.ventures.tools.TMAndroid;
import com.tencent.smtt.sdk.WebSettings;

/**
 * Web page settings the module's pages share.
 */
public class SettingUtil {

    private static final SettingUtil INSTANCE = new SettingUtil();

    public static SettingUtil getInstance() {
        return INSTANCE;
    }

    /** The page's user agent names the app and its version, so pages know they run inside it. */
    public void setUserAgent(Context context, WebSettings settings) {
        String agent = settings.getUserAgentString();
        // Formed as " package/version" with a leading space, so it is kept apart from the existing
        // agent.
        String app = " " + context.getPackageName() + "/" + TMAndroid.getVersionName(context);
        // The contains check makes repeated calls add the suffix only once; a null agent is
        // treated as "".
        if (agent == null || !agent.contains(app)) settings.setUserAgentString((agent == null ? "" : agent) + app);
    }
}
