/*
 * Binds a JSON text to CarMarketInfoBean with fastjson. Empty text returns null, and if binding
 * throws, the default bean made before the check is attached instead.
 */
package com.dortefen.car.detailjsonparser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dortefen.car.model.CarMarketInfoBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

public class CarMarketInfoParser extends DBaseCtrlJsonParser {

	public CarMarketInfoParser(DCtrl ctrl) {
		super(ctrl);
	}
	
	@Override
	public DCtrl parser(String json) {
		
		CarMarketInfoBean carMarketInfoBean = new CarMarketInfoBean();
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		
		try {
			carMarketInfoBean = JSON.parseObject(json, CarMarketInfoBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return super.attachBean(carMarketInfoBean);
	}

}
