/*
 * Media-account data returned by followMatrix. Fields are read through getters, and only follow
 * has a setter.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 一个媒体号：名称、头像、浏览量，follow 为 1 时当前用户已关注
 */
public class MatrixListInfo {
    private int matrix_id;
    private String matrix_name;
    private String matrix_logo;
    private int scan_num;
    private int follow;

    public int getMatrix_id() {
        return matrix_id;
    }

    public String getMatrix_name() {
        return matrix_name;
    }

    public String getMatrix_logo() {
        return matrix_logo;
    }

    public int getScan_num() {
        return scan_num;
    }

    public int getFollow() {
        return follow;
    }

    /**
     * follow is the only field that can change, so the follow state can be updated on the same
     * object.
     */
    public void setFollow(int follow) {
        this.follow = follow;
    }
}
