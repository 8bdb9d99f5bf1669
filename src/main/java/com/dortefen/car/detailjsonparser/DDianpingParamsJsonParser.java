package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONObject;
import com.dortefen.car.model.DianpingParamsBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * Review parameters: {infoid, cateid, isbiz, source, userid, jjdpkey, close, commitnum, phone400,
 * cityid, context, isbiztype, actionType, extendstr, insertKey}.
 */
public class DDianpingParamsJsonParser extends DBaseCtrlJsonParser {

    public DDianpingParamsJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(JSONObject json) {
        if (json == null) {
            return null;
        }
        return attachBean(json.toJavaObject(DianpingParamsBean.class));
    }
}
