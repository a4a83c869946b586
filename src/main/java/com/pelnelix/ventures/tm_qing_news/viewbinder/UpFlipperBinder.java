package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：板块“上下翻动资讯”
 */
public class UpFlipperBinder extends PlateItemsBinder {
}
