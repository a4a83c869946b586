/*
 * Gson fills it from getColumnPage's answer, wrapped in Page. Keys are taken from the field names,
 * except that Page maps msg and data by annotation. columnList gives the columns, while groups and
 * topicList give the circles and topics.
 */
package com.ixnevex.matrixnum.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The short-video tab's page: its columns (type 12 community, 10 waterfall), the member's community
 * account (matrixId 0: none yet), and the circles and hot topics shown above them.
 */
public class ShortListResp {

    /**
     * A long, the type that getMatrixStates takes as matrix_id.
     */
    public long matrixId;
    public int matrixAttr;
    public List<Column> columnList;
    public List<Group> groups;
    public List<Topic> topicList;

    /** getColumnPage's answer. */
    public static class Page {
        public int code;
        @SerializedName("msg")
        public String message;
        @SerializedName("data")
        public ShortListResp shortListResp;
    }

    public static class Column {
        public String title;
        public int type;
    }

    /** A circle. */
    public static class Group {
        /**
         * An int id, the type that followGroup takes and micInfoList takes with type 1.
         */
        public int id;
        public String name;
        public String img;
    }

    public static class Topic {
        /**
         * An int id, the type that followGroup takes and micInfoList takes with type 2.
         */
        public int id;
        public String name;
    }
}
