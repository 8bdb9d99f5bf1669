/*
 * Reads the tool area's "tools" array into DToolAreaBean.Tool entries, each a title plus the jump
 * parsed from its "action", and returns what attachBean makes of the bean. A null object gives
 * null.
 */
package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortefen.tradeline.detail.bean.DToolAreaBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * "tool_area": tools [{title, action}].
 */
public class DToolAreaJsonParser extends DBaseCtrlJsonParser {

    public DToolAreaJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(JSONObject json) {
        if (json == null) {
            return null;
        }
        DToolAreaBean bean = new DToolAreaBean();
        JSONArray tools = json.getJSONArray("tools");
        // Without a "tools" array the loop is skipped, and the bean keeps whatever tools list it
        // was built with.
        if (tools != null) {
            for (int i = 0; i < tools.size(); i++) {
                JSONObject toolJson = tools.getJSONObject(i);
                DToolAreaBean.Tool tool = new DToolAreaBean.Tool();
                tool.title = toolJson.getString("title");
                tool.transferBean = parseTransfer(toolJson, "action");
                bean.tools.add(tool);
            }
        }
        return attachBean(bean);
    }
}
