/*
 * Plain data for one list entry, with nested video and extend holders and optional live-module and
 * advertisement data.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import java.util.List;

/**
 * 资讯：列表中的一条文章、图集、视频、直播或广告
 */
public class Information {
    /**
     * Key for HistoryHelper's read state and Track's exposure records. It is a long, while most
     * Api calls take the id as an int.
     */
    public long informationId;
    public String informationTitle;
    public String informationImg;
    /** 缩略图，多张以","分隔 */
    public String thumbnail;
    public String resource;
    public String time;
    /** 列表样式，如 news_list、news_right_img、news_big_img、news_card */
    public String style;
    public int type;
    /** 所属模块，如 fcinformation、fcinformation_theme、fcvideo、fslive、fcatlas */
    public String moduleName;
    public int top;
    public String tagWords;
    public String className;
    public String h5url;
    /** 政务人物的编号 */
    public int used_id;
    public String keyWords;
    public int isAdv;
    public int likeCount;
    /** 轮播项所属模块的名称 */
    public String bannerModuleName;
    public List<AdvertisResp> advertisResps;
    public LiveModuleInfo moduleInfo;
    public VideoInfo videoInfo;
    public InformationExtend informationExtend;

    public static class VideoInfo {
        public String videoSrc;
    }

    public static class InformationExtend {
        /**
         * Primitive fields, so they are 0 when not set.
         */
        public float widthHeight;
        public int row;
    }
}
