package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：大图
 */
public class PersonalityBigBinder extends PersonalityTxtBinder {
}
