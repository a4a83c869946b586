/*
 * An immutable result of a QR scan, tagged with the time the scan was asked at.
 */
package com.quavovik.tm_new_time;

/**
 * A scanned code, with the time the page asked for the scan at.
 */
public class QREvent {

    private final String result;
    /**
     * Matches the "timeStamp" extra QRScanActivity was started with, or 0 if none was given.
     */
    private final long timeStamp;

    public QREvent(String result, long timeStamp) {
        this.result = result;
        this.timeStamp = timeStamp;
    }

    public String getResult() {
        return result;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
