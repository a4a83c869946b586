package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：视频
 */
public class PersonalityVideoBinder extends PersonalityTxtBinder {
}
