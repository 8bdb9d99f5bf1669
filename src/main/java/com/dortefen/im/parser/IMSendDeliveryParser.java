/*
 * Reads a resume delivery reply into an IMSendDeliveryBean. As in the keyboard parser, code and
 * msg are read here rather than through BaseParser. The resumes listed under data.intros are then
 * collected in their original order.
 */
package com.dortefen.im.parser;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.im.model.IMSendDeliveryBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a resume delivery reply ({"code", "msg", "data": {"intros": [{resumeId, resumeName}]}}).
 */
public class IMSendDeliveryParser extends AbstractParser<IMSendDeliveryBean> {

    @Override
    public IMSendDeliveryBean parse(String content) throws JSONException {
        IMSendDeliveryBean bean = new IMSendDeliveryBean();
        // Empty content gives code 0, which is the field's default, and an empty intros list.
        if (TextUtils.isEmpty(content)) {
            return bean;
        }
        JSONObject json = new JSONObject(content);
        bean.code = json.optInt("code", -1);
        bean.msg = json.optString("msg");
        JSONObject data = json.optJSONObject("data");
        // A missing data object and a missing intros array are handled alike: intros stays an
        // empty list and never becomes null.
        JSONArray intros = data == null ? null : data.optJSONArray("intros");
        if (intros != null) {
            for (int i = 0; i < intros.length(); i++) {
                JSONObject item = intros.optJSONObject(i);
                // Entries that are not objects are skipped. An object without resumeId or
                // resumeName is still added, with "" for that field.
                if (item == null) {
                    continue;
                }
                IMSendDeliveryBean.IMDeliveryIntroBean intro = new IMSendDeliveryBean.IMDeliveryIntroBean();
                intro.resumeId = item.optString("resumeId");
                intro.resumeName = item.optString("resumeName");
                bean.intros.add(intro);
            }
        }
        return bean;
    }
}
