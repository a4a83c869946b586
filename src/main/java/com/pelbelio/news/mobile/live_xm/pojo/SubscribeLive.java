/*
 * The constructor fills all three public fields and maps its liveId argument onto live_id; the
 * fields can still be changed afterwards.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

/**
 * Books a live with the phone number and its SMS code.
 */
public class SubscribeLive {
    public String mobile;
    public int live_id;
    public String code;

    public SubscribeLive(String mobile, int liveId, String code) {
        this.mobile = mobile;
        this.live_id = liveId;
        this.code = code;
    }
}
