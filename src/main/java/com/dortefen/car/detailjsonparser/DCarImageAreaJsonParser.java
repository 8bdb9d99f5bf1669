/*
 * Reads the car picture area into a DCarImageAreaBean. The static parseImageArea does all the
 * reading so that the head card parser can reuse it; parser only attaches the result to this
 * parser's controller. Optional blocks are set only when their key holds an object.
 */
package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortefen.car.model.DCarHeadVideoBean;
import com.dortefen.car.model.DCarImageAreaBean;
import com.dortefen.tradeline.detail.bean.DImageAreaBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * Car picture area ("car_image_area", "car_mid_image_new_area"): {title, image_list [{smallPic,
 * midPic, bigPic}], cateId, infoId, regTime, pubTime, pubTextColor, tagText, bottom_img, userInfo,
 * headVideo {url, picurl, videoWidth, videoHeight}, call {action}, qjInfo {action}}.
 */
public class DCarImageAreaJsonParser extends DBaseCtrlJsonParser {

    public DCarImageAreaJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(JSONObject json) {
        // A null object makes parseImageArea return null, and attachBean then returns null instead
        // of the controller.
        return attachBean(parseImageArea(json));
    }

    public static DCarImageAreaBean parseImageArea(JSONObject json) {
        if (json == null) {
            return null;
        }
        DCarImageAreaBean bean = new DCarImageAreaBean();
        bean.title = json.getString("title");
        JSONArray images = json.getJSONArray("image_list");
        if (images != null) {
            // Each image entry gives one PicUrl with its three sizes, appended in array order.
            for (int i = 0; i < images.size(); i++) {
                JSONObject imageJson = images.getJSONObject(i);
                DImageAreaBean.PicUrl pic = new DImageAreaBean.PicUrl();
                pic.smallPic = imageJson.getString("smallPic");
                pic.midPic = imageJson.getString("midPic");
                pic.bigPic = imageJson.getString("bigPic");
                bean.imageUrls.add(pic);
            }
        }
        bean.cateId = json.getString("cateId");
        bean.infoId = json.getString("infoId");
        bean.regTime = json.getString("regTime");
        bean.pubTime = json.getString("pubTime");
        bean.pubTextColor = json.getString("pubTextColor");
        bean.tagText = json.getString("tagText");
        bean.bottom_img = json.getString("bottom_img");
        bean.userInfo = json.getString("userInfo");
        JSONObject video = json.getJSONObject("headVideo");
        if (video != null) {
            bean.headVideo = video.toJavaObject(DCarHeadVideoBean.class);
        }
        JSONObject call = json.getJSONObject("call");
        if (call != null) {
            bean.call = new DCarImageAreaBean.CallBean();
            // The call action is stored as plain text; an object value comes back as its JSON
            // text.
            bean.call.action = call.getString("action");
        }
        JSONObject qj = json.getJSONObject("qjInfo");
        if (qj != null) {
            bean.qjInfo = new DCarImageAreaBean.QjInfo();
            // Unlike call, the qjInfo action is parsed into a TransferBean, which is null when the
            // action is missing, blank or not an object.
            bean.qjInfo.actionBean = parseTransfer(qj, "action");
        }
        return bean;
    }
}
