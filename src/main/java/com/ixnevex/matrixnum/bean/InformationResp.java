/*
 * The fields of a manuscript opened for editing.
 */
package com.ixnevex.matrixnum.bean;

import java.util.List;

/** A manuscript (article or picture set) for editing. */
public class InformationResp {

    public Information information;

    /** The manuscript. */
    public static class Information {
        public int informationId;
        public int type;
        public String title;
        public String content;
        public String img;
        /**
         * Tags come both as an id string and as a list of GroupResp.
         */
        public String tagIds;
        public List<GroupResp> tagList;
        public List<ImageArr> imageArrs;
    }
}
