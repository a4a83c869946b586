package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：圆角方形卡片
 */
public class FilletSquareBinder extends FilletRectangleBinder {
}
