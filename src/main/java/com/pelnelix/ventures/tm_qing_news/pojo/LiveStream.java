/*
 * Wrapper whose nested Stream holds the pull_hls string.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * 直播流
 */
public class LiveStream {
    public Stream stream;

    public static class Stream {
        public String pull_hls;
    }
}
