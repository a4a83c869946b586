/*
 * plate_id is the key by which ChannelUtils saves and matches a member's choice; both fields have
 * getters only.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

/**
 * A video or live channel (plate).
 */
public class VideoCategory {
    private int plate_id;
    private String plate_name;

    public int getPlate_id() {
        return plate_id;
    }

    public String getPlate_name() {
        return plate_name;
    }
}
