/*
 * Each constant carries its MIME string. toString returns that string, which forResult passes to
 * the picker as the allowed types.
 */
package com.ixnevex.matisse;

import java.util.EnumSet;
import java.util.Set;

/**
 * The kinds of media the picker offers.
 */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    MP4("video/mp4");

    private final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(MP4);
    }

    public boolean isVideo() {
        // Decided by the MIME prefix alone, so any "video/" constant counts.
        return mimeTypeName.startsWith("video/");
    }

    @Override
    public String toString() {
        return mimeTypeName;
    }
}
