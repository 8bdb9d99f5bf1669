/*
 * Holds one community's id, name, address and coordinates as strings, each null until set; the
 * fixed serialVersionUID keeps its serialized form readable while the fields stay the same.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;
import java.io.Serializable;

/**
 * A residential community picked on the publish page.
 */
public class CommunityBean implements BaseType, Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String address;
    /**
     * Latitude and longitude are kept as text, so users of this bean have to parse them and handle
     * null or non-numeric values themselves.
     */
    private String lat;
    private String lon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }
}
