/*
 * Builds a plugin reply as a status, its message already encoded as a JavaScript value, and a
 * keep-callback flag.
 */
package org.apache.cordova;

import org.json.JSONObject;

/**
 * Stand-in for Apache Cordova's PluginResult (org.apache.cordova:framework is not served): one reply
 * of a plugin to the page, a status and a message, written out as the JavaScript argument the page's
 * callback receives.
 */
public class PluginResult {

    public enum Status {
        NO_RESULT, OK, CLASS_NOT_FOUND_EXCEPTION, ILLEGAL_ACCESS_EXCEPTION, INSTANTIATION_EXCEPTION,
        MALFORMED_URL_EXCEPTION, IO_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION, ERROR
    }

    private final Status status;
    private final String encodedMessage;
    private boolean keepCallback;

    public PluginResult(Status status) {
        this.status = status;
        // Cordova's PluginResult uses the status's own text as the message for this constructor,
        // whereas this stub leaves it as null.
        this.encodedMessage = "null";
    }

    public PluginResult(Status status, String message) {
        this.status = status;
        this.encodedMessage = message == null ? "null" : JSONObject.quote(message);
    }

    public PluginResult(Status status, int i) {
        this.status = status;
        this.encodedMessage = String.valueOf(i);
    }

    public Status getStatus() {
        return status;
    }

    /** The message as a JavaScript value (a quoted string, a number, or null). */
    public String getEncodedMessage() {
        return encodedMessage;
    }

    public boolean getKeepCallback() {
        return keepCallback;
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }
}
