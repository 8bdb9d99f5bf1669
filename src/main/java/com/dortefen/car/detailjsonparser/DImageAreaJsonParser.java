/*
 * Reads the image area's title and, for each image_list entry, its three picture URLs into a
 * DImageAreaBean.PicUrl appended to the bean's imageUrls in array order, then returns attachBean's
 * result.
 */
package com.dortefen.car.detailjsonparser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortefen.tradeline.detail.bean.DImageAreaBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

/**
 * "image_area": {title, image_list [{smallPic, midPic, bigPic}]}.
 */
public class DImageAreaJsonParser extends DBaseCtrlJsonParser {

    public DImageAreaJsonParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(JSONObject json) {
        if (json == null) {
            return null;
        }
        DImageAreaBean bean = new DImageAreaBean();
        bean.title = json.getString("title");
        JSONArray images = json.getJSONArray("image_list");
        // A missing image_list adds nothing to imageUrls, and the bean is still attached.
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                JSONObject imageJson = images.getJSONObject(i);
                DImageAreaBean.PicUrl pic = new DImageAreaBean.PicUrl();
                // Each size is read on its own, so an entry may carry only some of the three URLs
                // and leave the others null.
                pic.smallPic = imageJson.getString("smallPic");
                pic.midPic = imageJson.getString("midPic");
                pic.bigPic = imageJson.getString("bigPic");
                bean.imageUrls.add(pic);
            }
        }
        return attachBean(bean);
    }
}
