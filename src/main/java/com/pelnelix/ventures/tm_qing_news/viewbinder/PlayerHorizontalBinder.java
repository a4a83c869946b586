package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：板块“横滑视频”
 */
public class PlayerHorizontalBinder extends PlateItemsBinder {
}
