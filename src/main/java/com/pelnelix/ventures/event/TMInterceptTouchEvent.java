/*
 * Carries a page's touch-intercept request as one raw string.
 */
package com.pelnelix.ventures.event;

/**
 * A web page's request that its host stop (or start again) taking touch events.
 */
public class TMInterceptTouchEvent {

    public String data;
}
