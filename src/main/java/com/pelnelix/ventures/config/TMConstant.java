/*
 * Holds app-wide constants: a mutable debug flag and logo id, the background keep-alive time, the
 * asset page folder, Bundle argument keys, activity request codes, a server header name, the
 * config file name, and the SharedPreferences file and key names. Keys in the nested classes are
 * plain strings, so reading and writing code must use the same constant to reach the same stored
 * value or argument.
 */
package com.pelnelix.ventures.config;

/**
 * 应用常量
 */
public class TMConstant {

    /**
     * Public, static and not final, so any code can switch it at runtime, and readers see the
     * current value rather than a compile-time constant.
     */
    public static boolean DEBUG = true;

    /**
     * Starts at 0 until some code assigns it.
     */
    public static int logo;

    /**
     * 180 * 1000 = 180000, which is three minutes when read as milliseconds.
     */
    public static int APP_REFRESH_TIME = 180 * 1000;// 应用退出后其在后台存活时间

    // HTML文件夹
    public static final String TM_HTML_FOLDER = "file:///android_asset/pages/";

    // Bundle传参参数key
    public static final class BundleParams {
        public static final String MULTI_WINDOW_ARGUMENTS = "multi_window_arguments";
        /**
         * SplashWebActivity stores the resolved page address under this key when it builds the
         * TMWebFragment arguments.
         */
        public static final String LOAD_URL = "load_url";
        public static final String CONFIG_XML = "config_xml";
    }

    // 请求码
    public static final int REQ_CODE_SELECT_IMAGE = 0x11;
    /**
     * The codes 0x11 (17), 0x12 (18) and 0x4b7 (1207) are distinct, so a result callback can tell
     * which request came back.
     */
    public static final int REQ_CODE_SELECT_VIDEO = 0x12;
    public static final int REQ_CODE_GET_PERMISSION = 0x4b7;

    // 服务端请求头属性
    public class ServerHeader{
        /**
         * ServerHeader and SharedPreferences are inner, not static, classes, but their static
         * final String constants can still be read through the class name without an instance.
         */
        public static final String SH_TOKEN = "token";
    }

    // 配置文件
    public static final class Config{
        public static final String CONFIG_FILE_NAME = "config.json";
    }

    // 本地缓存
    public class SharedPreferences{
        /**
         * The name of the preferences file; the other constants here are keys inside it.
         */
        public static final String SPF_NAME = "tm_sp";
        public static final String SPF_BASE_CONFIG_KEY = "tm_base_config";
        public static final String SPF_USER_KEY = "tm_user";
        public static final String SPF_TOKEN_KEY = "tm_token";
        public static final String SPF_PUSH_KEY = "tm_push";
        public static final String SPF_FONT_SIZE_KEY = "tm_font_size";
        public static final String SPF_ONLY_WIFI_LOAD_KEY = "tm_only_wifi_load";
        public static final String SPF_THEME_COLOR_KEY = "tm_theme_color";
        public static final String SPF_STATUS_BAR_TEXT_COLOR_KEY = "tm_status_bar_text_color";
        public static final String SPF_TITLE_TEXT_COLOR_KEY = "tm_title_text_color";
        public static final String SPF_TITLE_BAR_COLOR_KEY = "tm_title_bar_color";
        public static final String SPF_TITLE_BAR_BITMAP_KEY = "tm_title_bar_bitmap";
        public static final String SPF_TITLE_BAR_RGB_COLOR_KEY = "tm_title_bar_rgb_color";
        public static final String SPF_NIGHT_KEY = "tm_night";
        public static final String SPF_NIGHT_THEME_COLOR_KEY = "tm_night_theme_color";
        public static final String SPF_FONT_SCALE = "tm_font_scale";
        public static final String SPF_AGREE_AGREEMENT = "tm_agree_agreement" ;
        public static final String SPF_STATUS_APP_NAME = "tm_app_name" ;
        public static final String LIST_VIDEO_AUTO_PLAYCOM = "list_video_auto_play";

    }

}
