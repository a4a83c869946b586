/*
 * Carries micDetails' answer: one micro-post with its author, text, image, place, topic, circle,
 * counts and tags. Gson fills Details by field name. Every field has a getter, and only three of
 * them also have setters.
 */
package com.ixnevex.matrixnum.bean;

import java.util.List;


/** A micro-post. */
public class MicDetailsResp {

    public Details details;

    /** The post. */
    public static class Details {
        /**
         * A long, the type that micDetails, micinfoScan and likeMic take as mic_id.
         */
        public long id;
        public String member_name;
        public String head_pic;
        public String content;
        public String img;
        public String create_time;
        public String position;
        /**
         * An int, as micInfoList and updateMicrographic take a topic id.
         */
        public int topic_id;
        public String topic_name;
        /**
         * scan_num, like_num and is_like are the only fields with setters. They can change after
         * the post is read, for example after micinfoScan or likeMic, without a new micDetails
         * call.
         */
        public int scan_num;
        public int like_num;
        public int is_like;
        /**
         * An int, as addMicinfo and updateMicrographic take group_id.
         */
        public int group_id;
        public String group_name;
        /**
         * Tags reuse GroupResp. Gson leaves this null when the answer has no tag_list key.
         */
        public List<GroupResp> tag_list;

        public long getId() {
            return id;
        }

        public String getMember_name() {
            return member_name;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public String getContent() {
            return content;
        }

        public String getImg() {
            return img;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getPosition() {
            return position;
        }

        public int getTopic_id() {
            return topic_id;
        }

        public String getTopic_name() {
            return topic_name;
        }

        public int getScan_num() {
            return scan_num;
        }

        public void setScan_num(int scan_num) {
            this.scan_num = scan_num;
        }

        public int getLike_num() {
            return like_num;
        }

        public void setLike_num(int like_num) {
            this.like_num = like_num;
        }

        public int getIs_like() {
            return is_like;
        }

        public void setIs_like(int is_like) {
            this.is_like = is_like;
        }
    
        public int getGroup_id() {
            return group_id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public List<GroupResp> getTag_list() {
            return tag_list;
        }
    }
}
