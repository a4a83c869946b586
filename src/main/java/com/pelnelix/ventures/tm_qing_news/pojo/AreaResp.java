/*
 * Plain fields filled from the getAreaCode and searchAreaCode answers.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 行政区：pids 为上级编号（省为空，市为“省”，区县为“省,市”），code 为区划代码
 */
public class AreaResp {
    public int id;
    public String name;
    public String code;
    public String pids;
}
