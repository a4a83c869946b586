package com.pelnelix.ventures.usercenter.event;

/**
 * Posted on EventBus when the app's cache was cleared.
 */
public class ClearCacheEvent {
}
