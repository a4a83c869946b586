/*
 * Publish-menu data from getPublishMenu. The JSON key menu is mapped onto menuDataList, and
 * identity, effect and matrix_id are read as plain ints.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 用户的发布菜单：identity 0 为尚未入驻的用户，effect 0 为冻结的账号，matrix_id 为其媒体号
 */
public class MenuResp {
    public int identity;
    public int effect;
    public int matrix_id;
    @SerializedName("menu")
    public List<MenuData> menuDataList;

    /** 一项发布入口：type 1 文章，2 图集，4 视频，6 直播，10 短视频，11 问答，99 稿件，-1 个人主页 */
    public static class MenuData {
        public int type;
        public String title;

        /**
         * Sets both fields, so entries can also be built in code as well as by deserialization.
         */
        public MenuData(int type, String title) {
            this.type = type;
            this.title = title;
        }
    }
}
