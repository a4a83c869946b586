package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：板块“横滑三图”
 */
public class ThirdMoreHorinBinder extends PlateItemsBinder {
}
