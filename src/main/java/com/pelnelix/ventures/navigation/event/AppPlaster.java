/*
 * A carrier for one event: the sender sets the item's JSON text and the receiver reads it back.
 */
package com.pelnelix.ventures.navigation.event;

/**
 * Posted when the user-centre config's appPlaster item arrives; data is that item as JSON.
 */
public class AppPlaster {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
