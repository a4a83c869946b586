/*
 * The discover page's reply from getIndex, read by Gson into public fields: a list of plates, each
 * with its services.
 */
package com.pelnelix.ventures.tm_discover.pojo;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * 发现首页的板块：天气、分页宫格，其后各分组的服务
 */
public class Plates {
    public List<Plate> plateList;

    public static class Plate {
        public int plateId;
        public String plateName;
        public String plateImg;
        public String templateName;
        public List<Service> serviceLists;
    }

    /** 一项服务，form：0 网页，1 原生页面（androidSrc 为类名），2 小程序 */
    public static class Service {
        public int serviceId;
        public String serviceName;
        public String img;
        public int form;
        public String url;
        public String androidSrc;
        /**
         * param goes to AppUtil.clickService unchanged, together with form, url and androidSrc.
         */
        public JsonObject param;
        /** 所在板块名，列表滚动时据此选中分组标签 */
        public String plateName;
    }
}
