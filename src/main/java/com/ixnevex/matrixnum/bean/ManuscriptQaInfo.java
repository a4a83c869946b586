/*
 * The question, its answer, picture and tags.
 */
package com.ixnevex.matrixnum.bean;

import java.util.List;

/** A question to answer. */
public class ManuscriptQaInfo {

    public QaInfos infos;

    /** The question. */
    public static class QaInfos {
        public int id;
        public String question;
        public String answer;
        public String img;
        public List<GroupResp> tagList;
    }
}
