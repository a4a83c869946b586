/*
 * ShareActivity sends content as the text when the share kind is 2.
 */
package com.pelnelix.ventures.share.bean;

/**
 * A plain text.
 */
public class TMTextShare extends TMBaseShare {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
