package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * 说明：图文（多图）
 */
public class PersonalityImgTxtBinder extends PersonalityTxtBinder {
}
