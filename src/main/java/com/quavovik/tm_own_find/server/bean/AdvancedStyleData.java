/*
 * Holds the settings for one styled display block: header and title options, row counts,
 * visibility flags, a list of DataBean entries and an optional WeatherData. DataBean describes one
 * entry with its text, image, jump targets and a list of key/value ParamsBean pairs. DataBean also
 * implements the XBanner library's BaseBannerInfo, so a list of entries can be handed straight to
 * a banner, which reads getXBannerUrl and getXBannerTitle. All three classes are Serializable
 * holders with no logic beyond getters and setters, so callers must do any checks on the values.
 */
package com.quavovik.tm_own_find.server.bean;

import com.stx.xhb.xbanner.entity.BaseBannerInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Fields that are never set keep Java defaults: ints are 0, booleans are false, and strings, the
 * list and weather are null, so readers must handle null.
 */
public class AdvancedStyleData implements Serializable {
    private String type;
    /**
     * show_header and is_show are separate flags that are set independently. The accessor for
     * is_show is named isIs_show because the field name already begins with "is".
     */
    private boolean show_header;
    private String header_text;
    private int style_type;
    private String background_color;
    private String img_src;
    private int title_type;
    private String title_text;
    private String title_img;
    /**
     * row_num and max_row_num are stored separately, and nothing here keeps row_num within
     * max_row_num, so any layout code must clamp it itself.
     */
    private int row_num;
    private int max_row_num;
    private boolean is_show;
    /**
     * This component_id is independent of the component_id on each DataBean; nothing here keeps
     * the two in step.
     */
    private String component_id;
    /**
     * The setter stores the list reference it is given and the getter returns that same reference,
     * so changes made through either one are shared.
     */
    private List<DataBean> data;
    /**
     * Unlike the boolean flags, banner_show is an int; its values are not interpreted anywhere in
     * this class.
     */
    private int banner_show;
    private WeatherData weather; //天气高级样式

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isShow_header() {
        return show_header;
    }

    public void setShow_header(boolean show_header) {
        this.show_header = show_header;
    }

    public String getHeader_text() {
        return header_text;
    }

    public void setHeader_text(String header_text) {
        this.header_text = header_text;
    }

    public int getStyle_type() {
        return style_type;
    }

    public void setStyle_type(int style_type) {
        this.style_type = style_type;
    }

    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public String getImg_src() {
        return img_src;
    }

    public void setImg_src(String img_src) {
        this.img_src = img_src;
    }

    public int getTitle_type() {
        return title_type;
    }

    public void setTitle_type(int title_type) {
        this.title_type = title_type;
    }

    public String getTitle_text() {
        return title_text;
    }

    public void setTitle_text(String title_text) {
        this.title_text = title_text;
    }

    public String getTitle_img() {
        return title_img;
    }

    public void setTitle_img(String title_img) {
        this.title_img = title_img;
    }

    public int getRow_num() {
        return row_num;
    }

    public void setRow_num(int row_num) {
        this.row_num = row_num;
    }

    public int getMax_row_num() {
        return max_row_num;
    }

    public void setMax_row_num(int max_row_num) {
        this.max_row_num = max_row_num;
    }

    public boolean isIs_show() {
        return is_show;
    }

    public void setIs_show(boolean is_show) {
        this.is_show = is_show;
    }

    public String getComponent_id() {
        return component_id;
    }

    public void setComponent_id(String component_id) {
        this.component_id = component_id;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public int getBanner_show() {
        return banner_show;
    }

    public void setBanner_show(int banner_show) {
        this.banner_show = banner_show;
    }

    public WeatherData getWeather() {
        return weather;
    }

    public void setWeather(WeatherData weather) {
        this.weather = weather;
    }

    /**
     * One entry of the block. Through BaseBannerInfo it can be put straight into a banner without
     * a separate adapter type.
     */
    public static class DataBean implements Serializable, BaseBannerInfo {
        private int banner_id;
        private String component_id;
        private String content_id;
        private String text;
        private String img_src;
        /**
         * jump_type, jump_url, ios_url and android_url are kept side by side; nothing here chooses
         * among them.
         */
        private int jump_type;
        private String jump_url;
        /**
         * params keeps the pairs in list order. Duplicate keys are not merged, so a lookup must
         * decide which pair wins.
         */
        private List<ParamsBean> params;
        private String ios_url;
        private String android_url;
        private String tag_text;
        private String tag_color;
        private String num_text;
        private int banner_status;

        public int getBanner_id() {
            return banner_id;
        }

        public void setBanner_id(int banner_id) {
            this.banner_id = banner_id;
        }

        public String getComponent_id() {
            return component_id;
        }

        public void setComponent_id(String component_id) {
            this.component_id = component_id;
        }

        public String getContent_id() {
            return content_id;
        }

        public void setContent_id(String content_id) {
            this.content_id = content_id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImg_src() {
            return img_src;
        }

        public void setImg_src(String img_src) {
            this.img_src = img_src;
        }

        public int getJump_type() {
            return jump_type;
        }

        public void setJump_type(int jump_type) {
            this.jump_type = jump_type;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        public List<ParamsBean> getParams() {
            return params;
        }

        public void setParams(List<ParamsBean> params) {
            this.params = params;
        }

        public String getIos_url() {
            return ios_url;
        }

        public void setIos_url(String ios_url) {
            this.ios_url = ios_url;
        }

        public String getAndroid_url() {
            return android_url;
        }

        public void setAndroid_url(String android_url) {
            this.android_url = android_url;
        }

        public String getTag_text() {
            return tag_text;
        }

        public void setTag_text(String tag_text) {
            this.tag_text = tag_text;
        }

        public String getTag_color() {
            return tag_color;
        }

        public void setTag_color(String tag_color) {
            this.tag_color = tag_color;
        }

        public String getNum_text() {
            return num_text;
        }

        public void setNum_text(String num_text) {
            this.num_text = num_text;
        }

        public int getBanner_status() {
            return banner_status;
        }

        public void setBanner_status(int banner_status) {
            this.banner_status = banner_status;
        }

        /**
         * The banner reads its image from here: it gets img_src as an Object, or null when img_src
         * was never set.
         */
        @Override
        public Object getXBannerUrl() {
            return img_src;
        }

        /**
         * The banner caption is the entry's text field, so an entry with no text shows a null
         * title.
         */
        @Override
        public String getXBannerTitle() {
            return text;
        }

        /**
         * One key/value pair; either part may be null, because nothing here validates them.
         */
        public static class ParamsBean implements Serializable {
            private String key;
            private String value;

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
