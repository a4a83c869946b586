/*
 * A list of lives, each with its status, view count, page URL and pictures.
 */
package com.ixnevex.matrixnum.bean;

import java.util.List;

/** An account's lives. */
public class LiveDetailResp {

    public List<Live> lives;

    /** A live. */
    public static class Live {
        public int live_id;
        public String title;
        public String start_time;
        public int live_status;
        public int view_count;
        public String h5_url;
        /**
         * The field name has to match the data's key as spelled.
         */
        public List<Attachment> attchments;
    }

    /** A live's picture. */
    public static class Attachment {
        public String url;

        public String getUrl() {
            return url;
        }
    }
}
