package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：板块“上下翻动服务”
 */
public class UpFlipperServiceBinder extends UpFlipperBinder {
}
