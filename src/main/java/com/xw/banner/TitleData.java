/*
 * Holds one banner page's title data; the one-argument constructor sets type 0 and no tag, so the
 * strip shows the title alone.
 */
package com.xw.banner;

/**
 * A banner page's title; an advert's (type 1) carries its tag.
 */
public class TitleData {
    public final String title;
    public final int type;
    public final String tag;

    public TitleData(String title) {
        this(title, 0, null);
    }

    public TitleData(String title, int type, String tag) {
        this.title = title;
        this.type = type;
        this.tag = tag;
    }
}
