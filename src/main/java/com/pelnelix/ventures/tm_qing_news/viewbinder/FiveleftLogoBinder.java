package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：板块“五列服务”
 */
public class FiveleftLogoBinder extends PlateItemsBinder {
}
