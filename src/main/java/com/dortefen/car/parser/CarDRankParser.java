/*
 * Builds a CarDRankBean from the infoList array of a detail JSON block and hands it to the base
 * attachBean, whose result is returned; null JSON or a block without infoList gives null.
 */
package com.dortefen.car.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortefen.car.detailjsonparser.DBaseCtrlJsonParser;
import com.dortefen.car.model.CarDRankBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

import java.util.ArrayList;

public class CarDRankParser extends DBaseCtrlJsonParser {
    public CarDRankParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(JSONObject json) {

        if (json != null && json.containsKey("infoList")) {
            CarDRankBean carDRankBean = new CarDRankBean();
            JSONArray jsonArray = json.getJSONArray("infoList");
            // The beans list is created only for a non-empty array, so an empty infoList leaves
            // beans at its default and the loop does not run.
            if (jsonArray.size() > 0) {
                carDRankBean.beans = new ArrayList<>();
            }
            for (int i = 0; i < jsonArray.size(); i++) {
                CarDRankBean carDRank = new CarDRankBean();
                // RankItem is an inner class and needs an enclosing instance, so a separate
                // CarDRankBean provides it; the item itself still goes into carDRankBean's list.
                CarDRankBean.RankItem rankItem = carDRank.new RankItem();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                rankItem.title = jsonObject.getString("title");
                rankItem.iconUrl = jsonObject.getString("iconUrl");
                rankItem.action = jsonObject.getString("action");
                rankItem.type = jsonObject.getString("type");
                carDRankBean.beans.add(rankItem);
            }
            return super.attachBean(carDRankBean);
        } else {
            return null;
        }
    }
}
