/*
 * Holds one weather reading for the discover page. The reading's fields have getters only, so they
 * can be filled only reflectively, as by a JSON parser. Province, city and district have setters,
 * so the caller can fill them from the device's location after parsing. Being Serializable, the
 * object can be passed whole, for example as an Intent or Bundle extra.
 */
package com.quavovik.tm_own_find.server.bean;

import java.io.Serializable;

/**
 * The weather of the place the device is at, for the discover page's weather section; province,
 * city and district come from the device's location.
 */
public class WeatherData implements Serializable {
    private String weather;
    private String temperature;
    private String humidity;
    private String air;
    private String update_time;
    /**
     * Unlike the reading above, the place fields can be set after the object has been parsed.
     */
    private String province;
    private String city;
    private String district;

    public String getWeather() {
        return weather;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getAir() {
        return air;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
