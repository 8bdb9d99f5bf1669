/*
 * Reads the info id and the protocol from a web request's JSON into a CommonPublishFinishBean.
 */
package com.dortefen.hybrid.parsers;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonPublishFinishBean;

import org.json.JSONObject;

public class CommonPublishFinishParser extends WebActionParser<CommonPublishFinishBean> {

    public static final String ACTION = "show_publish_finish";

    @Override
    public CommonPublishFinishBean parseWebjson(JSONObject jsonObject) throws Exception {
        // Unlike most parsers here, the action is fixed to ACTION, and any "action" value in the
        // JSON is ignored.
        CommonPublishFinishBean bean = new CommonPublishFinishBean(ACTION);
        bean.infoId = jsonObject.optString("infoid");
        bean.protocol = jsonObject.optString("protocol");
        return bean;
    }
}
