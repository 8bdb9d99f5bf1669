package com.dortefen.car.model;

import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import java.util.List;

/**
 * The merchant area of the car detail page: the shop, its marks and tags.
 */
public class DMerchantDescNewAreaBean extends DBaseCtrlBean implements CarBaseType {
    public String name;
    public String icon;
    public String desc;
    public DMerchantDescAreaBean.Location location;
    /** mark of a verified company */
    public String qicon;
    /** mark of a verified merchant */
    public String vicon;
    public List<CarCommonTagBean> merchantTags;

    @Override
    public String getType() {
        return null;
    }
}
