/*
 * Pulls tracking and category values out of jump-detail beans. The TID comes from the infoLog
 * JSON, falling back to commonData's sidDict; the category id comes from the comma-separated
 * full_path.
 */
package com.dortefen.car.utils;

import android.text.TextUtils;

import com.dortefen.car.im.IMCarCardMessage;
import com.dortefen.tradeline.model.JumpDetailBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从跳转实体中取出TID、cateId等参数的工具类
 */

public class JumpBeanUtils {

    public static String getTID(String str) {
        String tid = "";
        try {
            if (!TextUtils.isEmpty(str)) {
                JSONObject infoLog = new JSONObject(str);
                // optString gives "" when TID is absent; blank or malformed input also returns "".
                tid = infoLog.optString("TID");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tid;

    }

    public static String getTID(JumpDetailBean jumpDetailBean) {

        // A null bean gives null, unlike the "" returned when no TID is found.
        if (jumpDetailBean == null) {
            return null;
        }

        String tid = getTID(jumpDetailBean.infoLog);

        if (!TextUtils.isEmpty(tid)) {
            return tid;
        }

        try {
            String commonData = jumpDetailBean.commonData;
            if (!TextUtils.isEmpty(commonData)) {


                JSONObject commonDataJob = new JSONObject(commonData);

                // optString also accepts sidDict as a nested object and returns its JSON text for
                // re-parsing. A missing sidDict gives "", and the resulting parse exception leaves
                // tid as "".
                String sidDictStr = commonDataJob.optString("sidDict");

                JSONObject sidDict = new JSONObject(sidDictStr);
                tid = sidDict.optString("TID");
            }
        } catch (JSONException e) {

        }
        return tid;
    }


    public static String getCateId(JumpDetailBean jumpDetailBean) {

        if (jumpDetailBean == null) {
            return "";
        }
        String cateId = getCateIdWithFullPath(jumpDetailBean.full_path);

        return cateId;
    }

    // 取full_path中逗号分隔的第二段；不足两段时返回原路径
    private static String getCateIdWithFullPath(String full_path) {
        String cateid = "";
        if (!TextUtils.isEmpty(full_path)) {
            cateid = full_path;
            // For example, "4,29,12" gives "29".
            String[] cateids = full_path.split(",");
            if (cateids.length > 1) {
                cateid = cateids[1];
            }
        }
        return cateid;
    }

    private String getCateId(IMCarCardMessage carMessage) {
        // Falls back to "29" when the message is null or its category id is empty.
        String cateId = "29";
        if (carMessage == null || TextUtils.isEmpty(carMessage.getCateId())) {
            return cateId;
        } else {
            cateId = carMessage.getCateId();
        }
        return cateId;
    }



}
