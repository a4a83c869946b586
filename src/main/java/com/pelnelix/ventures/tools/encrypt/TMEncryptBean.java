/*
 * Carries the app-wide encryption switch and builds the one-entry header that reports it to the
 * server.
 */
package com.pelnelix.ventures.tools.encrypt;

import java.util.HashMap;
import java.util.Map;

/**
 * Whether the server asks for encrypted requests (the config's isSupportedEncryption), and the
 * request header that says so.
 */
public class TMEncryptBean {

    /**
     * This is a static mutable flag shared by every instance; headers built afterwards reflect its
     * value at the moment they are built.
     */
    public static boolean encrypt = false;

    public static final String HEADER = "encrypt";

    /** A new, changeable header map telling the server whether bodies come encoded. */
    public Map<String, String> getEncryptHeader() {
        Map<String, String> head = new HashMap<>();
        // The value is "1" when encrypt is true and "0" otherwise; a new map is returned on every
        // call, so callers may add entries.
        head.put(HEADER, encrypt ? "1" : "0");
        return head;
    }

    /**
     * Gives the same map as getEncryptHeader.
     */
    public Map<String, String> getEncryptHeaderNew() {
        return getEncryptHeader();
    }
}
