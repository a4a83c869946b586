package com.ixnevex.matrixnum.event;

/** EventBus message: the lists changed, reload them. */
public class EventRefresh {
}
