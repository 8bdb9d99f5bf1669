package com.dortefen.tradeline.utils;

import android.text.TextUtils;

import com.dortefen.tradeline.model.JumpDetailBean;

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
}
