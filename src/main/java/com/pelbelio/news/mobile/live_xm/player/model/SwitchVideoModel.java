/*
 * An immutable pair of a definition's display name and stream address; FcPlayer.setUp plays the
 * first of a list of these and keeps the rest.
 */
package com.pelbelio.news.mobile.live_xm.player.model;

/**
 * One definition of a video the player can switch to: its name and address.
 */
public class SwitchVideoModel {
    private final String name;
    private final String url;

    public SwitchVideoModel(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
