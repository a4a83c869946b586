/*
 * Gson maps the JSON keys onto these fields by their SerializedName annotations.
 */
package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** An area of the area map: its name and description, and its accounts. */
public class CityMatrixResp {

    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String message;
    /**
     * Holds the area itself and its account list.
     */
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("area")
        public AreaBean areaBean;
        /**
         * The JSON key matrix_list maps to the Matrixlist entries.
         */
        @SerializedName("matrix_list")
        public List<Matrixlist> matrixList;
    }

    public static class AreaBean {
        /**
         * The JSON key area_code arrives as an int.
         */
        @SerializedName("area_code")
        public int areaCode;
        @SerializedName("name")
        public String name;
        @SerializedName("desc")
        public String desc;
    }
}
