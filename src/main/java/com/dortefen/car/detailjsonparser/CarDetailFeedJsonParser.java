/*
 * Copies areaType, title and showlog from a fastjson object into a CarDetailFeedBean and attaches
 * it.
 */
package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortefen.car.model.CarDetailFeedBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

import java.util.ArrayList;
import java.util.List;

public class CarDetailFeedJsonParser extends DBaseCtrlJsonParser{

    public CarDetailFeedJsonParser(DCtrl cell) {
        super(cell);
    }

    @Override
    public DCtrl parser(JSONObject oriJson) {
        CarDetailFeedBean bean = new CarDetailFeedBean();

        bean.setAreaType(oriJson.getString("areaType"));
        bean.setTitle(oriJson.getString("title"));
        bean.setShowLog(oriJson.getString("showlog"));

        // recommOrder elements are read as strings in array order. The list is set only when the
        // array is present and non-empty, so an empty array leaves the bean's default in place.
        JSONArray recommOrder = oriJson.getJSONArray("recommOrder");
        if(recommOrder != null && recommOrder.size() >0){
            List<String> list = new ArrayList<>();
            for(int i = 0 ;i< recommOrder.size(); i++){
                list.add(recommOrder.getString(i));
            }
            bean.setRecommOrder(list);
        }



        return attachBean(bean);
    }
}
