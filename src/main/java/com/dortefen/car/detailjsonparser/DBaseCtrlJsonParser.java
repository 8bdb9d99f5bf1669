package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortefen.car.model.CarTransferBean;
import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * Parser of one area of the car detail JSON: reads the area's bean and hands it to the
 * controller it was made for. Each subclass reads the form (text, object or array) it overrides.
 */
public abstract class DBaseCtrlJsonParser {

    private final DCtrl mCtrl;

    public DBaseCtrlJsonParser(DCtrl ctrl) {
        mCtrl = ctrl;
    }

    public DCtrl parser(String json) {
        return parser(json == null ? null : JSON.parseObject(json));
    }

    public DCtrl parser(JSONObject json) {
        return parser(json == null ? null : json.toJSONString());
    }

    public DCtrl parser(JSONArray array) {
        return parser(array == null ? null : array.toJSONString());
    }

    /**
     * Gives the bean to the controller and returns it; no controller for a missing bean.
     */
    public DCtrl attachBean(DBaseCtrlBean bean) {
        if (bean == null || mCtrl == null) {
            return null;
        }
        mCtrl.attachBean(bean);
        return mCtrl;
    }

    /**
     * Reads a jump {"action","tradeline","content"} of an area; a "content" object is kept as its
     * JSON text. Null for a missing jump.
     */
    public CarTransferBean parseSeriaAction(JSONObject json) {
        if (json == null) {
            return null;
        }
        CarTransferBean bean = new CarTransferBean();
        bean.setAction(json.getString("action"));
        bean.setTradeline(json.getString("tradeline"));
        bean.setContent(json.getString("content"));
        return bean;
    }

    /**
     * The jump under key ({"action","tradeline","content"}) as a TransferBean; null when absent
     * or empty.
     */
    public static TransferBean parseTransfer(JSONObject json, String key) {
        if (json == null) {
            return null;
        }
        String text = json.getString(key);
        if (text == null || text.trim().length() == 0 || !text.trim().startsWith("{")) {
            return null;
        }
        return JSON.parseObject(text, TransferBean.class);
    }
}
