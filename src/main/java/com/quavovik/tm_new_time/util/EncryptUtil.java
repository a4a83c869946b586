/*
 * Builds the current time as whole seconds in text.
 */
package com.quavovik.tm_new_time.util;

/**
 * Helpers for the server's encrypted messages.
 */
public class EncryptUtil {

    /** Now, in seconds. */
    public static String getTimeStamp() {
        // Integer division drops the milliseconds; for example, 12345678 ms gives "12345".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
