package com.pelnelix.ventures.usercenter.event;

/**
 * Posted on EventBus when the password has been changed (the screens of the flow close).
 */
public class ModifyPassWordSuccessEvent {
}
