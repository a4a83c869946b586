/*
 * Plain event holder for a reply: the action it answers, its result code and a message.
 */
package com.pelnelix.ventures.event;

/**
 * The native side's reply to a page's call: result 0 is success, anything else an error.
 */
public class TMCallBackMessageEvent {

    public String action;
    public int result;
    public String message;
}
