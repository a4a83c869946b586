/*
 * Carries micInfoList's answer; Gson fills micInfosList with MicInfos rows by field name.
 */
package com.ixnevex.matrixnum.bean;

import java.util.List;

/** A page of micro-posts. */
public class MicListResp {

    public MicData micData;

    /** The posts. */
    public static class MicData {
        public List<MicInfos> micInfosList;
    }
}
