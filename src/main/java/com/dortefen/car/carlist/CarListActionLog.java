/*
 * Writes action logs for the car list page. handleSidDicLog sends the list "enter" event with the
 * sid dictionary, the filter log, paging values, a cache flag and the showLog value. autoLog sends
 * one "tuancheshow" event for each list item whose dataType is "tuancheInfo".
 */
package com.dortefen.car.carlist;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.utils.CarJsonUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.tradeline.model.BaseListBean;
import com.dortefen.tradeline.model.ListDataBean;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarListActionLog {

    private static final String TAG = "CarListActionLog";

    /**
     * 记录行为日志的方法
     *
     * @param beanData   数据
     * @param fullPath   页面路径
     * @param isCache    是否为缓存数据
     * @param filterdict 当前的筛选项
     */
    public static void handleSidDicLog(BaseListBean beanData, Context context, String fullPath, boolean isCache, String filterdict) {

        // Nothing is logged without list data.
        if (beanData == null || beanData.getListData() == null) return;

        HashMap<String, Object> param = new HashMap<String, Object>();

        String sidDict = beanData.getListData().getSidDict();
        // An empty sidDict is sent as an empty JSON object; text that fails to parse is sent as
        // the raw string, so the field is present in every case.
        try {
            if (!TextUtils.isEmpty(sidDict)) {
                param.put("sidDict", new JSONObject(sidDict));
            } else {
                param.put("sidDict", new JSONObject());
            }
        } catch (JSONException e) {
            LOGGER.e(TAG, "", e);
            param.put("sidDict", sidDict);
        }

        param.put("gulikeDict", CarJsonUtils.generateFilterParamLog(filterdict));
        String showLog = "";
        HashMap<String, String> commonIOMap = beanData.getListData().getCommonIOMap();
        if (commonIOMap != null) {
            showLog = commonIOMap.get("showLog");      //showlog为空时候传空，显示为"showLog":"",
        }
        // A missing key or a null map both end up as "" here.
        if (showLog == null) {
            showLog = "";
        }

        // The cache flag is sent as "1" for cached data and "0" for network data.
        ActionLogUtils.writeActionLogWithMap(context, "list", "enter", fullPath, param, beanData.getListData().getPageSize(), beanData.getListData().getPageIndex(), isCache ? "1" : "0", showLog);
    }

    public static void autoLog(ListDataBean mListData, Context mContext, String fullPath) {

        if (mListData == null) {
            return;
        }
        List<ListDataBean.ListDataItem> itemList = mListData.getTotalDataList();
        if (itemList == null) {
            return;
        }
        // One event per matching item; for example, three "tuancheInfo" items give three events.
        // Each item's commonListData must be non-null.
        for (int i = 0; i < itemList.size(); i++) {
            if ("tuancheInfo".equals(itemList.get(i).commonListData.get("dataType"))) {
                ActionLogUtils.writeActionLog(mContext, "carlist", "tuancheshow", fullPath);
            }
        }

    }

}
