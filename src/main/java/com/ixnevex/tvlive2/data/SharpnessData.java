/*
 * Immutable once built: a label that StreamAdapter shows and the stream address to play.
 */
package com.ixnevex.tvlive2.data;

/**
 * One stream quality of a channel: its label and its m3u8 address.
 */
public class SharpnessData {
    private String streamKey;
    private String m3u8;

    public SharpnessData(String streamKey, String m3u8) {
        this.streamKey = streamKey;
        this.m3u8 = m3u8;
    }

    public String getStreamKey() {
        return streamKey;
    }

    public String getM3u8() {
        return m3u8;
    }
}
