/*
 * Copies the incoming fastjson object into a CarCouponBean by serialising it to text and letting
 * fastjson bind matching keys to the bean's fields; a null object returns null.
 */
package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONObject;
import com.dortefen.car.model.CarCouponBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

public class CarCouponParser extends DBaseCtrlJsonParser{

    public CarCouponParser(DCtrl cell) {
        super(cell);
    }

    @Override
    public DCtrl parser(JSONObject oriJson) {

        if (oriJson == null) {
            return null;
        }

        CarCouponBean carCouponBean = JSONObject.parseObject(oriJson.toJSONString(), CarCouponBean.class);

        return super.attachBean(carCouponBean);
    }
}
