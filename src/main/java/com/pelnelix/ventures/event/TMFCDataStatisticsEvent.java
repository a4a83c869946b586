/*
 * Adds to TMDataStatisticsEvent the two event type strings that mark when a stay on a page or
 * channel begins and when it ends.
 */
package com.pelnelix.ventures.event;

/**
 * The statistics event the news modules post (GSEventManager): the keys and JSON data of
 * TMDataStatisticsEvent, and the start and end of a stay.
 */
public class TMFCDataStatisticsEvent extends TMDataStatisticsEvent {

    /** A stay's start and end (a page or channel shown, then left). */
    public static final String EVENT_TYPE_PAGE_BEGIN = "page_begin";
    public static final String EVENT_TYPE_PAGE_END = "page_end";
}
