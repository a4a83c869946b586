/*
 * Holds the single plantId value carried in a navigation JSON parameter.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 导航传入的参数（json_parameter）
 */
public class ServiceConfigResp {
    public String plantId;
}
