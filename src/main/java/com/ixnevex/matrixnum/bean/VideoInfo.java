package com.ixnevex.matrixnum.bean;

import android.graphics.Bitmap;

/** A video's cover frame and size. */
public class VideoInfo {

    public Bitmap bitmap;
    public int width;
    public int height;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
