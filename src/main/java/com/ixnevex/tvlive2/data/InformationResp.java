/*
 * Field names match the answer's keys exactly, and times and addresses are kept as strings.
 */
package com.ixnevex.tvlive2.data;

/**
 * One item of an album: a video (type 1) or an audio (type 2).
 */
public class InformationResp {
    public int video_id;
    public int type;
    public String video_title;
    public String thumbnail;
    public String video_src;
    public String create_time;
}
