/*
 * Reply of getWeather: the weather sits under the JSON key "data", which is mapped onto dataBean.
 */
package com.pelnelix.ventures.tm_discover.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * 天气接口的应答
 */
public class WeatherPlate {
    @SerializedName("data")
    public DataBean dataBean;

    public static class DataBean {
        public Weather weather;
    }
}
