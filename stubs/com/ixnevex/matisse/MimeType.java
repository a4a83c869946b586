package com.ixnevex.matisse;

import java.util.EnumSet;
import java.util.Set;

/** Stand-in for the Matisse picker's media types (the maker's fork of Matisse; picking is a device job). */
public enum MimeType {
    JPEG, PNG, GIF, MP4, MPEG;

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(MP4, MPEG);
    }
}
