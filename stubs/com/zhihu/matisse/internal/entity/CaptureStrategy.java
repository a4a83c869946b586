package com.zhihu.matisse.internal.entity;

/**
 * Stand-in for Matisse's capture setting (not served): where a photo taken in the picker is kept.
 */
public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
