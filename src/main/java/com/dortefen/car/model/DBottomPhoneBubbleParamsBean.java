package com.dortefen.car.model;

import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;

/**
 * The bubble over the detail page's phone button: which bubble and after how long it shows.
 */
public class DBottomPhoneBubbleParamsBean extends DBaseCtrlBean implements CarBaseType {
    public String type;
    /** seconds, as digits */
    public String delayTime;
    public String text;

    @Override
    public String getType() {
        return null;
    }
}
