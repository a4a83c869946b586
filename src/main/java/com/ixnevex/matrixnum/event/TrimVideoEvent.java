/*
 * Carries one final file path from the trim screen to whoever subscribes to the event.
 */
package com.ixnevex.matrixnum.event;

/** A video cut on VideoTrimActivity for the short being edited: the cut file's path. */
public class TrimVideoEvent {

    public final String filePath;

    public TrimVideoEvent(String filePath) {
        this.filePath = filePath;
    }
}
