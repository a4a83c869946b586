/*
 * Works like ReadedEvent but also carries the row's position. The one shared INSTANCE is refilled
 * before each post, so both fields must be set every time, or a stale value from the last post
 * remains.
 */
package com.pelnelix.ventures.usercenter.event;

/**
 * Posted on EventBus when a message was marked read on the server: eventType 0 a reply, 1 a
 * system notice; position its row in the list. One instance is reused.
 */
public class ReadedEventForFragment {

    public static final ReadedEventForFragment INSTANCE = new ReadedEventForFragment();

    private int eventType;
    private int position;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
