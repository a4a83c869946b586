/*
 * A getShortVideos row. Gson fills the private snake_case fields by name, and callers read them
 * through getters. isAdv and advertisResps mark and carry ad rows.
 */
package com.ixnevex.matrixnum.bean;

import java.util.List;

/** A short video in a list (or an ad row): its cover and size, account, topic, place and plays. */
public class VideoItem {

    private int id;
    private String name;
    private String video_img;
    /**
     * Width and height arrive as strings, the form addShortVideo sends them in.
     */
    private String video_width;
    private String video_height;
    private String matrix_img;
    /**
     * Has no getter, so code outside the class can't read it.
     */
    private int matrix_id;
    private String position;
    private int scan_num;
    private int topic_id;
    private String topic_name;
    public int isAdv;
    public List<AdvertisResp> advertisResps;
    /** The cover's height once worked out for this screen (not from the server). */
    public transient int coverHeight;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVideo_img() {
        return video_img;
    }

    public String getVideo_width() {
        return video_width;
    }

    public String getVideo_height() {
        return video_height;
    }

    public String getMatrix_img() {
        return matrix_img;
    }

    public String getPosition() {
        return position;
    }

    public int getScan_num() {
        return scan_num;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public String getTopic_name() {
        return topic_name;
    }
}
