/*
 * Gson model of one place's weather inside WeatherPlate's data; every value is kept as a string,
 * with no parsing.
 */
package com.pelnelix.ventures.tm_discover.pojo;

/**
 * 一地的天气：实况与城市
 */
public class Weather {
    public NowWeather nowWeather;
    public City city;

    public static class NowWeather {
        public String weather;
        public String weatherPic;
        public String temperature;
        public String humidity;
        /** 观测时间 HH:mm */
        public String temperatureTime;
        public Aqi aqi;
    }

    public static class Aqi {
        public String quality;
    }

    public static class City {
        public String city;
        public String distinct;
    }
}
