/*
 * One shared instance is reused, so set eventType right before each post; a later set overwrites
 * what earlier receivers would read.
 */
package com.pelnelix.ventures.usercenter.event;

/**
 * Posted on EventBus when a message was marked read on the server: eventType 0 a reply, 1 a
 * system notice. One instance is reused.
 */
public class ReadedEvent {

    public static final ReadedEvent INSTANCE = new ReadedEvent();

    private int eventType;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }
}
