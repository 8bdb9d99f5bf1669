package com.dortefen.im.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Which trade line an IM chat belongs to, from its categories: the car trade line is root category
 * "29" (used cars).
 */
public class TradeLineManagerUtils {

    private static final String CAR_ROOT_CATE_ID = "29";

    private final Context mContext;

    public TradeLineManagerUtils(Context context) {
        mContext = context;
    }

    public boolean isCarTradeLine(String rootCateId) {
        return CAR_ROOT_CATE_ID.equals(rootCateId);
    }

    public boolean isCarTradeLine(String rootCateId, String cateId) {
        return isCarTradeLine(rootCateId) || (TextUtils.isEmpty(rootCateId) && CAR_ROOT_CATE_ID.equals(cateId));
    }

    /** The params of a car trade line IM log: categories, where the chat came from and the user. */
    public Map<String, Object> getCarTradeLineActionData(String rootCateId, String cateId, String from, String uid) {
        Map<String, Object> data = new HashMap<>();
        data.put("rootcateid", rootCateId == null ? "" : rootCateId);
        data.put("cateid", cateId == null ? "" : cateId);
        data.put("from", from == null ? "" : from);
        data.put("uid", uid == null ? "" : uid);
        return data;
    }
}
