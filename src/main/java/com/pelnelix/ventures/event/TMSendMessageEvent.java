/*
 * Carries a page's message to native code: an action and its text.
 */
package com.pelnelix.ventures.event;

/**
 * A message a web page sends to the native side (TMController's sendMessage).
 */
public class TMSendMessageEvent {

    public String action;
    public String message;
}
