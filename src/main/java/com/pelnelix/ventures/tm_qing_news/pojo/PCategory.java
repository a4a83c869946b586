/*
 * Holds a board's channel list; each Category is one channel with its id, name, visibility flag,
 * type, page URL and page class.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import java.util.List;

/**
 * 板块下的频道列表
 */
public class PCategory {
    public List<Category> categoryList;

    public static class Category {
        public int plateId;
        public String plateName;
        /** 2 为隐藏 */
        public int isShow;
        /** 频道类型，如 news、regionalRecommend、live、matrix、shortVideo、h5 */
        public String typeName;
        public String url;
        /** 频道页面的 Fragment 类名，由 CategoryHelper 填写 */
        public String fragmentName;
    }
}
