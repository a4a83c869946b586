package com.pelnelix.ventures.usercenter.event;

/**
 * Posted on EventBus when the member's points may have changed.
 */
public class MemberPointChangeEvent {
}
