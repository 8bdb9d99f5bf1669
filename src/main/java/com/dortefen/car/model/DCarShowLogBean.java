package com.dortefen.car.model;

import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;

import java.util.HashMap;

/**
 * The detail page's "carshowlog" block: values the page's action logs carry (e.g. "abtest225").
 */
public class DCarShowLogBean extends DBaseCtrlBean implements CarBaseType {

    public HashMap<String, Object> map;

    @Override
    public String getType() {
        return "carshowlog";
    }
}
