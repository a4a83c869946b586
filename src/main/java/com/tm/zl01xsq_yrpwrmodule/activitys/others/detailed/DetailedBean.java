/*
 * Mirrors the data object of the note response. note_detail holds the picture list, each picture
 * with its address, width and height, and hits_detail holds the list of head pictures. The field
 * names match the JSON keys, and with getters only, the fields are filled by the JSON parser.
 */
package com.tm.zl01xsq_yrpwrmodule.activitys.others.detailed;

import java.util.List;

/**
 * A note's details: its content pictures (with their sizes) and who viewed it.
 */
public class DetailedBean {

    private NoteDetailBean note_detail;
    private HitsDetailBean hits_detail;

    public NoteDetailBean getNote_detail() {
        return note_detail;
    }

    public HitsDetailBean getHits_detail() {
        return hits_detail;
    }

    public static class NoteDetailBean {
        private List<ContentPicInfoBean> content_pic_info;

        public List<ContentPicInfoBean> getContent_pic_info() {
            return content_pic_info;
        }

        public static class ContentPicInfoBean {
            private String url;
            /**
             * Width and height are the picture's size as sent; they read 0 when a key is absent.
             */
            private int width;
            private int height;

            public String getUrl() {
                return url;
            }

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }
        }
    }

    public static class HitsDetailBean {
        private List<HitsListBean> hits_list;

        public List<HitsListBean> getHits_list() {
            return hits_list;
        }

        public static class HitsListBean {
            private String head_pic;

            public String getHead_pic() {
                return head_pic;
            }
        }
    }
}
