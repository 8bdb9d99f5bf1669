/*
 * Holds the subscribe area as private fields behind plain getters and setters, and reuses the
 * contact bar's FloorPrice type, so this area and the bottom bar share one shape for the floor
 * price entry.
 */
package com.dortefen.car.model;

import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;

/**
 * The subscribe area of the car detail page: its title, subtitle and the floor price entry.
 */
public class CarDetailSubscribeBean extends DBaseCtrlBean implements CarBaseType {
    private String title;
    private String subtitle;
    private DCollectContactBarBean.FloorPrice floorprice;

    @Override
    public String getType() {
        // Returns null, so this bean names no block type of its own.
        return null;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public DCollectContactBarBean.FloorPrice getFloorprice() {
        return floorprice;
    }

    public void setFloorprice(DCollectContactBarBean.FloorPrice floorprice) {
        this.floorprice = floorprice;
    }
}
