package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：板块“文字跑马灯”
 */
public class MarqueeViewBinder extends PlateItemsBinder {
}
