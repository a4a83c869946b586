/*
 * Holds the unread count in a public field on one shared instance and turns any count into badge
 * text.
 */
package com.pelnelix.ventures.usercenter.utils;

/**
 * The member's unread message count, as last fetched, and how a badge shows it.
 */
public class MessageUtil {

    private static final MessageUtil INSTANCE = new MessageUtil();

    public int messageNum;

    public static MessageUtil getInstance() {
        return INSTANCE;
    }

    public String getShowNum(int num) {
        // Counts above 99 show as "99+" and negative ones as "0", so 150 gives "99+" and -3 gives
        // "0".
        return num > 99 ? "99+" : String.valueOf(Math.max(num, 0));
    }
}
