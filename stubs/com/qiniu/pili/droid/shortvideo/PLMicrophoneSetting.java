package com.qiniu.pili.droid.shortvideo;

/** Stand-in for Qiniu's short-video microphone setting (device SDK, not served). */
public class PLMicrophoneSetting {

    private int channelConfig;

    public PLMicrophoneSetting setChannelConfig(int channelConfig) {
        this.channelConfig = channelConfig;
        return this;
    }
}
