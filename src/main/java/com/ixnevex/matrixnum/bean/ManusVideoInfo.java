/*
 * The fields of a video manuscript opened for editing.
 */
package com.ixnevex.matrixnum.bean;

import java.util.List;

/** A video manuscript for editing. */
public class ManusVideoInfo {

    public VideoData videoData;

    /** The video. */
    public static class VideoData {
        public int video_id;
        public String video_title;
        public String video_intro;
        public String video_src;
        public String img;
        /**
         * The video's width and height, as sent.
         */
        public int video_width;
        public int video_height;
        /**
         * is_comment, is_check_comment and is_original are int flags, kept as sent.
         */
        public int is_comment;
        public int is_check_comment;
        public int is_original;
        public List<GroupResp> tagList;
        /** A short video's place, topic and circle. */
        public String position;
        /**
         * topic and group are nested objects carrying their own ids and names.
         */
        public Topic topic;
        public Group group;
    }

    public static class Topic {
        public int tid;
        public String name;
    }

    public static class Group {
        public int gid;
        public String name;
    }
}
