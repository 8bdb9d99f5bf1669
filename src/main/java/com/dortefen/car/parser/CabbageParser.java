/*
 * Turns a JSON response string into a CabbageBean with status, message and display flag, plus an
 * optional data section holding button and congratulation text, a picture and a nested action.
 * Empty or null input gives null instead of a bean, and text that is not a JSON object throws
 * JSONException to the caller.
 */
package com.dortefen.car.parser;

import android.text.TextUtils;

import com.dortefen.car.model.CabbageBean;
import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CabbageParser extends AbstractParser<CabbageBean> {

    @Override
    public CabbageBean parse(String json) throws JSONException {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        CabbageBean resultBean = new CabbageBean();
        JSONObject responseObject = new JSONObject(json);

        // A missing or non-numeric status or isDisplay falls back to 0 through optInt, and a
        // missing msg becomes "", so once the text parses a bean always comes back.
        resultBean.setStatus(responseObject.optInt("status"));
        resultBean.setMsg(responseObject.optString("msg"));
        resultBean.setIsDisplay(responseObject.optInt("isDisplay"));

        // A data key whose value is not an object gives null from optJSONObject, which leaves the
        // bean's data unset just as when the key is absent.
        if (responseObject.has("data")) {
            JSONObject object = responseObject.optJSONObject("data");
            if (object != null) {
                CabbageBean.DataBean dataBean = new CabbageBean.DataBean();
                dataBean.setButton(object.optString("button"));
                dataBean.setCongrattitle(object.optString("congrattitle"));
                dataBean.setCongratdetail(object.optString("congratdetail"));
                dataBean.setPic(object.optString("pic"));

                // action and its nested content are built only when their keys hold objects. Their
                // string fields fall back to "" when missing.
                if (object.optJSONObject("action") != null) {
                    JSONObject actionJsonObject = object.optJSONObject("action");
                    CabbageBean.DataBean.ActionBean actionBean = new CabbageBean.DataBean.ActionBean();
                    actionBean.setAction(actionJsonObject.optString("action"));
                    actionBean.setTradeline(actionJsonObject.optString("tradeline"));
                    if (actionJsonObject.optJSONObject("content") != null) {
                        JSONObject contentJsonObject = actionJsonObject.optJSONObject("content");
                        CabbageBean.DataBean.ActionBean.ContentBean contentBean = new CabbageBean.DataBean.ActionBean.ContentBean();
                        contentBean.setAction(contentJsonObject.optString("action"));
                        contentBean.setPagetype(contentJsonObject.optString("pagetype"));
                        contentBean.setTitle(contentJsonObject.optString("title"));
                        contentBean.setUrl(contentJsonObject.optString("url"));

                        actionBean.setContent(contentBean);
                    }

                    dataBean.setAction(actionBean);
                }
                // The data bean is attached even when action is absent; its four string fields are
                // then the only ones set.
                resultBean.setData(dataBean);
            }
        }

        return resultBean;
    }
}
