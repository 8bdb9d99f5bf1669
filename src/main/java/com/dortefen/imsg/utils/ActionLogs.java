package com.dortefen.imsg.utils;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.AppEnv;
import com.dortefen.imsg.chat.bean.AbsUniversalCardMessage;
import com.dortefen.imsg.chat.bean.CallMessage;

import java.util.HashMap;
import java.util.List;

/**
 * Action logs of the IM pages, written with the app context.
 */
public class ActionLogs {

    public static void actionLog(String pageType, String actionType, String... params) {
        ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, pageType, actionType, params);
    }

    /**
     * A call record row in a chat: action 0 shown, 1 tapped (calls again); logged under the call's
     * kind (audio / video) with how the call ended.
     */
    public static void actionLog(CallMessage call, int action) {
        if (call == null) {
            return;
        }
        ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, call.callType == 2 ? "video" : "audio",
                action == 0 ? "recordshow" : "recordclick", String.valueOf(call.finalState));
    }

    /**
     * Show or click of a server card in a chat: its kind, the partner and the card's own log params
     * (msglogparams of its extend).
     */
    public static void recordServerCard(AbsUniversalCardMessage card, String partnerId, String action) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("cardtype", card == null || card.showType == null ? "" : card.showType);
        params.put("partnerid", partnerId == null ? "" : partnerId);
        String logParam = card == null ? null : card.getLogParam();
        params.put("msglogparams", logParam == null ? "" : logParam);
        ActionLogUtils.writeActionLogNCWithMap(AppEnv.mAppContext, "imservercard", action, params);
    }

    /** A log of a service account page with its plain params (e.g. the service id). */
    public static void recordService(String pageType, String actionType, String... params) {
        ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, pageType, actionType, params);
    }

    /**
     * A log whose params are named: keys[i] carries values[i]; a missing value is logged as "".
     */
    public static void recordService(String pageType, String actionType, List<String> keys, List<String> values) {
        HashMap<String, Object> params = new HashMap<>();
        if (keys != null) {
            for (int i = 0; i < keys.size(); i++) {
                String value = values != null && i < values.size() ? values.get(i) : null;
                params.put(keys.get(i), value == null ? "" : value);
            }
        }
        ActionLogUtils.writeActionLogNCWithMap(AppEnv.mAppContext, pageType, actionType, params);
    }
}
