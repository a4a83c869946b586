package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：人事
 */
public class RenShiBinder extends ZhengKuBinder {
}
