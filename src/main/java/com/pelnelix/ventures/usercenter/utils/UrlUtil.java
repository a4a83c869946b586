/*
 * Normalises links from the server against TMServerConfig.BASE_URL and checks a link for the
 * new-page flag.
 */
package com.pelnelix.ventures.usercenter.utils;

import android.text.TextUtils;

import com.pelnelix.ventures.config.TMServerConfig;

/**
 * Links as the server gives them.
 */
public class UrlUtil {

    /** A server-relative link made full on the server; a full one as it is. */
    public static String formatUrl(String url) {
        // Null, empty, and links starting with "http" (so "https" too) or "file:" come back
        // unchanged. Otherwise a slash is inserted only when missing, so "a/b" and "/a/b" both
        // give BASE_URL + "/a/b".
        if (TextUtils.isEmpty(url) || url.startsWith("http") || url.startsWith("file:")) return url;
        return TMServerConfig.BASE_URL + (url.startsWith("/") ? "" : "/") + url;
    }

    /** Whether the link asks to open in the new page host (isNewJS=1 or isnewjs=1). */
    public static boolean isNewJS(String url) {
        // A null link gives false rather than throwing.
        return url != null && (url.contains("isNewJS=1") || url.contains("isnewjs=1"));
    }
}
