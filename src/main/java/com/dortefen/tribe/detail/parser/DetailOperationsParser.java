/*
 * Turns the detail page's operation answer into an OperationsBean that holds either hongbaoData,
 * the result of opening a red packet, or data, the offered operation, and never both. Only the
 * presence of a money key in data decides which one is filled.
 */
package com.dortefen.tribe.detail.parser;

import com.dortefen.tribe.base.entity.AbstractParser;
import com.dortefen.tribe.detail.entity.OperationsBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the operation of the detail page: {"status", "message", "data": {"type", "bizType", "content": {…}}}, or, for an opened red packet, {"data": {"money"}} as hongbaoData.
 */
public class DetailOperationsParser extends AbstractParser<OperationsBean> {

    @Override
    public OperationsBean parse(String content) throws JSONException {
        JSONObject result = new JSONObject(content);
        OperationsBean bean = new OperationsBean();
        bean.status = result.optInt("status");
        bean.message = result.optString("message");
        JSONObject data = result.optJSONObject("data");
        // With no data object, only status and message are set, and data and hongbaoData both stay
        // null.
        if (data == null) {
            return bean;
        }
        // A money key wins over every other key in data: {"money":"0","type":"advert"} gives
        // hongbaoData.money "0" and leaves data null.
        if (data.has("money")) {
            bean.hongbaoData = new OperationsBean.HongbaoData();
            bean.hongbaoData.money = data.optString("money");
            return bean;
        }
        OperationsBean.OperationData operation = new OperationsBean.OperationData();
        operation.type = data.optString("type");
        operation.bizType = data.optString("bizType");
        JSONObject contentObj = data.optJSONObject("content");
        // Without a content object, operation.content stays null, but type and bizType are still
        // set, possibly as empty strings.
        if (contentObj != null) {
            OperationsBean.Content c = new OperationsBean.Content();
            c.title = contentObj.optString("title");
            c.desc = contentObj.optString("desc");
            c.pic = contentObj.optString("pic");
            c.action = contentObj.optString("action");
            c.openUrl = contentObj.optString("openUrl");
            c.btn1Text = contentObj.optString("btn1Text");
            c.btn2Text = contentObj.optString("btn2Text");
            c.btnBgColor = contentObj.optString("btnBgColor");
            c.btnTextColor = contentObj.optString("btnTextColor");
            operation.content = c;
        }
        bean.data = operation;
        return bean;
    }
}
