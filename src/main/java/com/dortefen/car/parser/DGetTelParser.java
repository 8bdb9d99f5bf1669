/*
 * Turns the phone request answer into a bean holding a phone part and a picture code part, each
 * built only when its object is present, so either may be null on return.
 */
package com.dortefen.car.parser;

import android.text.TextUtils;

import com.dortefen.car.model.DGetTelBean;
import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"result":{"tel":{"phoneNum","infoId","cateId","title","encryptNum","isEncrypt","len",
 * "jumpAction","isbiz","isbiztype"},"authcode":{"status","responseid"}}}; either part may be
 * missing.
 */
public class DGetTelParser extends AbstractParser<DGetTelBean> {

    @Override
    public DGetTelBean parse(String content) throws JSONException {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject json = new JSONObject(content);
        JSONObject result = json.optJSONObject("result");
        // With no result wrapper the top-level object is read instead, so {"tel":{..}} and
        // {"result":{"tel":{..}}} give the same bean.
        if (result == null) {
            result = json;
        }
        DGetTelBean bean = new DGetTelBean();
        JSONObject tel = result.optJSONObject("tel");
        if (tel != null) {
            DGetTelBean.DTelBean telBean = new DGetTelBean.DTelBean();
            telBean.setPhoneNum(tel.optString("phoneNum"));
            telBean.setInfoId(tel.optString("infoId"));
            telBean.setCateId(tel.optString("cateId"));
            telBean.setTitle(tel.optString("title"));
            telBean.setEncryptNum(tel.optString("encryptNum"));
            // A missing or non-boolean isEncrypt reads as false.
            telBean.setIsEncrypt(tel.optBoolean("isEncrypt"));
            telBean.setLen(tel.optString("len"));
            telBean.setJumpAction(tel.optString("jumpAction"));
            telBean.isbiz = tel.optString("isbiz");
            telBean.isbiztype = tel.optString("isbiztype");
            bean.setTelBean(telBean);
        }
        // The auth code part is read independently of the phone part, so an answer may carry a
        // code state with no number, for example status "2" with a responseid.
        JSONObject authCode = result.optJSONObject("authcode");
        if (authCode != null) {
            DGetTelBean.AuthCodeBean authCodeBean = new DGetTelBean.AuthCodeBean();
            authCodeBean.status = authCode.optString("status");
            authCodeBean.responseid = authCode.optString("responseid");
            bean.setAuthCodeBean(authCodeBean);
        }
        return bean;
    }
}
