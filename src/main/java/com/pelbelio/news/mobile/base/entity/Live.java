/*
 * Only nests two read-only holders: a cover attachment's url, and a station's logo and title.
 * History reuses AttchmentsBean for its cover.
 */
package com.pelbelio.news.mobile.base.entity;

/**
 * A live as the first-version live service gives it: its cover pictures and its station.
 */
public class Live {

    public static class AttchmentsBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /** The station a live comes from. */
    public static class StationBean {
        private String logo;
        private String title;

        public String getLogo() {
            return logo;
        }

        public String getTitle() {
            return title;
        }
    }
}
