package com.dortefen.car.model;

import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;

/**
 * The owner's words about the car on the detail page.
 */
public class DCarOwnerBean extends DBaseCtrlBean implements CarBaseType {
    public String title;
    public String content;

    @Override
    public String getType() {
        return null;
    }
}
