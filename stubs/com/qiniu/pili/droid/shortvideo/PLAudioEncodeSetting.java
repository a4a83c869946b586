package com.qiniu.pili.droid.shortvideo;

/** Stand-in for Qiniu's short-video audio encoding setting (device SDK, not served; no encoder here). */
public class PLAudioEncodeSetting {

    private boolean hwCodec;
    private int channels = 1;

    public PLAudioEncodeSetting setHWCodecEnabled(boolean enabled) {
        hwCodec = enabled;
        return this;
    }

    public PLAudioEncodeSetting setChannels(int channels) {
        this.channels = channels;
        return this;
    }
}
