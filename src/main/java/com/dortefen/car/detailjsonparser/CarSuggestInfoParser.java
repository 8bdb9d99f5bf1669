/*
 * Turns a JSON text into a CarDetailSuggestBean holding a title and a list of tag items. Each tag
 * item has log strings, a tag parsed by CommonParser.parseSingleTag and a layer that parserLayer
 * reads into a ServiceItem. org.json reads the outer structure, while fastjson binds the layer's
 * items array. Empty text returns null, and text that fails to parse yields an attached bean with
 * no fields set.
 */
package com.dortefen.car.detailjsonparser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dortefen.car.detailjsonparser.common.CommonParser;
import com.dortefen.car.model.CarDetailSuggestBean;
import com.dortefen.car.model.DCarServiceBean;
import com.dortefen.car.youxin.bean.ServiceItem;
import com.dortefen.tradeline.detail.controller.DCtrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 推荐服务解析类
 */
public class CarSuggestInfoParser extends DBaseCtrlJsonParser {
    public CarSuggestInfoParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(String s) {

        if (TextUtils.isEmpty(s)) {
            return null;
        }

        CarDetailSuggestBean bean = new CarDetailSuggestBean();

        try {

            JSONObject jsonObject = new JSONObject(s);

            bean.title = jsonObject.optString("title");

            JSONArray tagItems = jsonObject.optJSONArray("tagItems");
            // tagitems is set whenever the array exists, so an array with no object elements gives
            // an empty list rather than null.
            if (tagItems != null) {
                int length = tagItems.length();
                List<DCarServiceBean.TagItem> tagItemList = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    JSONObject itemObj = tagItems.optJSONObject(i);
                    if (itemObj != null) {
                        DCarServiceBean.TagItem tagItem = new DCarServiceBean.TagItem();
                        String str_tag = itemObj.optString("tag");
                        tagItem.showlog = itemObj.optString("showlog");
                        tagItem.clicklog = itemObj.optString("clicklog");
                        // The tag arrives as a string, which optString makes empty when the key is
                        // missing, and CommonParser does the parsing.
                        tagItem.tag = CommonParser.parseSingleTag(str_tag);

                        tagItem.layer = parserLayer(itemObj.optJSONObject("layer"));
                        tagItemList.add(tagItem);
                    }
                }
                bean.tagitems = tagItemList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return super.attachBean(bean);
    }


    /**
     * Always returns a ServiceItem, so a tag item without a layer still gets an empty one rather
     * than null. The flat layer keys are regrouped: contentRightArrowPic is stored as
     * contentRightPic, and content, action and text_color go into a SubTitle.
     */
    private ServiceItem parserLayer(JSONObject layerJsonObj) {
        ServiceItem layerBean = new ServiceItem();
        if (layerJsonObj != null) {
            layerBean.title = layerJsonObj.optString("title");
            layerBean.topAreaPic = layerJsonObj.optString("topAreaPic");
            layerBean.topAreaPicDark = layerJsonObj.optString("topAreaPicDark");
            layerBean.contentRightPic = layerJsonObj.optString("contentRightArrowPic");
            layerBean.poptitle = layerJsonObj.optString("poptitle");
            ServiceItem.SubTitle subTitle = new ServiceItem.SubTitle();
            String jsoncontent = layerJsonObj.optString("content");
            subTitle.text = jsoncontent;
            subTitle.action = layerJsonObj.optString("action");
            subTitle.text_color = layerJsonObj.optString("text_color");
            layerBean.subtitle = subTitle;
            layerBean.showlog = layerJsonObj.optString("showlog");
            layerBean.clicklog = layerJsonObj.optString("clicklog");
            // items is taken as text, which is its JSON form when it is an array, and fastjson
            // binds that text to ContentItem objects.
            String items = layerJsonObj.optString("items");
            layerBean.list = JSON.parseArray(items, ServiceItem.ContentItem.class);
        }
        return layerBean;
    }


}
