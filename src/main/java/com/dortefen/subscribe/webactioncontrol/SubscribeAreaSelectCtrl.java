/*
 * Handles a web page's request to pick an area. It opens an AreaController positioned on the last
 * area the page already holds. When the user picks an area, selected() merges the pick into the
 * page's defaults and toJson turns each area into an object of six string fields. The resulting
 * array is passed to the page's JavaScript callback.
 */
package com.dortefen.subscribe.webactioncontrol;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.activity.publish.AreaController;
import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.subscribe.webactionbean.SubscribeAreaSelectBean;
import com.dortefen.subscribe.webactionparser.SubscribeAreaSelectParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * subscribe_area_select：订阅页选区域（当前城市的区县和商圈，见 {@link AreaController}），
 * 回调 callback([{cityDirname, regionId, regionName, businessId, businessName, businessDirname}])。
 * 多选时选中的区域加在已选（defaultValues）之后，同一区域不重复，最多 maxCount 个（最早的先让出）。
 */
public class SubscribeAreaSelectCtrl extends RegisteredActionCtrl<SubscribeAreaSelectBean> {

    private AreaController mAreaController;

    public SubscribeAreaSelectCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(final SubscribeAreaSelectBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Prefers the hosting fragment's activity as context and falls back to the web view's own
        // context when there is no fragment or it is detached.
        Context context = fragment() != null && fragment().getActivity() != null ? fragment().getActivity() : webView.getContext();
        mAreaController = new AreaController(context, new AreaController.OnSelectedSuccessListener() {
            @Override
            public void onSelectedSuccess(AreaController.AreaData areaData) {
                // The pick can arrive after the page is recycled, and with no callback name there
                // is nothing to call, so in both cases the result is dropped.
                if (webView.isRecycled() || TextUtils.isEmpty(bean.callback)) {
                    return;
                }
                webView.directLoadUrl("javascript:" + bean.callback + "(" + toJson(selected(bean, areaData)) + ")");
            }
        });
        // The panel opens on the last default entry: its business id when it has one, else its
        // region id. With no defaults, currentId stays null.
        String currentId = null;
        if (bean.defaultValues != null && !bean.defaultValues.isEmpty()) {
            AreaController.AreaData last = bean.defaultValues.get(bean.defaultValues.size() - 1);
            currentId = TextUtils.isEmpty(last.businessId) ? last.regionId : last.businessId;
        }
        mAreaController.show("subscribe", bean.type, currentId);
    }

    /**
     * In multiple mode, keeps the defaults minus any entry matching the pick on both region and
     * business id, and drops the oldest from the front so that at most maxCount remain once the
     * pick is appended. Any other mode returns only the pick. Example: defaults A,B,C, maxCount 3,
     * picking D gives B,C,D; picking B gives A,C,B.
     */
    static List<AreaController.AreaData> selected(SubscribeAreaSelectBean bean, AreaController.AreaData picked) {
        List<AreaController.AreaData> result = new ArrayList<>();
        if (SubscribeAreaSelectBean.MULTIPLE_TYPE.equals(bean.type) && bean.defaultValues != null) {
            for (AreaController.AreaData area : bean.defaultValues) {
                if (!(TextUtils.equals(area.regionId, picked.regionId) && TextUtils.equals(area.businessId, picked.businessId))) {
                    result.add(area);
                }
            }
            int max;
            try {
                max = Integer.parseInt(bean.maxCount);
            } catch (NumberFormatException e) {
                max = 0;
            }
            while (max > 0 && result.size() >= max) {
                result.remove(0);
            }
        }
        result.add(picked);
        return result;
    }

    private static JSONArray toJson(List<AreaController.AreaData> areas) {
        JSONArray array = new JSONArray();
        for (AreaController.AreaData area : areas) {
            JSONObject item = new JSONObject();
            try {
                item.put("cityDirname", nonNull(area.cityDirname));
                item.put("regionId", nonNull(area.regionId));
                item.put("regionName", nonNull(area.regionName));
                item.put("businessId", nonNull(area.businessId));
                item.put("businessName", nonNull(area.businessName));
                item.put("businessDirname", nonNull(area.businessDirname));
            } catch (Exception e) {
                continue;
            }
            array.put(item);
        }
        return array;
    }

    private static String nonNull(String s) {
        // Null fields are sent as empty strings, so every object carries all six keys.
        return s == null ? "" : s;
    }

    @Override
    public Class getActionParserClass(String action) {
        return SubscribeAreaSelectParser.class;
    }
}
