/*
 * Gson fills this answer: code and msg at the top level, and the JSON key "data" into headData
 * through SerializedName.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * An album's (theme's) head: its name, maker, description and cover, whether it holds videos
 * (type 1) or audios, and whether it may be shared (is_reprint 1).
 */
public class AlbumHeadResp {
    public int code;
    public String msg;
    @SerializedName("data")
    public AlbumHeadData headData;

    /**
     * Its fields are private and named as the JSON keys, so Gson sets them by reflection and the
     * class offers only getters. Absent keys leave 0 or null.
     */
    public static class AlbumHeadData {
        private int theme_id;
        private String theme_name;
        private String creator;
        private String description;
        private String theme_img;
        private int type;
        private int is_reprint;
        private String share_url;

        public int getTheme_id() {
            return theme_id;
        }

        public String getTheme_name() {
            return theme_name;
        }

        public String getCreator() {
            return creator;
        }

        public String getDescription() {
            return description;
        }

        public String getTheme_img() {
            return theme_img;
        }

        public int getType() {
            return type;
        }

        public int getIs_reprint() {
            return is_reprint;
        }

        public String getShare_url() {
            return share_url;
        }
    }
}
