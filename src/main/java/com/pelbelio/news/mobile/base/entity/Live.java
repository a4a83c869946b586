package com.pelbelio.news.mobile.base.entity;

/**
 * A live as the first-version live service gives it; its attachments are its cover pictures.
 */
public class Live {

    public static class AttchmentsBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
