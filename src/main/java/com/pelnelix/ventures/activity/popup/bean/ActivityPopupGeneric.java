/*
 * Wraps one value bounded to Serializable, so the wrapper stays serializable as a whole; the value
 * is fixed when the wrapper is built.
 */
package com.pelnelix.ventures.activity.popup.bean;

import java.io.Serializable;

/**
 * A caller's own object handed through the pop-up to its click listener.
 */
public class ActivityPopupGeneric<T extends Serializable> implements Serializable {

    private final T data;

    public ActivityPopupGeneric(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
