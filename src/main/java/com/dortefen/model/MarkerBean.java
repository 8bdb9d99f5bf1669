/*
 * Holds one point on a list map. It is either a region, with a name and a count, or a post, with a
 * title, lowest price, url, page type and detail action; pointMapType tells them apart. It also
 * keeps the size of its pop view and, once drawn, the map marker and icon. Only the plain fields
 * are serialized, since the map objects are transient.
 */
package com.dortefen.model;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;

import java.io.Serializable;

/**
 * A point on a list map: position, region (name, count) or post (title, price, url, page type, detail action), and the size of its pop view.
 */
public class MarkerBean implements Serializable {
    /**
     * Fixed version so serialized points still read back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Latitude and longitude are strings, so they must be parsed to numbers before the point can
     * be placed on the map.
     */
    private String lat;
    private String lon;
    private String title;
    private String url;
    private String pagetype;
    /**
     * The kind of point, kept as text; it decides whether the region or the post fields apply.
     */
    private String pointMapType;
    private String regionName;
    /**
     * Region count kept as text, as received.
     */
    private String regionCount;
    private String minprice;
    /**
     * Extra params kept as a single string.
     */
    private String params;
    private String detailAction;
    private boolean favorite;
    /**
     * Pop view size; zero until set, so it must be measured and stored before it is used to lay
     * out the view.
     */
    private int width;
    private int height;
    /**
     * Transient, so a deserialized point has no marker or icon; they stay null until the map draws
     * the point again and they are set anew.
     */
    private transient Marker marker;
    private transient BitmapDescriptor icon;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPagetype() {
        return pagetype;
    }

    public void setPagetype(String pagetype) {
        this.pagetype = pagetype;
    }

    public String getPointMapType() {
        return pointMapType;
    }

    public void setPointMapType(String pointMapType) {
        this.pointMapType = pointMapType;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getRegionCount() {
        return regionCount;
    }

    public void setRegionCount(String regionCount) {
        this.regionCount = regionCount;
    }

    public String getMinprice() {
        return minprice;
    }

    public void setMinprice(String minprice) {
        this.minprice = minprice;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getDetailAction() {
        return detailAction;
    }

    public void setDetailAction(String detailAction) {
        this.detailAction = detailAction;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * The marker shown for the point, once the map added it.
     */
    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    /**
     * Icon drawn for the marker; also null after deserialization.
     */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }
}
