/*
 * Parses a JSON reply string into a ManagerBean, level by level: top-level message and status,
 * then data.state and data.order, then the manager object's icon, ismanager flag and menu array.
 * Each nested level is optional: if data or manager is missing, parsing returns early with only
 * the fields filled so far, and menuList stays empty. Malformed top-level JSON makes the
 * JSONObject constructor throw JSONException to the caller.
 */
package com.dortefen.tribe.manager.parser;

import com.dortefen.tribe.base.entity.AbstractParser;
import com.dortefen.tribe.detail.entity.DetailBaseBean;
import com.dortefen.tribe.manager.bean.ManagerBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagerParser extends AbstractParser<ManagerBean> {


    @Override
    public ManagerBean parse(String jsonStr) throws JSONException {
        JSONObject result = new JSONObject(jsonStr);
        ManagerBean managerBean = new ManagerBean();

        managerBean.message = result.optString("message");
        // optInt yields 0 when status is missing or not numeric, and the dialog treats only 1 as
        // success.
        managerBean.status = result.optInt("status");

        JSONObject dataObject = result.optJSONObject("data");
        if (dataObject == null) return managerBean;
        managerBean.state = dataObject.optInt("state");
        managerBean.order = dataObject.optString("order");

        JSONObject managerObject = dataObject.optJSONObject("manager");
        if (managerObject == null) return managerBean;
        managerBean.icon = managerObject.optString("icon");
        managerBean.ismanager = managerObject.optString("ismanager");

        JSONArray menuArr = managerObject.optJSONArray("menu");
        // A missing or empty menu array leaves menuList as the empty list the bean starts with.
        if (menuArr != null && menuArr.length() > 0) {
            JSONObject menuObj;
            for (int i = 0; i < menuArr.length(); i++) {
                // Each element is expected to be a JSON object, because parseItem reads its fields
                // directly.
                menuObj = menuArr.optJSONObject(i);
                managerBean.menuList.add(parseItem(menuObj));
            }
        }
        return managerBean;
    }

    /**
     * Copies one menu object into a ManagerMenu; optString gives an empty string for a missing key
     * and optInt gives 0 for a missing local.
     */
    private DetailBaseBean.ManagerMenu parseItem(JSONObject menuObj) {
        DetailBaseBean.ManagerMenu managerMenu = new DetailBaseBean.ManagerMenu();
        managerMenu.text = menuObj.optString("text");
        managerMenu.icon = menuObj.optString("icon");
        managerMenu.url = menuObj.optString("url");
        managerMenu.action = menuObj.optString("action");
        managerMenu.bl_buttonvalue = menuObj.optString("bl_buttonvalue");
        managerMenu.status = menuObj.optString("status");
        managerMenu.message = menuObj.optString("message");
        managerMenu.local = menuObj.optInt("local");

        return managerMenu;
    }
}
