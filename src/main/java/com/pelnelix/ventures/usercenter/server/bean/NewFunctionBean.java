/*
 * Gson fills a block and its entries from the page layout JSON, with keys matching the field
 * names. All three classes are Serializable, so a whole block, with its entries and params, can be
 * written into a Bundle or Intent.
 */
package com.pelnelix.ventures.usercenter.server.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One block of the user-centre page as the server's page layout (getMemberpageOne) gives it: the
 * "header" (its style_type picks the page style) or a "menu", "grid", "banner", "long_banner" or
 * "short_banner" block, with its entries.
 */
public class NewFunctionBean implements Serializable {

    /**
     * type names the kind of block, and style_type matters only for the header.
     */
    private String type;
    private String style_type;
    private String title;
    private String desc_text;
    private String img_src;
    private List<DataBean> data;

    public String getType() {
        return type;
    }

    public String getStyle_type() {
        return style_type;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc_text() {
        return desc_text;
    }

    public String getImg_src() {
        return img_src;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * A menu entry: inner_page_id names the app's own screen (1 favourites ... 13 video autoplay);
     * jump_type 0 does nothing, 2 opens the native component android_url, 3 the link jump_url,
     * any other the inner page.
     */
    public static class DataBean implements Serializable {
        private String inner_page_id;
        /**
         * jump_type is text, so it must be compared as a string such as "2", not as a number.
         */
        private String jump_type;
        private String jump_url;
        private String text;
        private String img_src;
        private String android_url;
        private boolean is_switch;
        /**
         * Gson keeps this initializer when the JSON has no "show" key, because the class has a
         * no-argument constructor, so entries are shown by default; is_switch has no initializer
         * and defaults to false.
         */
        private boolean show = true;
        /**
         * Extra key-value pairs for the entry, null when the JSON has none.
         */
        private List<ParamsBean> params;

        public String getInner_page_id() {
            return inner_page_id;
        }

        public String getJump_type() {
            return jump_type;
        }

        public String getJump_url() {
            return jump_url;
        }

        public String getText() {
            return text;
        }

        public String getImg_src() {
            return img_src;
        }

        public String getAndroid_url() {
            return android_url;
        }

        public boolean isIs_switch() {
            return is_switch;
        }

        public boolean isShow() {
            return show;
        }

        public List<ParamsBean> getParams() {
            return params;
        }

        /**
         * One key and one value, both text.
         */
        public static class ParamsBean implements Serializable {
            private String key;
            private String value;

            public String getKey() {
                return key;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
