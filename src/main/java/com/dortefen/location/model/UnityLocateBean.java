/*
 * Pairs one LocationInfoBean with one MapZoomBean so both travel together; either may be null.
 */
package com.dortefen.location.model;

import com.dortefen.commons.entity.BaseType;

import java.io.Serializable;

public class UnityLocateBean implements BaseType, Serializable {

    /**
     * A fixed stream identifier keeps this class's serialized form readable as long as the nested
     * beans stay compatible.
     */
    private static final long serialVersionUID = 9011677714276788311L;

    private LocationInfoBean locationInfoBean;
    private MapZoomBean mapZoomBean;

    public LocationInfoBean getLocationInfoBean() {
        return locationInfoBean;
    }

    public void setLocationInfoBean(LocationInfoBean locationInfoBean) {
        this.locationInfoBean = locationInfoBean;
    }

    public MapZoomBean getMapZoomBean() {
        return mapZoomBean;
    }

    public void setMapZoomBean(MapZoomBean mapZoomBean) {
        this.mapZoomBean = mapZoomBean;
    }

    @Override
    public String toString() {
        // Delegates to the nested toString methods, printing null for a missing part.
        return "UnityLocateBean{" +
                "locationInfoBean=" + locationInfoBean +
                ", mapZoomBean=" + mapZoomBean +
                '}';
    }
}
