/*
 * Only the path down to uploadConfig is modelled; any level is null when the server omits it, so
 * readers must check each step.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

/**
 * The live service's config: data.tenantInfo.configJson.uploadConfig.
 */
public class LiveConfigResp {
    public Data data;

    public static class Data {
        public TenantInfo tenantInfo;
    }

    public static class TenantInfo {
        public ConfigJson configJson;
    }

    public static class ConfigJson {
        public UploadImageConfig uploadConfig;
    }
}
