/*
 * Holds a video's cover frame as a Bitmap, with its width and height kept as strings. That is the
 * same string form addShortVideo sends as video_width and video_height.
 */
package com.ixnevex.matrixnum.bean;

import android.graphics.Bitmap;

/** A video's cover frame and size. */
public class VideoInfo {

    public Bitmap bitmap;
    public String width;
    public String height;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
