/*
 * Nested data as parsed: the template's templateConf holds limit and style as strings, and details
 * lists the section's lives.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

import java.util.List;

/**
 * One section of a live plate's index: its template and its first lives.
 */
public class Live2Infos {
    public Template template;
    public List<Live2Details> details;

    public static class Template {
        public long id;
        public String name;
        public String topImg;
        public String backColor;
        public int showTop;
        public TemplateConf templateConf;
    }

    public static class TemplateConf {
        public String limit;
        public String style;
    }
}
