/*
 * Holds the member details in one static instance that parsingMessage swaps for a newly parsed
 * object; screens read the current values through getInstance.
 */
package com.pelnelix.ventures.usercenter.server.bean;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * The signed-in member's details from the server's getMemberInfo, kept for the screens: points,
 * the names of the linked social accounts and when each was last changed (0: never), and the
 * site's point rewards.
 */
public class MemberInfo {

    /**
     * Before any parse, this instance has points 0, null names and edit times 0.
     */
    private static MemberInfo instance = new MemberInfo();

    private int point;
    private String wx_name;
    private String qq_name;
    private String wb_name;
    private long wx_edit_time;
    private long qq_edit_time;
    private long wb_edit_time;
    private PointConfig point_config;

    public static MemberInfo getInstance() {
        return instance;
    }

    /** Takes the details from getMemberInfo's data. */
    public void parsingMessage(JsonObject data) {
        // Replaces the static instance rather than filling this one, so a reference obtained
        // earlier keeps the old values. The JSON keys must match the field names, for example
        // wx_name.
        instance = new Gson().fromJson(data, MemberInfo.class);
    }

    public int getPoint() {
        return point;
    }

    public String getWxName() {
        return wx_name;
    }

    public String getQqName() {
        return qq_name;
    }

    public String getWbName() {
        return wb_name;
    }

    public long getWxEditTime() {
        return wx_edit_time;
    }

    public long getQqEditTime() {
        return qq_edit_time;
    }

    public long getWbEditTime() {
        return wb_edit_time;
    }

    public PointConfig getPointConfig() {
        // A missing point_config gives a fresh PointConfig with its switches false and its points
        // 0.
        return point_config == null ? new PointConfig() : point_config;
    }
}
