/*
 * A serializable bean whose four strings ShareActivity copies into a web-page share: title,
 * description as the text, url as the link and thumb as the image URL. Any unset field is passed
 * on as null.
 */
package com.pelnelix.ventures.share.bean;

/**
 * A link: its title, a line of description, the address and the picture (a URL) shown with it.
 */
public class TMLinkShare extends TMBaseShare {

    private String title;
    private String description;
    private String url;
    private String thumb;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
