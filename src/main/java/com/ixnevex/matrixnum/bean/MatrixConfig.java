/*
 * Holds the module's settings as a list of key and value pairs. Gson fills it from getSetting's
 * answer, taking each JSON key from the field names data, key and value.
 */
package com.ixnevex.matrixnum.bean;

import java.util.List;

/** The module's settings, key by key. */
public class MatrixConfig {

    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** One setting. */
    public static class DataBean {
        public String key;
        public String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
