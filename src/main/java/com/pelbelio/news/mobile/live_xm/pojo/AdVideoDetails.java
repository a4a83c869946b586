/*
 * Plain data mapped from the server's JSON by field name; adRespList holds the adverts of this one
 * kind, in the order they were sent.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

import java.util.List;

/**
 * The adverts of one kind on a video: advType START (before it), END (after it), STOP (on pause),
 * WATERMARK (over it) or INFO (under it, in the style BIGIMG or a flipper).
 */
public class AdVideoDetails {
    public String advType;
    public String style;
    /** the picture size, "width*height" */
    public String defineNum;
    public List<VideoAdResp> adRespList;
}
