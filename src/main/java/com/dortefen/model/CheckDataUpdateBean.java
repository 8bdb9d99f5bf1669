package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

/**
 * Data versions the update check reports; city is "1" when the city data must be updated.
 */
public class CheckDataUpdateBean implements BaseType {
    private String city;
    private String area;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
