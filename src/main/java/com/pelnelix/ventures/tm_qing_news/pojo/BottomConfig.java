/*
 * Plain holder of three plate ids kept as strings and two float text-spacing values.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 基础配置中新闻模块读取的部分
 */
public class BottomConfig {
    public String plateId;
    public String plateId2;
    public String plateId3;
    public float textLineSpace;
    public float textViewLetterSpace;
}
