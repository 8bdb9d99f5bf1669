/*
 * Fills a DUserInfoBean from the seller area and returns what attachBean makes of it; a null
 * object gives null. Top-level strings are copied as they are. The optional bangbang_info and
 * info_action blocks each get a title and a parsed jump, but only when their key is present.
 */
package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONObject;
import com.dortefen.car.model.DUserInfoBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * Seller area: {uid, username, msg, date, head_img, bangbang_info {title, content, action},
 * info_action {title, action}}, the fields the seller area's XML form carries; the chat uid is
 * the "uid" of the bangbang action.
 */
public class DUserInfoJsonParser extends DBaseCtrlJsonParser {

    public DUserInfoJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(JSONObject json) {
        if (json == null) {
            return null;
        }
        DUserInfoBean bean = new DUserInfoBean();
        bean.userId = json.getString("uid");
        bean.userName = json.getString("username");
        bean.msg = json.getString("msg");
        bean.registerDate = json.getString("date");
        bean.headImg = json.getString("head_img");
        JSONObject bangbang = json.getJSONObject("bangbang_info");
        if (bangbang != null) {
            bean.bangBangInfo = new DUserInfoBean.BangBangInfo();
            bean.bangBangInfo.title = bangbang.getString("title");
            bean.bangBangInfo.content = bangbang.getString("content");
            bean.bangBangInfo.transferBean = parseTransfer(bangbang, "action");
            JSONObject action = bangbang.getJSONObject("action");
            // The chat uid is taken from inside the action object and defaults to "" rather than
            // null. For example {"action":{"uid":"42"}} gives "42", while a missing action or a
            // missing uid gives "".
            bean.bangBangInfo.uid = action == null || action.getString("uid") == null ? "" : action.getString("uid");
        }
        JSONObject infoAction = json.getJSONObject("info_action");
        if (infoAction != null) {
            bean.infoAction = new DUserInfoBean.InfoAction();
            bean.infoAction.title = infoAction.getString("title");
            bean.infoAction.transferBean = parseTransfer(infoAction, "action");
        }
        return attachBean(bean);
    }
}
