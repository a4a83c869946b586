/*
 * Plain bean that Gson maps to and from the member JSON by field name, which is why the fields
 * keep the server's snake_case names. TMSharedPUtil stores it whole, with its token under a
 * separate key.
 */
package com.pelnelix.ventures.bean;

/**
 * The signed-in member, as the server's member_info gives it and as it is stored.
 */
public class TMUser {

    private int member_id;
    /**
     * saveTMUser compares this code with the stored member's code to tell a new sign-in from a
     * re-save.
     */
    private String member_code;
    private String member_name;
    private String member_nickname;
    private String member_real_name;
    private String head_pic;
    private String mobile;
    /**
     * Also copied to its own preference key when the member is saved, and getTMToken reads it from
     * there.
     */
    private String token;
    private String site_code;
    private String point;
    private String qq;
    private String wx;
    private String wb;
    private String create_time;
    private boolean is_first_login;
    /**
     * Gson reads and writes fields directly, so appName is stored even though it has only a
     * setter.
     */
    private String appName;

    public int getMember_id() {
        return member_id;
    }

    public String getMember_code() {
        return member_code;
    }

    public String getMember_name() {
        return member_name;
    }

    public String getMember_nickname() {
        return member_nickname;
    }

    public String getMember_real_name() {
        return member_real_name;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSite_code() {
        return site_code;
    }

    public String getPoint() {
        return point;
    }

    public String getQq() {
        return qq;
    }

    public String getWx() {
        return wx;
    }

    public String getWb() {
        return wb;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public boolean isIs_first_login() {
        return is_first_login;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
