/*
 * Holds one public field; a null access_key means the answer carried none.
 */
package com.ixnevex.tvlive2.data;

/**
 * The TV and radio settings (getLiveConfig): the access key play addresses carry.
 */
public class TvRadioConfig {
    public String access_key;
}
