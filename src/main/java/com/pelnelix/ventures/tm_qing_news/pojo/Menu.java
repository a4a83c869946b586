/*
 * Answer of getPublishMenu; the JSON key data is mapped onto menuResp.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * 发布菜单接口的应答
 */
public class Menu {
    public int code;
    public String msg;
    @SerializedName("data")
    public MenuResp menuResp;
}
