/*
 * All four values are strings, the plate ids as well as the switches, so callers compare text, not
 * numbers.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

/**
 * The live tab's parameter (json_parameter) and the base config's live plate and video switches
 * ("1" on): the floating player on leaving a playing video, full-screen play.
 */
public class ServiceConfigResp {
    public String plantId;
    public String livePlantId;
    public String video_float_play;
    public String video_full_screen;
}
