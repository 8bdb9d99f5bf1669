/*
 * Serializable holder of a version string and a cities string, read and written through plain
 * getters and setters.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;
import java.io.Serializable;

/**
 * Cities with a weather page, with the data version.
 */
public class WeatherCityBean implements BaseType, Serializable {
    private static final long serialVersionUID = 1L;

    private String version;
    /**
     * All cities sit in one string; this class does not split or parse it.
     */
    private String cities;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCities() {
        return cities;
    }

    public void setCities(String cities) {
        this.cities = cities;
    }
}
