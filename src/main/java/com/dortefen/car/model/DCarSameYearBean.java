package com.dortefen.car.model;

import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;

/**
 * The "same year cars" entry of the car detail page.
 */
public class DCarSameYearBean extends DBaseCtrlBean implements CarBaseType {
    public String title;
    public String subTitle;
    /** e.g. "#FF552E" */
    public String subTitleColor;
    public String action;

    @Override
    public String getType() {
        return null;
    }
}
