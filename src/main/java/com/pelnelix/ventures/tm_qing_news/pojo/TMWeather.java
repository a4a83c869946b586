/*
 * Maps the weather reply, whose JSON root key "data" lands in dataBean, down through weather and
 * nowWeather to the current condition text and temperature, both kept as strings.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * 天气接口的应答：当前的天气与温度
 */
public class TMWeather {
    @SerializedName("data")
    public DataBean dataBean;

    public static class DataBean {
        public Weather weather;
    }

    public static class Weather {
        public NowWeather nowWeather;
    }

    public static class NowWeather {
        public String weather;
        public String temperature;
    }
}
