/*
 * Plain holder of one field with a getter and a setter; the text is stored as given, without
 * parsing.
 */
package com.ixnevex.fc.android.elive.pojo;

/**
 * A live's info row: its introduction as rich text (HTML).
 */
public class LiveInfo {
    private String richText;

    public String getRichText() {
        return richText;
    }

    public void setRichText(String richText) {
        this.richText = richText;
    }
}
