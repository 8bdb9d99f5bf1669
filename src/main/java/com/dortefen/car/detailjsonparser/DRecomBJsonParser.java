/*
 * Reads recommendation strip B into a DRecomBBean, copying its title, log and view fields and
 * converting action with parseTransfer. It then packs the items array into rows of two cars, each
 * mapped onto Row.Item by field name.
 */
package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortefen.car.model.DRecomBBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

import java.util.ArrayList;

/**
 * Recommendation strip B (brand, price change, new car): {title, showLog, templateDataSur,
 * viewType, action, items [car]}; the cars are laid two to a row, left then right.
 */
public class DRecomBJsonParser extends DBaseCtrlJsonParser {

    public DRecomBJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(JSONObject json) {
        if (json == null) {
            return null;
        }
        DRecomBBean bean = new DRecomBBean();
        bean.title = json.getString("title");
        bean.showLog = json.getString("showLog");
        bean.templateDataSur = json.getString("templateDataSur");
        bean.viewType = json.getString("viewType");
        bean.transferBean = parseTransfer(json, "action");
        // rows is created before reading, so a missing items key yields an empty list.
        bean.rows = new ArrayList<>();
        JSONArray items = json.getJSONArray("items");
        if (items != null) {
            // Steps two at a time, pairing element i as left and i + 1 as right. With 5 items this
            // makes rows (0,1), (2,3) and (4, none), 3 rows in all.
            for (int i = 0; i < items.size(); i += 2) {
                DRecomBBean.Row row = new DRecomBBean.Row();
                row.leftItem = items.getJSONObject(i).toJavaObject(DRecomBBean.Row.Item.class);
                // With an odd count, the last row's rightItem is left unset.
                if (i + 1 < items.size()) {
                    row.rightItem = items.getJSONObject(i + 1).toJavaObject(DRecomBBean.Row.Item.class);
                }
                bean.rows.add(row);
            }
        }
        return attachBean(bean);
    }
}
