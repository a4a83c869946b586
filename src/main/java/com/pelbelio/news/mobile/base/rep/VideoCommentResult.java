/*
 * One page of comments: total counts them all, while list holds only this page's rows. Each
 * ListBean is mostly read-only, but like_count, like_id and child_count have setters. That lets a
 * shown row be updated in place without reloading the page.
 */
package com.pelbelio.news.mobile.base.rep;

import java.util.List;

/**
 * A page of a video's comments (or of one comment's replies) and their total.
 */
public class VideoCommentResult {
    /**
     * May exceed the size of list, since list holds only one page.
     */
    private int total;
    private List<ListBean> list;

    public int getTotal() {
        return total;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One comment with its author, text, time and counters; ids link it to its video and member.
     */
    public static class ListBean {
        private int comment_id;
        private int video_id;
        private int member_id;
        private String member_nickname;
        private String head_pic;
        private String comment_content;
        private String comment_time;
        private int like_count;
        private int like_id;
        private int child_count;

        public int getComment_id() {
            return comment_id;
        }

        public int getVideo_id() {
            return video_id;
        }

        public int getMember_id() {
            return member_id;
        }

        public String getMember_nickname() {
            return member_nickname;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public String getComment_content() {
            return comment_content;
        }

        public String getComment_time() {
            return comment_time;
        }

        public int getLike_count() {
            return like_count;
        }

        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        public int getLike_id() {
            return like_id;
        }

        public void setLike_id(int like_id) {
            this.like_id = like_id;
        }

        public int getChild_count() {
            return child_count;
        }

        public void setChild_count(int child_count) {
            this.child_count = child_count;
        }
    }
}
