/*
 * Each call returns a new random UUID in its 36-character dashed text form.
 */
package com.ixnevex.tmkit.dev.track2;

import java.util.UUID;

/** Tracking helpers: the id that ties a page's shown and left events together. */
public class TrackUtils {

    public static String createUUID() {
        return UUID.randomUUID().toString();
    }
}
