package com.qiniu.pili.droid.shortvideo;

/** Stand-in for Qiniu's short-video beauty setting (device SDK, not served): smoothing, whitening, redness, 0 to 1. */
public class PLFaceBeautySetting {

    private final float beautyLevel;
    private final float whiten;
    private final float redden;

    public PLFaceBeautySetting(float beautyLevel, float whiten, float redden) {
        this.beautyLevel = beautyLevel;
        this.whiten = whiten;
        this.redden = redden;
    }
}
