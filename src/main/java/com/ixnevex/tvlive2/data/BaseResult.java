/*
 * Parsed from answers that carry no payload, only their status fields.
 */
package com.ixnevex.tvlive2.data;

/**
 * An answer with no data: {code, msg}.
 */
public class BaseResult {
    public int code;
    public String msg;
}
