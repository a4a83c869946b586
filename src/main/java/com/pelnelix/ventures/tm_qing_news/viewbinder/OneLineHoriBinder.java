package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：板块“一行横滑服务”
 */
public class OneLineHoriBinder extends PlateItemsBinder {
}
