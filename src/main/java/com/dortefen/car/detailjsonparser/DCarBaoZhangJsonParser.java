package com.dortefen.car.detailjsonparser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dortefen.car.model.DCarBaoZhangBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * "baoZhangItems": the guarantee rows [{title, content, icon, action, showlog, clicklog, loctitle,
 * loccontent}], sent as the array itself or as {list: [...]}.
 */
public class DCarBaoZhangJsonParser extends DBaseCtrlJsonParser {

    public DCarBaoZhangJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        String text = json.trim();
        JSONArray list = text.startsWith("[") ? JSON.parseArray(text) : JSON.parseObject(text).getJSONArray("list");
        if (list == null || list.isEmpty()) {
            return null;
        }
        DCarBaoZhangBean bean = new DCarBaoZhangBean();
        bean.list = list.toJavaList(DCarBaoZhangBean.BaoZhangItem.class);
        return attachBean(bean);
    }
}
