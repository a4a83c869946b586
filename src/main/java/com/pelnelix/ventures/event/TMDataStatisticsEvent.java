/*
 * Event that carries a statistics record as one JSON string, with constants for the key names and
 * event types used to build it.
 */
package com.pelnelix.ventures.event;

/**
 * A statistics event for the provincial statistics module; data is the event as JSON.
 */
public class TMDataStatisticsEvent {

    /**
     * These keys and types are only constants; nothing here checks that data uses them.
     */
    public static final String KEY_EVENT_ID = "event_id";
    public static final String KEY_EVENT_TYPE = "event_type";
    public static final String KEY_EVENT_DATA = "event_data";
    public static final String EVENT_TYPE_NORMAL = "normal";
    public static final String EVENT_TYPE_PAGE_BEGIN = "page_begin";
    public static final String EVENT_TYPE_PAGE_END = "page_end";

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
