package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：图文（单图）
 */
public class PersonalityRightBinder extends PersonalityTxtBinder {
}
