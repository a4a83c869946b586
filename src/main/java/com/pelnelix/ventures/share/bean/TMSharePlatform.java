/*
 * An immutable pair of type code and display name; ShareDialog builds one per choice and reports
 * the type when it is tapped.
 */
package com.pelnelix.ventures.share.bean;

/**
 * One choice in the share dialog: its type code (11 WeChat, 12 Moments, 13 QQ, 14 QZone, 15 WeChat
 * target, 21 copy link) and the name shown under it.
 */
public class TMSharePlatform {

    private final int type;
    private final String name;

    public TMSharePlatform(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
