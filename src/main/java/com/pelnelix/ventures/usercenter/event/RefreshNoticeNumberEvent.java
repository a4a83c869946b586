package com.pelnelix.ventures.usercenter.event;

/**
 * Posted on EventBus when MessageUtil holds a new unread count.
 */
public class RefreshNoticeNumberEvent {
}
