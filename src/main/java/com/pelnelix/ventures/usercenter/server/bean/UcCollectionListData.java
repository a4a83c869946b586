/*
 * Gson fills a favourite from the list; extend stays raw text and must be parsed again to read
 * androidInfo.
 */
package com.pelnelix.ventures.usercenter.server.bean;

/**
 * A favourite: the starred article or video, and in extend how to open it (androidInfo).
 */
public class UcCollectionListData {

    private int id;
    private String title;
    private String image;
    /**
     * create_time is kept as the server's text.
     */
    private String create_time;
    private String extend;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getExtend() {
        return extend;
    }
}
