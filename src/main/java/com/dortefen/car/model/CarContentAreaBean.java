package com.dortefen.car.model;

import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import java.util.List;

/**
 * The description area of a car: titled text blocks and the address where the car can be seen.
 */
public class CarContentAreaBean extends DBaseCtrlBean implements CarBaseType {
    public List<Content> new_content;
    public DMerchantCarDescAreaBean.AddressBean address;

    @Override
    public String getType() {
        return null;
    }

    public static class Content implements CarBaseType {
        public String title;
        public String content;
    }
}
