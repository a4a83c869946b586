/*
 * Holds a list section header. The title, the plate its "more" link opens and that link's path are
 * set at construction. The optional look fields (bg, type, backColor, style) are set afterwards.
 */
package com.pelbelio.news.mobile.live_xm.video.pojo;

/**
 * A section header of a video or live list, with its "more" link to the plate.
 */
public class VideoTitle {
    private String title;
    private long plateId;
    private String urlPath;
    private int bg;
    private String type;
    private String backColor;
    /**
     * style has no accessor and is read and written directly.
     */
    public String style;

    public VideoTitle(String title, long plateId, String urlPath) {
        this.title = title;
        this.plateId = plateId;
        this.urlPath = urlPath;
    }

    public String getTitle() {
        return title;
    }

    /** The plate id, as the "more" screens read it (an int extra). */
    public int getPlateId() {
        // The narrowing cast keeps the low 32 bits, so only plate ids within int range come back
        // unchanged.
        return (int) plateId;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public int getBg() {
        return bg;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBackColor() {
        return backColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }
}
