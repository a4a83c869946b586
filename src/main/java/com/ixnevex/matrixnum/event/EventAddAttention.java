package com.ixnevex.matrixnum.event;

/** EventBus message: an account was followed. */
public class EventAddAttention {
}
