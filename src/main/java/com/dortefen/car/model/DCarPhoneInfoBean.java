package com.dortefen.car.model;

import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;

/**
 * The phone area of the car detail page: who answers, the number, a tag and the call action.
 */
public class DCarPhoneInfoBean extends DBaseCtrlBean implements CarBaseType {
    public String title;
    public boolean showName;
    public String phonenum;
    public String picUrl;
    public CarCommonTagBean tag;
    /** the call action as JSON text */
    public String actionBean;
    public String directShowABTest;

    @Override
    public String getType() {
        return null;
    }
}
