package com.shuyu.gsyvideoplayer.model;

/**
 * Stand-in for GSYVideoPlayer's player option (not served): a category, a name and a value.
 */
public class VideoOptionModel {
    private final int category;
    private final String name;
    private final int value;

    public VideoOptionModel(int category, String name, int value) {
        this.category = category;
        this.name = name;
        this.value = value;
    }
}
