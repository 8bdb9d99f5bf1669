/*
 * Reads a chat's post invitation. BaseParser.parseStatus reads the status, then the data object is
 * written back to a string and passed to IMUtils.getDataFromJson, which builds the IMBean in the
 * chat protocol's form.
 */
package com.dortefen.im.parser;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.im.model.IMNetInvitationBean;
import com.dortefen.imsg.utils.IMUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the post invitation of a chat: data in the chat protocol's form.
 */
public class IMNetInvitationParser extends AbstractParser<IMNetInvitationBean> {

    @Override
    public IMNetInvitationBean parse(String content) throws JSONException {
        IMNetInvitationBean bean = new IMNetInvitationBean();
        JSONObject json = com.dortefen.im.parser.BaseParser.parseStatus(content, bean);
        if (json == null) {
            return bean;
        }
        JSONObject data = json.optJSONObject("data");
        // With no data object, bean.data stays null even when code is 0.
        if (data != null) {
            bean.data = IMUtils.getDataFromJson(data.toString());
        }
        return bean;
    }
}
