package com.dortefen.car.model;

import java.util.List;

/**
 * The banner of the used-car category page (fastjson maps the answer): code 1 with the banner
 * items in data.
 */
public class DCarBannerBean implements CarBaseType {
    public int code;
    public List<DCarBannerItemBean> data;
}
