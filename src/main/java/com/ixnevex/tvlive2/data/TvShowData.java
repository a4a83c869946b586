/*
 * Holds a parsed page of TV channels. Each row bundles the channel's identity and images, up to
 * three stream addresses with a label for each, int feature switches, live and share addresses,
 * and a checked flag the station strip sets in place. Getters and setters pass values through
 * untouched, so empty or null addresses reach the player as they came.
 */
package com.ixnevex.tvlive2.data;

import java.util.List;

/**
 * One page of TV channels (the data of tvList).
 */
public class TvShowData {
    /**
     * Public and read directly as data.list; null when the answer had no list.
     */
    public List<ListBean> list;

    public static class ListBean {
        private int tv_id;
        private String tv_name;
        private String tv_logo;
        /**
         * Images are kept in separate fields, and nothing here chooses between them.
         */
        private String img;
        private String url;
        /**
         * Three stream addresses kept apart with no check of which are present, so a row may fill
         * fewer than three qualities.
         */
        private String m3u8;
        private String m3u8_img;
        private String hd_m3u8;
        private String fhd_m3u8;
        /**
         * Stream labels as text; a label and an address together make up one SharpnessData for the
         * quality list.
         */
        private String stream_key;
        private String stream_hd_key;
        private String stream_fhd_key;
        /**
         * An int switch as sent; it is not mapped to a boolean here, so callers compare the number
         * themselves.
         */
        private int is_chat;
        private int is_program;
        private String live_url;
        /**
         * A snapshot from when the page was fetched; it stays the same while the page is shown
         * unless a caller sets it.
         */
        private String now_tv_program_name;
        private String share_url;
        /** Not from the server: the channel picked in the station strip. */
        private boolean checked;

        public int getTv_id() {
            return tv_id;
        }

        public void setTv_id(int tv_id) {
            this.tv_id = tv_id;
        }

        public String getTv_name() {
            return tv_name;
        }

        public void setTv_name(String tv_name) {
            this.tv_name = tv_name;
        }

        public String getTv_logo() {
            return tv_logo;
        }

        public void setTv_logo(String tv_logo) {
            this.tv_logo = tv_logo;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getM3u8() {
            return m3u8;
        }

        public void setM3u8(String m3u8) {
            this.m3u8 = m3u8;
        }

        public String getM3u8_img() {
            return m3u8_img;
        }

        public void setM3u8_img(String m3u8_img) {
            this.m3u8_img = m3u8_img;
        }

        public String getHd_m3u8() {
            return hd_m3u8;
        }

        public void setHd_m3u8(String hd_m3u8) {
            this.hd_m3u8 = hd_m3u8;
        }

        public String getFhd_m3u8() {
            return fhd_m3u8;
        }

        public void setFhd_m3u8(String fhd_m3u8) {
            this.fhd_m3u8 = fhd_m3u8;
        }

        public String getStream_key() {
            return stream_key;
        }

        public void setStream_key(String stream_key) {
            this.stream_key = stream_key;
        }

        public String getStream_hd_key() {
            return stream_hd_key;
        }

        public void setStream_hd_key(String stream_hd_key) {
            this.stream_hd_key = stream_hd_key;
        }

        public String getStream_fhd_key() {
            return stream_fhd_key;
        }

        public void setStream_fhd_key(String stream_fhd_key) {
            this.stream_fhd_key = stream_fhd_key;
        }

        public int getIs_chat() {
            return is_chat;
        }

        public void setIs_chat(int is_chat) {
            this.is_chat = is_chat;
        }

        public int getIs_program() {
            return is_program;
        }

        public void setIs_program(int is_program) {
            this.is_program = is_program;
        }

        public String getLive_url() {
            return live_url;
        }

        public void setLive_url(String live_url) {
            this.live_url = live_url;
        }

        public String getNow_tv_program_name() {
            return now_tv_program_name;
        }

        public void setNow_tv_program_name(String now_tv_program_name) {
            this.now_tv_program_name = now_tv_program_name;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public boolean isChecked() {
            return checked;
        }

        /**
         * Changes only this row; unchecking the previous pick is the caller's job, and an adapter
         * showing the row needs a refresh to redraw it.
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
