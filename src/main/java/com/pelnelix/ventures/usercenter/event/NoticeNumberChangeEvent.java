package com.pelnelix.ventures.usercenter.event;

/**
 * Posted on EventBus when a message was read (the unread count is fetched again).
 */
public class NoticeNumberChangeEvent {
}
