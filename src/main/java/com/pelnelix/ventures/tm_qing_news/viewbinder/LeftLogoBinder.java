package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：板块“左图标服务”
 */
public class LeftLogoBinder extends PlateItemsBinder {
}
