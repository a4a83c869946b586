package com.quavovik.tm_own_find.event;

/**
 * Asks the advanced discover page to load its layout again.
 */
public class RefreshDiscoverAdvancedLayoutEvent {
}
