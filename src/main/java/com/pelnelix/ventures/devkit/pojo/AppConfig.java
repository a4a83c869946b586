/*
 * Gson model of the server app configuration: the outer object holds the nested config_json object
 * and a numeric config_id. Each Config field is bound to its JSON key by @SerializedName, and
 * several keys differ from the Java field name. When a key is absent, Gson leaves the Java
 * default: null for strings and objects, false for booleans, 0 for ints. FloatingGoods reads this
 * through ServerConfig.getAppConfig() and checks both levels for null before using adCustomTxt.
 */
package com.pelnelix.ventures.devkit.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class AppConfig {
	public static final String Z_J = "zj";
    public static final String Y_J = "yj";

    /**
     * Null when config_json is missing from the response, so readers must check it before touching
     * any switch.
     */
    @SerializedName("config_json")
    public Config config;

    /**
     * Stays 0 when config_id is absent.
     */
    @SerializedName("config_id")
    public int configId;

    /**
     * Feature switches, styles, storage endpoints and texts sent by the server; every field is
     * public and set only by Gson or direct assignment.
     */
    public static class Config {

        //视频直播的版本
        @SerializedName("live_version")
        public String liveVersion;

        @SerializedName("bucket")
        public String bucket;

        @SerializedName("endpoint")
        public String endpoint;

        @SerializedName("ecloud_endpoint")
        public String ecloudEndpoint;

        @SerializedName("ecloud_domain")
        public String ecloudDomain;

        @SerializedName("saas_domain")
        public String saasDomain;

        @SerializedName("ecloud_accessKeyId")
        public String ecloudAccessKeyId;

        /**
         * Read from the JSON key ecloud_secretAccessKey as a plain string.
         */
        @SerializedName("ecloud_secretAccessKey")
        public String ecloudSecretAccessKey;

        @SerializedName("ecloud_Bucket")
        public String ecloudBucket;

        @SerializedName("pic_type")
        public String picType;

        @SerializedName("shareLogo")
        public String shareLogo;//小程序分享使用,也默认是小程序随机码的logo

        //投影开关
        @SerializedName("projection_switch")
        public boolean projectionSwitch;

        //是否显示指示线
        @SerializedName("showCurTabLine")
        public boolean showCurTabLine;

        //是否支持模版logo，应用名称的开关
        @SerializedName("isShowLogoAndName")
        public boolean isShowLogoAndName;

        //详情页是否显示logo
        @SerializedName("detailShowLogo")
        public boolean detailShowLogo;

        //矩阵标签开关，显示logo的地方也显示标签
        @SerializedName("isShowClassTag")
        public boolean isShowClassTag;

        //矩阵更多标签开关
        @SerializedName("isShowMatrixClassTopicGroup")
        public boolean isShowMatrixClassTopicGroup;

        @SerializedName("customDomain")
        public String customDomain;//自定义域名

        /**
         * Bound to the JSON key isNORestrictThumbs, including its exact capitalisation.
         */
        @SerializedName("isNORestrictThumbs")
        public boolean isNORestrictThumbs;

        @SerializedName("top_alias")
        public String topAlias;

        //网页设置UA头
        @SerializedName("webview_userAgent")
        public String userAgent;

        //是否显示详情的问政下面的阅读量，点赞量，评论量
        @SerializedName("isEnableScanNum")
        public boolean isEnableScanNum;
        @SerializedName("isEnableLikeNum")
        public boolean isEnableLikeNum;
        @SerializedName("isEnableCommentNum")
        public boolean isEnableCommentNum;

        @SerializedName("tag_color")
        public String tagColor;

        //自定义稿件字段
        @SerializedName("is_show_program")
        public int showMenu;

        //记者端  编辑端开关
        @SerializedName("reporterSwitch")
        public boolean reporterSwitch;//记者端  编辑端开关 true 开启 false  不开启

        //稿件发布 草稿箱开关
        @SerializedName("editorSwitch")
        public boolean editorSwitch;

        //媒矩两种样式的切换
        @SerializedName("matrixSwitch")
        public boolean matrixSwitch;


        @SerializedName("matrixLogo")
        public String matrixLogo;

        //定制LOGO(首页title样式为1时需要配置)
        @SerializedName("siteLogo")
        public String siteLogo;

        //导航卡片上的icon热点
        @SerializedName("top_right_icon")
        public String topRightIcon;

        //首页风格样式  1 是滚动标题样式  2 根据是否1个选项卡展示底部  3  是 顶部一行选项卡 滚动   5 是默认的化零为整样式
        @SerializedName("topStyle")
        public int topStyle;

        //定制化零为整主题样式
        @SerializedName("theme_alias")
        public String themeAlias;

        //视频直播新功能--评论输入框和上下屏转换按钮
        @SerializedName("is_video_commentInput")
        public boolean is_video_commentInput;
        @SerializedName("is_video_transferBtn")
        public boolean is_video_transferBtn;

        /**
         * The JSON key default_city fills the field named area.
         */
        @SerializedName("default_city")
        public String area;

        //视频新闻的学习室功能开关
        @SerializedName("is_video_study")
        public boolean isVideoStudy;

        @SerializedName("siteHomeLogo")
        public String siteHomeLogo;

        @SerializedName("appSiteName")
        public String appSiteName;
        @SerializedName("pic_proportion")
        public String picProportion;

        @SerializedName("huawei_obs_access_key_id")
        public String huaweiObsAccessKeyId;

        @SerializedName("huawei_obs_secret_access_key")
        public String huaweiObsSecretAccessKey;

        @SerializedName("huawei_obs_server")
        public String huaweiObsServer;

        @SerializedName("huawei_obs_Bucket")
        public String huaweiObsBucket;

        /**
         * The three plate counts are ints, so missing keys give 0 for the highest count, the
         * lowest count and the selected index alike.
         */
        @SerializedName("default_plate_count")
        public int defaultCount;  //默认的最高进入次数

        @SerializedName("fixed_plate_count")
        public int fixedCount;  //最低进入次数

        @SerializedName("default_show_plate_count")
        public int defaultIndex;//默认选中

        @SerializedName("plate_highlight")
        public boolean plateHighlight;  //板块是否高亮显示
        public Map<String, Object> header;

        /**
         * When non-empty, FloatingGoods shows this text on its buy button instead of the layout
         * default.
         */
        @SerializedName("ad_custom_txt")
        public String adCustomTxt;

        @SerializedName("isEnableMedia")
        public boolean isEnableMedia;

        //声网直播
        @SerializedName("cloudCompany")
        public String cloudCompany;

        @SerializedName("classSwitch")
        public boolean classSwitch;//是否开启新的分类筛选功能

        //主题配色
        @SerializedName("sub_color")
        public String helpColor;

        //摄像机按钮配色
        @SerializedName("camera_color")
        public String cameraColor;

        @SerializedName("isShowThemePic")
        public boolean isShowThemePic;
    }

}
