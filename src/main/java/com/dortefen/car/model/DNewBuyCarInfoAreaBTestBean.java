package com.dortefen.car.model;

import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import java.util.List;

/**
 * The buy-car info area of the detail page in its test layout: the same entries as DNewBuyCarInfoAreaBean.
 */
public class DNewBuyCarInfoAreaBTestBean extends DBaseCtrlBean implements CarBaseType {
    public List<DNewBuyCarInfoAreaBean.DItemBean> carItems;

    @Override
    public String getType() {
        return null;
    }
}
