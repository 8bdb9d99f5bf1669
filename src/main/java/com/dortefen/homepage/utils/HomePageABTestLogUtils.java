package com.dortefen.homepage.utils;

import android.text.TextUtils;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.AppEnv;

import org.json.JSONObject;

/**
 * Logs which A/B test version the home page and feed answers came from ("abrecomparam" of the
 * answer), so shown content can be matched to its experiment.
 */
public class HomePageABTestLogUtils {

    public static void writeAbTestActionLog(JSONObject data) {
        if (data == null) {
            return;
        }
        String abParam = data.optString("abrecomparam");
        if (TextUtils.isEmpty(abParam)) {
            return;
        }
        ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "main", "abtest", abParam);
    }
}
