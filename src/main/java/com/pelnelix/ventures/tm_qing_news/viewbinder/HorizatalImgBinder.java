package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：板块“横滑图片”
 */
public class HorizatalImgBinder extends PlateItemsBinder {
}
