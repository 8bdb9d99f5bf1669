package com.dortefen.car.model;

import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import java.util.List;

/**
 * The guarantee tags of the car detail page.
 */
public class DGuaranteeTagBean extends DBaseCtrlBean implements CarBaseType {
    public String title;
    public List<CarCommonTagBean> tags;

    @Override
    public String getType() {
        return null;
    }
}
