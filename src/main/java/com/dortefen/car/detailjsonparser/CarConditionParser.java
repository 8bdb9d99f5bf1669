/*
 * Turns one JSON text into a CarDetailConditionBean and returns the controller that the base
 * class's attachBean gives back for it. parser reads the top-level title and then four optional
 * sections. Each section goes to its own private helper, which returns null when the section is
 * absent or not an object, so the bean just keeps a null field for it. Every field is read with
 * the org.json opt methods, which fall back to an empty string or null instead of throwing, so
 * only the first parse of the text can raise a JSONException.
 */
package com.dortefen.car.detailjsonparser;

import android.text.TextUtils;

import com.dortefen.car.model.CarDetailConditionBean;
import com.dortefen.car.model.CarMerchantInfoBean;
import com.dortefen.tradeline.detail.controller.DCtrl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarConditionParser extends DBaseCtrlJsonParser{

    public CarConditionParser(DCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public DCtrl parser(String json) {
        // Null or empty text yields null rather than an attached empty bean, so callers must allow
        // for a null controller.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        // The bean is created before parsing, so when the text is not valid JSON the catch below
        // still lets an empty bean be attached instead of returning null.
        CarDetailConditionBean bean = new CarDetailConditionBean();

        try {
            JSONObject jsonObject = new JSONObject(json);

            bean.setTitle(jsonObject.optString("title"));

            // This section is stored in a CarMerchantInfoBean.MerchantInfo, which reuses the
            // merchant model with only icon, name and desc filled.
            JSONObject merchant_json = jsonObject.optJSONObject("jianceshi_info");
            bean.setMerchantInfo(parseMerchantInfo(merchant_json));

            JSONObject jianceInfo = jsonObject.optJSONObject("jianceInfo");
            bean.setJianceInfo(parseJianceInfo(jianceInfo));

            JSONObject baozhang = jsonObject.optJSONObject("service_assurance");
            bean.setBaozhang(parseBaozhang(baozhang));

            JSONObject banner = jsonObject.optJSONObject("car_chekuang_banner");
            bean.setChekuang_banner(parseBanner(banner));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return super.attachBean(bean);
    }

    /**
     * Maps profile_photo to icon and copies name and desc; it returns null for a missing section,
     * so the bean's merchant field stays null.
     */
    private CarMerchantInfoBean.MerchantInfo parseMerchantInfo(JSONObject json) {

        if (json != null) {
            CarMerchantInfoBean.MerchantInfo bean = new CarMerchantInfoBean.MerchantInfo();
            bean.icon = json.optString("profile_photo");
            bean.name = json.optString("name");
            bean.desc = json.optString("desc");

            return bean;
        }
        return null;
    }

    /**
     * Copies content and img into a BannerBean, or returns null when the banner object is absent.
     */
    private CarDetailConditionBean.BannerBean parseBanner(JSONObject json) {
        if (json != null) {
            CarDetailConditionBean.BannerBean bean = new CarDetailConditionBean.BannerBean();
            bean.setContent(json.optString("content"));
            bean.setImg(json.optString("img"));
            return bean;
        }
        return null;
    }

    /**
     * Builds the bean from three independent optional sub-objects: content, jiance and
     * report_detail. Any that is missing just leaves its setter uncalled. A bean is returned
     * whenever the outer object exists, so callers get a non-null bean even when all three are
     * absent.
     */
    private CarDetailConditionBean.JianCeInfoBean parseJianceInfo(JSONObject json) {
        if (json == null) return null;

        CarDetailConditionBean.JianCeInfoBean jainceBean = new CarDetailConditionBean.JianCeInfoBean();

        JSONObject content = json.optJSONObject("content");

        if (content != null) {
            CarDetailConditionBean.JianCeInfoBean.ContentBean contentBean = new CarDetailConditionBean.JianCeInfoBean.ContentBean();
            // The content object's keys are renamed on the way in: text becomes content,
            // footer_left becomes endtime and footer_right becomes resultDesc.
            contentBean.setContent(content.optString("text"));
            contentBean.setEndtime(content.optString("footer_left"));
            contentBean.setResultDesc(content.optString("footer_right"));

            JSONObject jsonObject = content.optJSONObject("result");
            if (jsonObject != null) {
                // The result object reuses TextBean, and its text key is stored as the title.
                CarDetailConditionBean.TextBean result = new CarDetailConditionBean.TextBean();
                result.setColor(jsonObject.optString("color"));
                result.setTitle(jsonObject.optString("text"));

                contentBean.setResult(result);
            }

            jainceBean.setContent(contentBean);
        }

        JSONObject jiance = json.optJSONObject("jiance");
        if (jiance != null) {
            CarDetailConditionBean.JianCeInfoBean.JianCeBean jianceBean = new CarDetailConditionBean.JianCeInfoBean.JianCeBean();
            jianceBean.setTitle(jiance.optString("title"));
            jianceBean.setDescTitle(jiance.optString("descTitle"));
            jianceBean.setShowlog(jiance.optString("showlog"));

            JSONArray jsonArray = jiance.optJSONArray("resultList");
            // The list is set only for a non-empty array, so an empty or missing resultList leaves
            // the bean's list at its default rather than an empty list.
            if (jsonArray != null && jsonArray.length() > 0) {
                ArrayList<CarDetailConditionBean.TextBean> array = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Elements that are not objects are skipped, so [{"title":"A"}, 3] gives a
                    // list of one TextBean.
                    JSONObject textjson = jsonArray.optJSONObject(i);
                    if (textjson != null) {
                        CarDetailConditionBean.TextBean textBean = new CarDetailConditionBean.TextBean();
                        textBean.setTitle(textjson.optString("title"));
                        textBean.setContent(textjson.optString("content"));
                        textBean.setColor(textjson.optString("color"));

                        array.add(textBean);
                    }
                }

                jianceBean.setResultList(array);
            }

            jainceBean.setJiance(jianceBean);
        }

        JSONObject report_detail = json.optJSONObject("report_detail");
        if (report_detail != null) {
            // report_detail fills an ActionBean with its title, the two log keys and the action,
            // each taken as plain text.
            CarDetailConditionBean.JianCeInfoBean.ActionBean reporttitle = new CarDetailConditionBean.JianCeInfoBean.ActionBean();
            reporttitle.setTitle(report_detail.optString("title"));
            reporttitle.setClicklog(report_detail.optString("clicklog"));
            reporttitle.setShowlog(report_detail.optString("showlog"));
            reporttitle.setAction(report_detail.optString("action"));

            jainceBean.setAction(reporttitle);
        }

        return jainceBean;
    }

    /**
     * Returns null only when the section is missing. Otherwise title and right_title are always
     * set, and the item list is set only when list is a non-empty array.
     */
    private CarDetailConditionBean.BaoZhangBean parseBaozhang(JSONObject json) {

        if (json == null) return null;

        CarDetailConditionBean.BaoZhangBean baozhangBean = new CarDetailConditionBean.BaoZhangBean();
        baozhangBean.setTitle(json.optString("title"));
        baozhangBean.setRightTitle(json.optString("right_title"));

        JSONArray jsonArray = json.optJSONArray("list");
        if (jsonArray != null && jsonArray.length() > 0) {
            ArrayList<CarDetailConditionBean.BaoZhangBean.BaoZhangItemBean> bzlist = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                // Non-object entries are dropped, so the built list can be shorter than the JSON
                // array.
                JSONObject bzItemJson = jsonArray.optJSONObject(i);
                if (bzItemJson != null) {
                    CarDetailConditionBean.BaoZhangBean.BaoZhangItemBean itemBean = new CarDetailConditionBean.BaoZhangBean.BaoZhangItemBean();

                    itemBean.setIcon(bzItemJson.optString("icon"));
                    itemBean.setTitle(bzItemJson.optString("title"));
                    itemBean.setShowlog(bzItemJson.optString("showlog"));
                    itemBean.setClicklog(bzItemJson.optString("clicklog"));

                    // The nested content object is optional for each item; when it is absent the
                    // item is still added, with no content set.
                    JSONObject content = bzItemJson.optJSONObject("content");
                    if (content != null) {
                        CarDetailConditionBean.BaoZhangBean.ListContentBean contentBean = new CarDetailConditionBean.BaoZhangBean.ListContentBean();

                        contentBean.setTitle(content.optString("title"));
                        contentBean.setSubTitle(content.optString("sub_title"));

                        contentBean.setAction(content.optString("action"));

                        contentBean.setShowlog(content.optString("showlog"));
                        contentBean.setClicklog(content.optString("clicklog"));

                        itemBean.setContent(contentBean);
                    }

                    bzlist.add(itemBean);
                }
            }

            baozhangBean.setList(bzlist);
        }

        return baozhangBean;
    }

}
