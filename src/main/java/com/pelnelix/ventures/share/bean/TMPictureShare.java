/*
 * ShareActivity uses content as the image path when the share kind is 3.
 */
package com.pelnelix.ventures.share.bean;

/**
 * A picture: content is the path of the image file on the device.
 */
public class TMPictureShare extends TMBaseShare {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
