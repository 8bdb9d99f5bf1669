/*
 * Writes list exposure logs for a batch of list items. It walks a copy of the item maps and
 * gathers each item's "infolog" object into one JSON array. Along the way it keeps the first
 * non-empty "full_path" and writes per-item logs chosen by "dataType" and "shopInfo". After the
 * loop, one "carshow" log carries the gathered array. A fallback path is used when no item
 * supplied one.
 */
package com.dortefen.car.runnable;

import android.text.TextUtils;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.CarApplication;
import com.dortefen.car.utils.CarListBusinessUtils;
import com.dortefen.commons.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarListLogRunnable implements Runnable {
    private static final String TAG = "CarListLogRunnable";
    private List<HashMap<String, String>> carinfolog;

    public CarListLogRunnable(List<HashMap<String, String>> carlist) {
        // Copies the list so later changes to it by the caller don't alter the batch; the maps
        // inside are still the same objects.
        this.carinfolog = new ArrayList<HashMap<String, String>>(carlist);
    }

    @Override
    public void run() {

        HashMap<String, Object> map = new HashMap<>();
        String full_path = "";
        JSONArray infolog = new JSONArray();
        JSONObject infologItem;
        JSONObject jsonObject;
        // Each item's logs use full_path as known at that point, so items before the first one
        // that carries it log with "".
        for (HashMap<String, String> tmp : carinfolog) {
            String tmpdetailAction = tmp.get("detailAction");
            if (!StringUtils.isEmpty(tmpdetailAction)) {
                // Any parse failure skips the item silently, including a missing content object.
                // While full_path is still empty, a missing full_path leaves it empty and the
                // item's infolog is still added.
                try {
                    jsonObject = new JSONObject(tmpdetailAction);
                    JSONObject contentObjJson = jsonObject.optJSONObject("content");
                    infologItem = contentObjJson.optJSONObject("infolog");
                    if (StringUtils.isEmpty(full_path)) {
                        full_path = contentObjJson.optString("full_path");
                    }
                    if (infologItem != null) {
                        infolog.put(infologItem);
                    }
                } catch (Exception e) {
                }
            }
            String dataType = tmp.get("dataType");
            if (!StringUtils.isEmpty(dataType)) {
                if ("ruitouInfo".equals(dataType) || "carleaseInfo".equals(dataType)) {//热点入头日志
                    ActionLogUtils.writeActionLog(CarApplication.getInstance(), "list", "ruitoushow", full_path);
                }

                if ("carleaseInfo".equals(dataType)) {//以租代购日志
                    ActionLogUtils.writeActionLog(CarApplication.getInstance(), "carlist", "ycgcshow", full_path);
                }

                // Before any full_path is found, the category used here is "29", the default from
                // getCateIdByFullPath.
                if (CarListBusinessUtils.isHuocheOrGccOrKec(getCateIdByFullPath(full_path)) && "priority_push_info".equals(dataType)) {//优先展示
                    ActionLogUtils.writeActionLog(CarApplication.getInstance(), "list", "youxianshow", full_path, full_path);
                }
            }
            String shopInfo = tmp.get("shopInfo");
            if (!TextUtils.isEmpty(shopInfo) && CarListBusinessUtils.isHuocheOrGccOrKec(getCateIdByFullPath(full_path))) {
                //精选展示
                ActionLogUtils.writeActionLog(CarApplication.getInstance(), "list", "jingxuangjshow", full_path, full_path);
            }
        }
        map.put("carinfolog", infolog);
        // With no full_path from any item, "4,29" is used; with one, e.g. "4,29,100", it is passed
        // as is.
        String fullPath = StringUtils.isEmpty(full_path) ? "4,29" : full_path;
        //展示日志
        ActionLogUtils.writeActionLogWithMap(CarApplication.getInstance(), "list", "carshow", fullPath, map);
    }

    /**
     * Returns the second comma-separated segment: "4,29,100" gives "29", "4" gives "4", and null
     * or empty gives "29".
     */
    private String getCateIdByFullPath(String fullPath) {
        if (StringUtils.isEmpty(fullPath)) {
            return "29";
        }
        String[] split = fullPath.split(",");
        if (split.length > 1) {
            return split[1];
        }
        return fullPath;
    }
}
