/*
 * Plain live-event data kept as received: status code, start and end time strings, cover, source,
 * category and a list of LiveStream entries.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import java.util.List;

/**
 * 直播模块信息：状态 1 预告，2 直播中，其他为回看
 */
public class LiveModuleInfo {
    public int id;
    public String name;
    public int status;
    public String startTime;
    public String endTime;
    public String liveCover;
    public String source;
    public String sourceLogo;
    public String categoryName;
    public int commentCount;
    public boolean isPlaying;
    public List<LiveStream> liveStreams;
}
