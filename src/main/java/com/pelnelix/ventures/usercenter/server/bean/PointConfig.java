/*
 * Gson fills the rewards from getMemberInfo's point_config, and every value is 0 or false when
 * absent.
 */
package com.pelnelix.ventures.usercenter.server.bean;

/**
 * The points the site grants: for a first login, and for linking each social account (the
 * "perfect information" reward), each behind its switch.
 */
public class PointConfig {

    private boolean first_login_switch;
    private int first_login;
    /**
     * This one switch covers all three account rewards: wx, qq and wb.
     */
    private boolean perfect_information_switch;
    private int wx;
    private int qq;
    private int wb;

    public boolean isFirstLoginSwitch() {
        return first_login_switch;
    }

    public int getFirstLogin() {
        return first_login;
    }

    public boolean isPerfectInformationSwitch() {
        return perfect_information_switch;
    }

    public int getWx() {
        return wx;
    }

    public int getQq() {
        return qq;
    }

    public int getWb() {
        return wb;
    }
}
