package com.ixnevex.matrixnum.event;

/** EventBus message: the manuscripts changed, reload them. */
public class EventManusRefresh {
}
