package com.dortefen.tradeline.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.dortefen.lib.transfer.CommonJumpParser;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.model.JumpDetailBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rules on where an info's actions go by its trade line.
 */
public class CommActionJumpManager {

    private static final String TRADELINE_HOUSE = "house";

    /**
     * Infos of the house trade line keep their favourites with the house service.
     */
    public static boolean isHouseTradeline(JumpDetailBean bean) {
        if (bean == null) {
            return false;
        }
        String tradeline = bean.tradeline;
        if (TextUtils.isEmpty(tradeline) && bean.contentMap != null) {
            tradeline = bean.contentMap.get("tradeline");
        }
        return TRADELINE_HOUSE.equals(tradeline);
    }

    /**
     * Opens action: a jump protocol as it is, a plain web address as a web page.
     */
    public static void jump(Activity activity, String action) {
        if (activity == null || TextUtils.isEmpty(action)) {
            return;
        }
        if (CommonJumpParser.isUriProtocol(action) || action.trim().startsWith("{")) {
            PageTransferManager.jump(activity, action);
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("url", action);
        } catch (JSONException e) {
            return;
        }
        PageTransferManager.jump(activity, new JumpEntity().setTradeline("core").setPagetype("link")
                .setParams(params.toString()).toJumpUri());
    }
}
