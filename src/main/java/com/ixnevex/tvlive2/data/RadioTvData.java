/*
 * Holds a parsed page of radio stations. Each row is a bean with a getter and setter per field,
 * plus a checked flag that the station strip sets itself. Rows are mutable, so screens mark the
 * picked station in place rather than keeping a separate index.
 */
package com.ixnevex.tvlive2.data;

import java.util.List;

/**
 * One page of radio stations (the data of radioList).
 */
public class RadioTvData {
    /**
     * Public and unwrapped, unlike the row fields, so it is read directly as data.list; null when
     * the answer had none.
     */
    public List<ListBean> list;

    public static class ListBean {
        private int radio_id;
        private String radio_name;
        /**
         * Several address fields are kept side by side, and nothing here chooses between them.
         */
        private String radio_logo;
        private String radio_pic;
        private String radio_url;
        private String url;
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
        private String now_radio_program_name;
        private String share_url;
        /** Not from the server: the station picked in the station strip. */
        private boolean checked;

        public int getRadio_id() {
            return radio_id;
        }

        public void setRadio_id(int radio_id) {
            this.radio_id = radio_id;
        }

        public String getRadio_name() {
            return radio_name;
        }

        public void setRadio_name(String radio_name) {
            this.radio_name = radio_name;
        }

        public String getRadio_logo() {
            return radio_logo;
        }

        public void setRadio_logo(String radio_logo) {
            this.radio_logo = radio_logo;
        }

        public String getRadio_pic() {
            return radio_pic;
        }

        public void setRadio_pic(String radio_pic) {
            this.radio_pic = radio_pic;
        }

        public String getRadio_url() {
            return radio_url;
        }

        public void setRadio_url(String radio_url) {
            this.radio_url = radio_url;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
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

        public String getNow_radio_program_name() {
            return now_radio_program_name;
        }

        public void setNow_radio_program_name(String now_radio_program_name) {
            this.now_radio_program_name = now_radio_program_name;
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
