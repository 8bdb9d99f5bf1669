/*
 * Reads the list head answer with fastjson into a DCarNativeHeadBean, turning each object of the
 * result array into a typed bean chosen by its itemtype, in answer order.
 */
package com.dortefen.car.carfilter.filterparser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortefen.car.model.CarBaseType;
import com.dortefen.car.model.CarCateOperateInfoBean;
import com.dortefen.car.model.DCarNativeHeadBean;
import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Parses the list head answer {"status":0,"maidian":{..},"result":[{"itemtype":..,..},..]}: the operation positions
 * (zhiNengAboveData, zhiNengBelowData) become {@link CarCateOperateInfoBean}s, every other block a
 * {@link DCarNativeHeadBean.NativeInfoBlockBean}.
 */
public class CarNativeHeadParser extends AbstractParser<DCarNativeHeadBean> {

    /**
     * result is created before anything else, so even empty content returns a bean with an empty
     * list; status reads as 0 when absent.
     */
    @Override
    public DCarNativeHeadBean parse(String content) throws JSONException {
        DCarNativeHeadBean bean = new DCarNativeHeadBean();
        bean.result = new ArrayList<CarBaseType>();
        if (TextUtils.isEmpty(content)) {
            return bean;
        }
        JSONObject json = JSONObject.parseObject(content);
        bean.status = json.getIntValue("status");
        JSONObject maidian = json.getJSONObject("maidian");
        if (maidian != null) {
            // maidian is copied into its own HashMap, which works because fastjson's JSONObject is
            // a Map.
            bean.maidian = new HashMap<String, Object>(maidian);
        }
        JSONArray blocks = json.getJSONArray("result");
        if (blocks == null) {
            return bean;
        }
        for (int i = 0; i < blocks.size(); i++) {
            JSONObject block = blocks.getJSONObject(i);
            if (block == null) {
                continue;
            }
            // Exactly these two itemtypes map to CarCateOperateInfoBean by field name; any other
            // value, or none, gives a NativeInfoBlockBean.
            String itemtype = block.getString("itemtype");
            if ("zhiNengAboveData".equals(itemtype) || "zhiNengBelowData".equals(itemtype)) {
                bean.result.add(block.toJavaObject(CarCateOperateInfoBean.class));
            } else {
                bean.result.add(block.toJavaObject(DCarNativeHeadBean.NativeInfoBlockBean.class));
            }
        }
        return bean;
    }
}
