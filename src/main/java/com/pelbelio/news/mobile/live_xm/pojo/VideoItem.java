/*
 * Holds one media entry as the server's JSON gives it, plus a local playing flag. Most fields are
 * private with getters. Setters exist for the id, both comment counts, the thumbs-up count, like,
 * star, follow, advert details and playing; every other field keeps what the JSON gave. Parcelable
 * runs through Gson: writeToParcel writes the whole object as one JSON string and CREATOR reads it
 * back. As a result every field, nested lists and aboutList included, travels without per-field
 * parcel code.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/**
 * A video (or audio, type 2; album, type 3) as the video lists and the detail page get it. It goes
 * to the detail page in an intent ("detail") as its JSON.
 */
public class VideoItem implements Parcelable {

    private int video_id;
    private int plate_video_id;
    private String video_title;
    private String video_img;
    private String thumbnail;
    private String video_src;
    private String video_time;
    private String video_intro;
    private String time;
    private String position;
    private String typeIcon;
    private String share_url;
    /** 1 video, 2 audio, 3 an album (themeId) */
    private int type;
    private int themeId;
    /** an album's (type 3) number of items */
    private int informationCount;
    private int is_adv;
    /** how a plate's list shows it: card, small, title_out, full, round or list (card when none) */
    private String list_style;
    private int scan_num;
    /**
     * Counts come in pairs, scan_num with default_scan_num and thumbs_up_num with
     * default_thumbs_up_num; both are kept as given and nothing here adds them together.
     */
    private int default_scan_num;
    private int comment_num;
    /**
     * comment_num and comment_count are separate counters, each with its own setter; nothing here
     * keeps them equal.
     */
    private int comment_count;
    private int thumbs_up_num;
    private int default_thumbs_up_num;
    /**
     * Public counters outside the getter pattern; Gson still reads and writes them, so they
     * survive parceling.
     */
    public int thumbsUpNumFront;
    public int forwardNumFront;
    /**
     * like_id and star_id, with is_follow below, have setters and can change after the item is
     * read.
     */
    private int like_id;
    private int star_id;
    private int is_follow;
    private int matrix_id;
    private String matrix_name;
    private String matrix_logo;
    private int member_identify;
    private String create_user;
    private int topic_id;
    private String topic_name;
    /** an advert's picture size, "width*height" */
    public String defineNum;
    /**
     * Null when the JSON lacks the key, since Gson leaves absent fields at their default, so a
     * loop over it needs a null check.
     */
    private List<TransCode> transCode;
    private List<AdVideoDetails> adVideoDetails;
    private List<VideoAdResp> adRespList;
    public GoodInfo goodInfo;
    /**
     * These nested VideoItems are serialized along with this one, so a long aboutList lengthens
     * the parceled string.
     */
    public List<VideoItem> aboutList;
    /** shown as the one playing in an album strip (not the server's) */
    private boolean playing;

    /**
     * Gson builds instances through this no-arg constructor, both from server JSON and from a
     * parcel.
     */
    public VideoItem() {
    }

    /** One definition of a transcoded video. */
    public static class TransCode {
        public String definition;
        public String url;
    }

    public int getVideo_id() {
        return video_id;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    public int getPlate_video_id() {
        return plate_video_id;
    }

    public String getVideo_title() {
        return video_title;
    }

    public String getVideo_img() {
        return video_img;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getVideo_src() {
        return video_src;
    }

    public String getVideo_time() {
        return video_time;
    }

    public String getVideo_intro() {
        return video_intro;
    }

    public String getTime() {
        return time;
    }

    public String getPosition() {
        return position;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getTypeIcon() {
        return typeIcon;
    }

    public int getType() {
        return type;
    }

    public int getThemeId() {
        return themeId;
    }

    public int getInformationCount() {
        return informationCount;
    }

    public int getIs_adv() {
        return is_adv;
    }

    public String getList_style() {
        return list_style;
    }

    public int getScan_num() {
        return scan_num;
    }

    public int getDefault_scan_num() {
        return default_scan_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getThumbs_up_num() {
        return thumbs_up_num;
    }

    public void setThumbs_up_num(int thumbs_up_num) {
        this.thumbs_up_num = thumbs_up_num;
    }

    public int getDefault_thumbs_up_num() {
        return default_thumbs_up_num;
    }

    public int getLike_id() {
        return like_id;
    }

    public void setLike_id(int like_id) {
        this.like_id = like_id;
    }

    public int getStar_id() {
        return star_id;
    }

    public void setStar_id(int star_id) {
        this.star_id = star_id;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getMatrix_id() {
        return matrix_id;
    }

    public String getMatrix_name() {
        return matrix_name;
    }

    public String getMatrix_logo() {
        return matrix_logo;
    }

    public int getMember_identify() {
        return member_identify;
    }

    public String getCreate_user() {
        return create_user;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public List<TransCode> getTransCode() {
        return transCode;
    }

    public List<AdVideoDetails> getAdVideoDetails() {
        return adVideoDetails;
    }

    public void setAdVideoDetails(List<AdVideoDetails> adVideoDetails) {
        this.adVideoDetails = adVideoDetails;
    }

    public List<VideoAdResp> getAdRespList() {
        return adRespList;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * Returns 0 because the parcel holds one string and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    /**
     * Must mirror writeToParcel, since both sides use the same single-string JSON format; changing
     * one side breaks every intent that carries a VideoItem.
     */
    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel source) {
            // If the string read back is null, Gson returns null, so the created item can be null.
            return new Gson().fromJson(source.readString(), VideoItem.class);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };
}
