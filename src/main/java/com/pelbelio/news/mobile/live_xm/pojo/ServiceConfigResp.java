package com.pelbelio.news.mobile.live_xm.pojo;

/**
 * The live tab's parameter (json_parameter) and the base config's live plate.
 */
public class ServiceConfigResp {
    public String plantId;
    public String livePlantId;
}
