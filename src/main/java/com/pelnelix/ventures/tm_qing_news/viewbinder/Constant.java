/*
 * Mutable static field; readers see whatever value was assigned last.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * Values the news module shares; the application sets its package name at start.
 */
public class Constant {

    public static String appPackageName = "";
}
