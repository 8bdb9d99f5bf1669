package com.dortefen.im.parser;

import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.model.TelBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a chat invitation's tel action ({title, username, phoneNum, encryptNum, isEncrypt, len,
 * infoId, cateId, rootCateId, url, jumpAction}, the keys of the tel answers). Empty or broken JSON
 * gives an empty bean.
 */
public class IMTelParser {

    private static final String TAG = "IMTelParser";

    public static TelBean parserTelBean(String telAction) {
        TelBean bean = new TelBean();
        if (TextUtils.isEmpty(telAction)) {
            return bean;
        }
        try {
            JSONObject json = new JSONObject(telAction);
            bean.setTitle(json.optString("title"));
            bean.setUsername(json.optString("username"));
            bean.setPhoneNum(json.optString("phoneNum"));
            bean.setEncryptNum(json.optString("encryptNum"));
            bean.setIsEncrypt(json.optBoolean("isEncrypt"));
            bean.setLen(json.optString("len"));
            bean.setInfoId(json.optString("infoId"));
            bean.setCateId(json.optString("cateId"));
            bean.setRootCateId(json.optString("rootCateId"));
            bean.setUrl(json.optString("url"));
            bean.setJumpAction(json.optString("jumpAction"));
        } catch (JSONException e) {
            LOGGER.e(TAG, "tel action is no JSON", e);
        }
        return bean;
    }
}
