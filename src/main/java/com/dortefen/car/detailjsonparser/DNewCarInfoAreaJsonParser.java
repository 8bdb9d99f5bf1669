/*
 * Reads the new car info area into a DNewCarInfoAreaBean with a title, an optional tag area, two
 * optional jumps, a car configuration and three item lists. infoJump and helpJump share readJump.
 * The three lists share readItems, which appends to lists the bean already holds. Nested objects
 * absent from the JSON are not filled.
 */
package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortefen.car.model.CarCommonTagBean;
import com.dortefen.car.model.CarConfigBean;
import com.dortefen.car.model.DNewCarInfoAreaBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

import java.util.ArrayList;

/**
 * "new_carinfo_area": {title, tagArea {title, tags}, infoJump {title, action}, helpJump {title,
 * action}, carConfig, mainItems, extendItems, extendSingleItems [{title, content,
 * singleLine}]}.
 */
public class DNewCarInfoAreaJsonParser extends DBaseCtrlJsonParser {

    public DNewCarInfoAreaJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(JSONObject json) {
        if (json == null) {
            return null;
        }
        DNewCarInfoAreaBean bean = new DNewCarInfoAreaBean();
        bean.title = json.getString("title");
        JSONObject tagArea = json.getJSONObject("tagArea");
        // The tag area bean is created only when tagArea is present; its tags become null, not an
        // empty list, when the tags key is missing.
        if (tagArea != null) {
            bean.tagAreaBean = new DNewCarInfoAreaBean.TagAreaBean();
            bean.tagAreaBean.title = tagArea.getString("title");
            JSONArray tags = tagArea.getJSONArray("tags");
            bean.tagAreaBean.tags = tags == null ? null : tags.toJavaList(CarCommonTagBean.class);
        }
        bean.infoJumpBean = readJump(json.getJSONObject("infoJump"));
        bean.helpJumpBean = readJump(json.getJSONObject("helpJump"));
        // carConfig is looked up twice; the second lookup maps the same object onto CarConfigBean
        // by field name.
        if (json.getJSONObject("carConfig") != null) {
            bean.carConfig = json.getJSONObject("carConfig").toJavaObject(CarConfigBean.class);
        }
        readItems(json.getJSONArray("mainItems"), bean.mainItems);
        readItems(json.getJSONArray("extendItems"), bean.extendItems);
        readItems(json.getJSONArray("extendSingleItems"), bean.extendSingleItems);
        return attachBean(bean);
    }

    /**
     * Returns null for a missing jump, so infoJumpBean and helpJumpBean are null rather than empty
     * when their key is absent.
     */
    private static DNewCarInfoAreaBean.InfoJumpBean readJump(JSONObject json) {
        if (json == null) {
            return null;
        }
        DNewCarInfoAreaBean.InfoJumpBean jump = new DNewCarInfoAreaBean.InfoJumpBean();
        jump.title = json.getString("title");
        jump.transferBean = parseTransfer(json, "action");
        return jump;
    }

    /**
     * Appends items to the given list in array order; all three lists share this shape, and a null
     * array adds nothing.
     */
    private static void readItems(JSONArray array, ArrayList<DNewCarInfoAreaBean.InfoAreaItemBase> items) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.size(); i++) {
            JSONObject json = array.getJSONObject(i);
            DNewCarInfoAreaBean.InfoAreaItemBase item = new DNewCarInfoAreaBean.InfoAreaItemBase();
            item.title = json.getString("title");
            item.content = json.getString("content");
            // getBooleanValue turns a missing singleLine into false, so singleLine is true only
            // when the server sends true.
            item.singleLine = json.getBooleanValue("singleLine");
            items.add(item);
        }
    }
}
