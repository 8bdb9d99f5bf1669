package com.dortefen.car.model;

/**
 * The tab protocol of the car video list page (fastjson maps it): the address of its list.
 */
public class DCarVideoListFragmentBean implements CarBaseType {
    public String url;
}
