/*
 * Checks typed account text against a mobile-number pattern.
 */
package com.pelnelix.ventures.tools;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of what a person types as an account.
 */
public class TMAccountValidatorUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** A mainland mobile number: 11 digits starting 13 to 19. */
    public static boolean isMobile(String mobile) {
        // Null or empty input returns false before matching; the anchors reject a twelfth digit,
        // and a 2 in second place fails.
        return !TextUtils.isEmpty(mobile) && MOBILE.matcher(mobile).matches();
    }
}
