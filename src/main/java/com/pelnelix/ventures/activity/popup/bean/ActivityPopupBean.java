/*
 * Gson fills the fields by matching their names to the JSON keys, which is why url needs only a
 * getter. The bean is Serializable, so a whole one can be put in a Bundle.
 */
package com.pelnelix.ventures.activity.popup.bean;

import java.io.Serializable;

/**
 * One pop-up from /Api/Popup/getPopupList: its poster, its link and how long it shows (seconds,
 * 0 for no countdown).
 */
public class ActivityPopupBean implements Serializable {

    private String image_url;
    private String url;
    private int show_time;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getUrl() {
        return url;
    }

    public int getShow_time() {
        return show_time;
    }

    public void setShow_time(int show_time) {
        this.show_time = show_time;
    }
}
