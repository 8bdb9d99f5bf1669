package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONObject;
import com.dortefen.android.web.parse.beans.BrowseBean;
import com.dortefen.tradeline.detail.bean.DBrowseBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * "add_history": the browse record of the post, its fields named as the record's (infoid, title,
 * url, picUrl, localname, categoryName, ...).
 */
public class DSaveBrowseJsonParser extends DBaseCtrlJsonParser {

    public DSaveBrowseJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(JSONObject json) {
        if (json == null) {
            return null;
        }
        DBrowseBean bean = new DBrowseBean();
        bean.browseBean = json.toJavaObject(BrowseBean.class);
        return attachBean(bean);
    }
}
