/*
 * A bare carrier: the poster sets the type and a subscriber reads it.
 */
package com.pelnelix.ventures.share.event;

/**
 * A page at the start of its history was asked to go back (type 1): its host may leave.
 */
public class ShellEvent {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
