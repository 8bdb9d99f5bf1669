package com.dortefen.plugins.weather.bean;

import java.io.Serializable;

/**
 * The weather of a city as cached on the phone: city name and the weather info code.
 */
public class WeatherBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cityName;
    private String infoCode;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getInfoCode() {
        return infoCode;
    }

    public void setInfoCode(String infoCode) {
        this.infoCode = infoCode;
    }
}
