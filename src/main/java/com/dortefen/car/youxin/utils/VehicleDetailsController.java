package com.dortefen.car.youxin.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dortefen.car.youxin.bean.DetailCarViewBean;

/**
 * What the Youxin detail hands on to its VR web page: the car (as JSON) and the share text.
 */
public class VehicleDetailsController {

    /**
     * The car for the VR page, as JSON; its id also goes into the intent ("car_id").
     */
    public static String getToWebViewIntentData(DetailCarViewBean bean, Intent intent) {
        if (bean == null) {
            return "";
        }
        intent.putExtra("car_id", bean.getCarid());
        return JSON.toJSONString(bean);
    }

    /**
     * "car name price万", e.g. "大众朗逸 2018款 8.5万"; only the parts the car has.
     */
    public static String getShareMessage(DetailCarViewBean bean) {
        if (bean == null) {
            return "";
        }
        StringBuilder message = new StringBuilder();
        if (!TextUtils.isEmpty(bean.getCarname())) {
            message.append(bean.getCarname());
        }
        if (!TextUtils.isEmpty(bean.getPrice())) {
            if (message.length() > 0) {
                message.append(' ');
            }
            message.append(bean.getPrice()).append('万');
        }
        return message.toString();
    }
}
