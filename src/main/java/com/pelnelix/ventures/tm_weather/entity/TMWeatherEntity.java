/*
 * Holds one city's weather as read from the service: the current state, air quality, and lists of
 * coming days and hours. All values are strings, even temperatures, so the adapters show them as
 * they are and only add a degree sign. There are no setters or constructors, so values arrive only
 * by filling fields directly, as a reader that matches keys to field names does; renaming a field
 * would change which key fills it. Any missing key leaves its getter returning null.
 */
package com.pelnelix.ventures.tm_weather.entity;

import java.util.List;

/**
 * The weather service's "result" for a city: now, air quality, the coming days and hours.
 */
public class TMWeatherEntity {

    private String city;
    private String weather;
    /**
     * A number held as a string, shown as it is with a degree sign added.
     */
    private String temp;
    /**
     * A weather code; WeatherIcons turns it into a mipmap name such as w1.
     */
    private String img;
    private String humidity;
    private String winddirect;
    private String windpower;
    private AqiBean aqi;
    /**
     * The coming days, each split into a day and a night half.
     */
    private List<DailyBean> daily;
    private List<HourlyBean> hourly;

    public String getCity() {
        return city;
    }

    public String getWeather() {
        return weather;
    }

    public String getTemp() {
        return temp;
    }

    public String getImg() {
        return img;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getWinddirect() {
        return winddirect;
    }

    public String getWindpower() {
        return windpower;
    }

    public AqiBean getAqi() {
        return aqi;
    }

    public List<DailyBean> getDaily() {
        return daily;
    }

    public List<HourlyBean> getHourly() {
        return hourly;
    }

    public static class AqiBean {
        private String quality;
        /**
         * The field keeps this exact name, so it must match the key that fills it.
         */
        private String ipm2_5;

        public String getQuality() {
            return quality;
        }

        public String getIpm2_5() {
            return ipm2_5;
        }
    }

    /** One coming day: its day and night halves. */
    public static class DailyBean {
        private String date;
        private String week;
        private HalfBean day;
        private HalfBean night;

        public String getDate() {
            return date;
        }

        public String getWeek() {
            return week;
        }

        public HalfBean getDay() {
            return day;
        }

        public HalfBean getNight() {
            return night;
        }
    }

    /**
     * One half of a day, used for both day and night; TMWeatherAdapter reads the high from the day
     * half and the low from the night half.
     */
    public static class HalfBean {
        private String weather;
        private String temphigh;
        private String templow;
        private String img;

        public String getWeather() {
            return weather;
        }

        public String getTemphigh() {
            return temphigh;
        }

        public String getTemplow() {
            return templow;
        }

        public String getImg() {
            return img;
        }
    }

    /** One coming hour. */
    public static class HourlyBean {
        /**
         * Shown as the row label without any parsing.
         */
        private String time;
        private String weather;
        private String temp;
        private String img;

        public String getTime() {
            return time;
        }

        public String getWeather() {
            return weather;
        }

        public String getTemp() {
            return temp;
        }

        public String getImg() {
            return img;
        }
    }
}
