/*
 * Each fan carries an id, a nickname and a picture.
 */
package com.ixnevex.matrixnum.bean;

import java.util.List;

/** An account's fans, one page. */
public class FllowResp {

    public List<Fans> fansList;

    /** A fan. */
    public static class Fans {
        public int member_id;
        public String member_nickname;
        public String head_picl;
    }
}
