package com.pelnelix.ventures.usercenter.event;

/**
 * Posted on EventBus when the push switch changed (the user centre redraws).
 */
public class RefreshPushStateEvent {
}
