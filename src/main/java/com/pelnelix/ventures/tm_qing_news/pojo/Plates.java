/*
 * Describes the boards a list shows: each Plate carries its id, name, header and "more" settings,
 * the layout numbers jxWH and jxRow, its style in TemplateConf and its flash-news look in
 * ExtendStyle. It also holds the service items or media accounts the board contains. List screens
 * read the style and header fields to pick a row layout and to decide whether a title row goes
 * above the board.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import java.util.List;

/**
 * 列表中的板块（轮播、服务、快讯、横滑等），样式见 templateConf.style
 */
public class Plates {
    public List<Plate> plates;

    public static class Plate {
        public int plateId;
        public String plateName;
        public String icon;
        public String intro;
        public int isShowHeader;
        /** 0 不显示“更多” */
        public int isMore;
        public int slide;
        public String moreAndroidUrl;
        public String moreAndroidParam;
        public String bannerModuleName;
        public float jxWH;
        public int jxRow;
        public TemplateConf templateConf;
        public ExtendStyle extendStyle;
        public List<Information> serviceLists;
        /** 推荐媒体号板块（recommend_matrix）的媒体号 */
        public List<MatrixListInfo> matrixLists;
    }

    /** 快讯的阴影与图片比例（如 "3:1"） */
    public static class ExtendStyle {
        public int kuaixunIsShadow;
        public String kuaixunProportion;
    }

    public static class TemplateConf {
        public String style;
    }
}
