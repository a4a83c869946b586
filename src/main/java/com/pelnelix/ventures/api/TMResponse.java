/*
 * Gson fills code and msg from the answer's JSON by field name, and there are no setters.
 */
package com.pelnelix.ventures.api;

/**
 * The server's usual answer: {code, msg, data}.
 */
public class TMResponse {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
