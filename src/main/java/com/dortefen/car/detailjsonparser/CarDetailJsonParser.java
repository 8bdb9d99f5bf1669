/*
 * Turns a car detail response into an ordered series of page-module controllers, which it hands to
 * the activity's handler. parse checks the top-level status, reports the sidDict attribute, caches
 * the raw text once per info id, and then walks result.info and result.other. For each module key,
 * matchActionCtrl picks a parser and controller pair, and every controller it builds is posted as
 * handler message 1. Message 2, carrying the result attributes, comes before these, and message 3
 * follows once parsing ends. The carshowlog field is captured from result.other before any module
 * is matched, and the contact bar controller reads it.
 */
package com.dortefen.car.detailjsonparser;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.dortefen.car.activity.CarDetailActivity;
import com.dortefen.car.cache.CarDetailCacheManager;
import com.dortefen.car.controller.CarCouponCtrl;
import com.dortefen.car.controller.CarDRankCtrl;
import com.dortefen.car.controller.CarDetailConditionCtrl;
import com.dortefen.car.controller.CarDetailFeedCtrl;
import com.dortefen.car.controller.CarDetailSubscribeCtrl;
import com.dortefen.car.controller.CarDetailSuggestCtrl;
import com.dortefen.car.controller.CarMarketInfoCtrl;
import com.dortefen.car.controller.CarMerchantInfoCtrl;
import com.dortefen.car.controller.CarMerchantInfoHcCtrl;
import com.dortefen.car.controller.DBottomPhoneBubbleParamsCtrl;
import com.dortefen.car.controller.DCarBaoZhangCtrl;
import com.dortefen.car.controller.DCarCardHeadAreaCtrl;
import com.dortefen.car.controller.DCarCardHeadAreaCtrlNew;
import com.dortefen.car.controller.DCarContentAreaCtrl;
import com.dortefen.car.controller.DCarExpertAnswerCtrl;
import com.dortefen.car.controller.DCarExtendedWarrantyCtrl;
import com.dortefen.car.controller.DCarImageAreaCtrl;
import com.dortefen.car.controller.DCarManAnswerCtrl;
import com.dortefen.car.controller.DCarOwnerAreaCtrl;
import com.dortefen.car.controller.DCarPhoneInfoAreaCtrl;
import com.dortefen.car.controller.DCarReportInfoCtrl;
import com.dortefen.car.controller.DCarReportInfoNewCtrl;
import com.dortefen.car.controller.DCarSafeguardAreaCtrl;
import com.dortefen.car.controller.DCarSafeguardAreaNewCtrl;
import com.dortefen.car.controller.DCarSameYearAreaCtrl;
import com.dortefen.car.controller.DCarServiceAreaCtrl;
import com.dortefen.car.controller.DCarShowLogCtrl;
import com.dortefen.car.controller.DCarTradeRecordCtrl;
import com.dortefen.car.controller.DCarYouXinServiceAreaCtrl;
import com.dortefen.car.controller.DCarZhenCheCtrl;
import com.dortefen.car.controller.DCollectContactBarCtrl;
import com.dortefen.car.controller.DDianpingParamsCtrl;
import com.dortefen.car.controller.DEscDescInfoCtrl;
import com.dortefen.car.controller.DHCInstalmentCtrl;
import com.dortefen.car.controller.DInfoAreaCtrl;
import com.dortefen.car.controller.DInstalmentCtrl;
import com.dortefen.car.controller.DMerchantDescNewAreaCtrl;
import com.dortefen.car.controller.DMiddlerBigPicNewCtrl;
import com.dortefen.car.controller.DMoreInfoCtrl;
import com.dortefen.car.controller.DNewBaseInfoAreaCtrl;
import com.dortefen.car.controller.DNewBuyCarInfoAreaCtrl;
import com.dortefen.car.controller.DNewBuyCarInfoAreaNewCtrl;
import com.dortefen.car.controller.DNewCarInfoAreaCtrl;
import com.dortefen.car.controller.DNewCarelessCarnewAreaCtrl;
import com.dortefen.car.controller.DPayEarnestAreaCtrl;
import com.dortefen.car.controller.DRecomACtrl;
import com.dortefen.car.controller.DRecomBCtrl;
import com.dortefen.car.controller.DTitleBarInfoCtrl;
import com.dortefen.car.controller.DTitleCtrl;
import com.dortefen.car.controller.DUserInfoCtrl;
import com.dortefen.car.controller.DYiChengCtrl;
import com.dortefen.car.exception.CarMsgException;
import com.dortefen.car.model.CarDetailJsonBean;
import com.dortefen.car.parser.CarDRankParser;
import com.dortefen.car.parser.DRecomAJsonParser;
import com.dortefen.car.utils.CarLogger;
import com.dortefen.car.utils.PrivatePreferencesUtils;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.tradeline.detail.activity.DetailBaseActivity;
import com.dortefen.tradeline.detail.controller.DAdInfoCtrl;
import com.dortefen.tradeline.detail.controller.DAttrInfoCtrl;
import com.dortefen.tradeline.detail.controller.DContactBarCtrl;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.detail.controller.DDescInfoCtrl;
import com.dortefen.tradeline.detail.controller.DImageAreaCtrl;
import com.dortefen.tradeline.detail.controller.DMapInfoCtrl;
import com.dortefen.tradeline.detail.controller.DPjInfoCtrl;
import com.dortefen.tradeline.detail.controller.DSaveBrowseCtrl;
import com.dortefen.tradeline.detail.controller.DShareInfoCtrl;
import com.dortefen.tradeline.detail.controller.DTelFeedInfoCtrl;
import com.dortefen.tradeline.detail.controller.DTitleInfoCtrl;
import com.dortefen.tradeline.detail.controller.DToolAreaCtrl;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;

/**
 * One instance serves one response for one info id, because carshowlog is overwritten on each
 * parse and the activity, handler and cache manager are fixed at construction.
 */
public class CarDetailJsonParser extends AbstractParser<CarDetailJsonBean> {
    /**
     * Handler what code for a status bar refresh. It is sent whenever a header image module
     * switches the title to its gradient style, so one response can send it more than once.
     */
    private static final int WHAT_UPDATE_STATUS_BAR = 100;

    private final DetailBaseActivity mDetailBaseActivity;
    private final String mInfoId;
    private final CarDetailCacheManager mCacheManager;
    private final WubaHandler mHandler;

    /**
     * Set in parseResult from result.other.carshowlog before any module is matched. It stays null
     * when result.other or its carshowlog is absent, and the collect contact bar controller
     * receives it.
     */
    private JSONObject carshowlog;

    /**
     * The cache manager may be null, in which case parse skips caching. infoId builds the cache
     * path and the preference key, and the feed controller also receives it.
     */
    public CarDetailJsonParser(DetailBaseActivity activity, WubaHandler handler, String infoId, CarDetailCacheManager cacheManager) {
        this.mDetailBaseActivity = activity;
        this.mHandler = handler;
        this.mInfoId = infoId;
        this.mCacheManager = cacheManager;
    }


    @Override
    public CarDetailJsonBean parse(String response) throws JSONException {
        // The returned bean carries only status and msg; the page content itself reaches the
        // activity through handler messages.
        CarDetailJsonBean json = new CarDetailJsonBean();
        // OrderedField keeps keys in response order, so the key loops below follow the order in
        // which the server listed the modules, and so do the controllers posted to the handler.
        JSONObject object = JSON.parseObject(response, Feature.OrderedField);

        // Fills status and msg on the bean as a side effect. A response without a status key
        // leaves status null, and the check below then fails just as it does for any code other
        // than "0".
        HashMap<String, String> resultAttrs = getResultAttrs(json, object);
        //不等于0代表出错
        if (!"0".equals(json.status)) {
            //未搜索到信息
            //网络取数，搜索无结果日志上打点
            mDetailBaseActivity.writeSearchErrorLog();
            //抛出异常
            throw new CarMsgException(json.msg);
        }
        //将需要通知Activity的动作以消息的形式 给到Activity处理
        mHandler.obtainMessage(2, resultAttrs).sendToTarget();

        // Caching runs only after the status check has passed and before the modules are parsed,
        // and only when this id has no cached entry yet, so a repeated load of the same id never
        // rewrites the file.
        if (mCacheManager != null && !mCacheManager.hasCached(mInfoId)) {
            // The preference flag is written as 1 only when saveJsonData reports success, so a
            // failed write leaves no flag behind.
            if (mCacheManager.saveJsonData(response, mCacheManager.getCachePathByInfoId(mInfoId))) {
                PrivatePreferencesUtils.saveInt(mDetailBaseActivity, "sp_detail_xml_json" + mInfoId, 1);
            }
        }
        //解析结果
        parseResult(object);
        //下载详情结束
        mHandler.obtainMessage(3).sendToTarget();
        // By this point message 3 has been queued after every controller message, so the activity
        // sees the end marker last.
        return json;
    }

    /**
     * Scans the top-level keys once, copying status and msg onto the bean and collecting
     * attributes for the activity. Only sidDict is collected, stored as its JSON text, and only
     * when result and sidDict are both present; otherwise the returned map is empty but never
     * null.
     */
    @NonNull
    private HashMap<String, String> getResultAttrs(CarDetailJsonBean json, JSONObject object) {
        HashMap<String, String> resultAttrs = new HashMap<>();
        Iterator<String> iterator = object.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if ("status".equals(key)) {
                json.status = object.getString(key);
            } else if ("msg".equals(key)) {
                json.msg = object.getString(key);
            } else if ("result".equals(key)) {
                JSONObject resultObj = object.getJSONObject("result");
                // getJSONObject is used here only as a presence test; the value put into the map
                // is the string form of the same sidDict.
                if (null != resultObj && null != resultObj.getJSONObject("sidDict")) {
                    resultAttrs.put("sidDict", resultObj.getString("sidDict"));
                }
            }
        }
        return resultAttrs;
    }

    /**
     * Receives the whole top-level object, not the result object, despite the parameter name;
     * result must be present here, because parse reaches this point only after a successful status
     * check.
     */
    private void parseResult(JSONObject resultObj) {
        JSONArray array;
        JSONObject object;
        JSONObject result = resultObj.getJSONObject("result");
        // carshowlog is read up front rather than inside the key loop. The contact bar module
        // inside info can come before other in key order, and it needs the value at the moment its
        // controller is built.
        if (result.containsKey("other")) {
            JSONObject other = result.getJSONObject("other");
            if (other != null) {
                carshowlog = other.getJSONObject("carshowlog");
            }
        }
        // Only the info and other keys are handled; any other key under result is ignored.
        Iterator<String> iterator = result.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if ("info".equals(key)) {
                array = result.getJSONArray("info");
                // Each object in info maps module names to module data, and an object with several
                // keys yields several controllers in its key order. For example,
                // {"usedcar_title_area":{...},"carinfo_area":{...}} posts a title controller and
                // then an info area controller.
                for (int i = 0; i < array.size(); i++) {
                    Object oo = array.get(i);
                    if (oo instanceof JSONObject) {
                        object = (JSONObject) oo;
                        parseObj(object);
                    } else if (oo instanceof JSONArray) {
                        parseArray((JSONArray) oo);
                    }
                }
            } else if ("other".equals(key)) {
                // other goes through the same matcher, so its carshowlog also produces its own
                // show-log controller, separate from the copy kept in the field.
                object = result.getJSONObject("other");
                if (object != null) {
                    parseObj(object);
                }
            }
        }
    }

    /**
     * Matches every key of one module object independently. Each match is wrapped, so an exception
     * from one module, such as a value of the wrong JSON type, is printed and skipped, and the
     * remaining keys still run. baseInfo_area calls back into this method for its children.
     */
    private void parseObj(JSONObject object) {
        //这里是将模块和 DCtrl 匹配解析
        Iterator<String> iterator = object.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Logs every key, including keys that match no branch, which helps to spot module
            // names the table does not handle.
            CarLogger.i("@@@", "key: " + key);
            try {
                //获取不同模块的数据解析类
                matchActionCtrl(key, object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parseArray(JSONArray resultarray) {

    }

    /**
     * Maps one module key to a parser wrapping a fresh controller. Depending on the branch, the
     * parser is fed the key's value as an object, an array or raw text. A non-null result is
     * posted as message 1. Unmatched keys, keys with empty branches and header modules seen
     * outside CarDetailActivity post nothing.
     */
    private void matchActionCtrl(String key, JSONObject object) {

        // Returns without posting anything when the container object is null.
        if (object == null) {
            return;
        }
        // Stays null unless a branch assigns it, and a null value is never posted.
        DCtrl Ctrl = null;
        // Unlike the B-style recommendation branches below, this one uses its own parser and
        // controller types.
        if ("recom_area".equals(key)) {  // 品牌发现

            Ctrl = new DRecomAJsonParser(new DRecomACtrl(key)).parser(object.getJSONObject(key));

        } else if ("new_recom_area".equals(key) ||
                "hc_new_recom_area".equals(key)) {  // 品牌发现

            // The BRAND, PRICE and NEW branches all use DRecomBJsonParser and differ only in the
            // controller's Type. The BRAND and PRICE branches also pass the matched key, so the
            // plain and hc keys build controllers that differ only in that key.
            Ctrl = new DRecomBJsonParser(new DRecomBCtrl(DRecomBCtrl.Type.BRAND, key)).parser(object.getJSONObject(key));

        } else if ("new_recom_price_area".equals(key) ||
                "hc_new_recom_price_area".equals(key)) {  // 车辆改价推荐

            Ctrl = new DRecomBJsonParser(new DRecomBCtrl(DRecomBCtrl.Type.PRICE, key)).parser(object.getJSONObject(key));

        } else if ("newcar_recom_area".equals(key)) { // 新车B推荐

            // This branch passes no key to the controller, unlike the BRAND and PRICE branches
            // above.
            Ctrl = new DRecomBJsonParser(new DRecomBCtrl(DRecomBCtrl.Type.NEW)).parser(object.getJSONObject(key));

        } else if ("ycgc_recomm_area".equals(key)) {

            Ctrl = new DYiChengJsonParser(new DYiChengCtrl()).parser(object.getJSONObject(key));

        } else if ("usedcar_userinfo_area".equals(key)) {

            Ctrl = new DUserInfoJsonParser(new DUserInfoCtrl()).parser(object.getJSONObject(key));

        } else if ("usedcar_title_area".equals(key)) {

            Ctrl = new DTitleJsonParser(new DTitleCtrl()).parser(object.getJSONObject(key));
        } else if ("car_instalment".equals(key)) {

            Ctrl = new DInstalmentJSONParser(new DInstalmentCtrl()).parser(object.getJSONObject(key));
        } else if ("hc_car_instalment".equals(key)) {

            // Uses the same parser as car_instalment, with the hc controller in place of the plain
            // one.
            Ctrl = new DInstalmentJSONParser(new DHCInstalmentCtrl()).parser(object.getJSONObject(key));
        } else if ("carinfo_area".equals(key)) {

            Ctrl = new DInfoAreaJsonParser(new DInfoAreaCtrl()).parser(object.getJSONObject(key));
        } else if ("car_image_area".equals(key)) {
            // Header modules need the activity's video player state, so they are built only when
            // the activity is a CarDetailActivity. The title is switched to gradient and message
            // 100 is queued before the controller is created and registered.
            if (mDetailBaseActivity instanceof CarDetailActivity) {
                ((CarDetailActivity)mDetailBaseActivity).setCarGradientTitle(true);
                mHandler.sendEmptyMessage(WHAT_UPDATE_STATUS_BAR);
                // The new controller receives the current player view, the playing flag, the seek
                // position and whether the page came from a video list, and it is stored on the
                // activity before its data is parsed.
                DCarImageAreaCtrl carImageAreaCtrl = new DCarImageAreaCtrl(((CarDetailActivity)mDetailBaseActivity).getPlayerVideoView(),
                        ((CarDetailActivity)mDetailBaseActivity).isVideoIsPlaying(), ((CarDetailActivity)mDetailBaseActivity).getVideoSeek(), ((CarDetailActivity)mDetailBaseActivity).isComeFromVideoList());
                ((CarDetailActivity)mDetailBaseActivity).setCarImageAreCtrl(carImageAreaCtrl);
                Ctrl = new DCarImageAreaJsonParser(carImageAreaCtrl).parser(object.getJSONObject(key));
            }
        } else if ("car_card_area".equals(key)) {
            if (mDetailBaseActivity instanceof CarDetailActivity) {
                ((CarDetailActivity)mDetailBaseActivity).setCarGradientTitle(true);
                mHandler.sendEmptyMessage(WHAT_UPDATE_STATUS_BAR);
                // Takes the same player arguments as the car_image_area branch, but builds the
                // card-style head controller. It is also registered through setCarImageAreCtrl,
                // which replaces any header controller registered earlier in this response.
                DCarCardHeadAreaCtrl carImageAreaCtrl = new DCarCardHeadAreaCtrl(((CarDetailActivity)mDetailBaseActivity).getPlayerVideoView(),
                        ((CarDetailActivity)mDetailBaseActivity).isVideoIsPlaying(), ((CarDetailActivity)mDetailBaseActivity).getVideoSeek(),
                        ((CarDetailActivity)mDetailBaseActivity).isComeFromVideoList());
                ((CarDetailActivity)mDetailBaseActivity).setCarImageAreCtrl(carImageAreaCtrl);
                Ctrl = new DCarCardHeadAreaJsonParser(carImageAreaCtrl).parser(object.getJSONObject(key));
            }
        } else if ("car_card_area_new".equals(key)) {
            if (mDetailBaseActivity instanceof CarDetailActivity) {
                JSONObject jsonObject = object.getJSONObject(key);
                // Unlike car_card_area, the gradient title and status bar update here depend on
                // checkHasImage. The controller itself is built whether or not images exist.
                if (checkHasImage(jsonObject)) {
                    ((CarDetailActivity)mDetailBaseActivity).setCarGradientTitle(true);
                    mHandler.sendEmptyMessage(WHAT_UPDATE_STATUS_BAR);
                }
                DCarCardHeadAreaCtrlNew carImageAreaCtrl = new DCarCardHeadAreaCtrlNew(((CarDetailActivity)mDetailBaseActivity).getPlayerVideoView(),
                        ((CarDetailActivity)mDetailBaseActivity).isVideoIsPlaying(), ((CarDetailActivity)mDetailBaseActivity).getVideoSeek(),
                        ((CarDetailActivity)mDetailBaseActivity).isComeFromVideoList());
                ((CarDetailActivity)mDetailBaseActivity).setCarImageAreCtrl(carImageAreaCtrl);
                // Reuses the object fetched above, so the value is read only once for both the
                // image check and the parse.
                Ctrl = new DCarCardHeadAreaNewJsonParser(carImageAreaCtrl).parser(jsonObject);
            }
        } else if (DNewBuyCarInfoAreaCtrl.TAG_NAME.equals(key)) {
            //购车说明新逻辑
            Ctrl = new DNewBuyCarInfoAreaJsonParser(new DNewBuyCarInfoAreaCtrl()).parser(object.getJSONObject(key));
        } else if (DNewBuyCarInfoAreaNewCtrl.TAG_NAME.equals(key)) {
            Ctrl = new DNewBuyCarInfoAreaNewJsonParser(new DNewBuyCarInfoAreaNewCtrl()).parser(object.getJSONObject(key));
        } else if ("car_trade_record".equals(key)) {
            Ctrl = new DCarTradeRecordJsonParser(new DCarTradeRecordCtrl()).parser(object.getJSONObject(key));
        } else if (DNewBaseInfoAreaCtrl.TAG_NAME.equals(key)) {
            //车辆信息的新布局
            Ctrl = new DNewBaseInfoAreaJsonParser(new DNewBaseInfoAreaCtrl()).parser(object.getString(key));
        } else if (DNewCarelessCarnewAreaCtrl.TAG_NAME.equals(key)) {
            Ctrl = new DCarelessCarNewAreaJsonParser(new DNewCarelessCarnewAreaCtrl()).parser(object.getJSONObject(key));
        } else if (DPayEarnestAreaCtrl.TAG_NAME.equals(key)) {
            Ctrl = new DPayEarnestAreaJsonParser(new DPayEarnestAreaCtrl()).parser(object.getJSONObject(key));
        } else if (DCarSafeguardAreaCtrl.TAG_NAME.equals(key)) {
            //老版车辆保障
            Ctrl = new DCarSafeguardAreaOldJsonParser(new DCarSafeguardAreaCtrl()).parser(object.getJSONObject(key));
        } else if ("car_collect_linkman_area".equals(key)) {

            // The controller takes the carshowlog captured in parseResult, which is null when the
            // response has no other.carshowlog.
            DBaseCtrlJsonParser mParser = new DCollectContactBarJsonParser(new DCollectContactBarCtrl(carshowlog));
            // getString returns the raw text of the value whatever its type, so the bracket test
            // can choose between the array and object overloads. For example, " [] " trims to "[]"
            // and goes to the array overload. A JSON null value makes trim throw, and parseObj's
            // catch then skips the module.
            String data = object.getString(key).trim();
            //服务器返回不规范，会返回空数组代表为null
            if (data.startsWith("[") && data.endsWith("]")) {
                Ctrl = mParser.parser(object.getJSONArray(key));
            } else {
                Ctrl = mParser.parser(object.getJSONObject(key));
            }
        } else if ("new_carinfo_area".equals(key)) {
            Ctrl = new DNewCarInfoAreaJsonParser(new DNewCarInfoAreaCtrl()).parser(object.getJSONObject(key));
        } else if ("car_mid_image_new_area".equals(key)) {
            // Reuses the car image parser with the middle big picture controller in place of the
            // header controller, and it works without the CarDetailActivity check.
            Ctrl = new DCarImageAreaJsonParser(new DMiddlerBigPicNewCtrl()).parser(object.getJSONObject(key));
        } else if (DDianpingParamsCtrl.TAG_NAME.equals(key)) {
            Ctrl = new DDianpingParamsJsonParser(new DDianpingParamsCtrl()).parser(object.getJSONObject(key));
        } else if (DBottomPhoneBubbleParamsCtrl.TAG_NAME.equals(key)) {
            Ctrl = new DBottomPhoneBubbleParamsJsonParser(new DBottomPhoneBubbleParamsCtrl()).parser(object.getJSONObject(key));
        } else if ("merchant_desc_new_area".equals(key)) {
            Ctrl = new DMerchantDescNewJsonParser(new DMerchantDescNewAreaCtrl()).parser(object.getJSONObject(key));
        } else if ("usedCar_extended_warranty".equals(key)) {
            Ctrl = new DCarExtendedWarrantyJsonParser(new DCarExtendedWarrantyCtrl()).parser(object.getJSONObject(key));
        } else if ("ask_car_owner_area".equals(key)) {
            Ctrl = new DCarManAnswerJsonParser(new DCarManAnswerCtrl()).parser(object.getJSONObject(key));
        } else if ("ask_experts_area".equals(key)) {
            Ctrl = new DCarExpertAnswerJsonParser(new DCarExpertAnswerCtrl()).parser(object.getJSONObject(key));
        } else if ("esc_desc_area".equals(key)) {
            Ctrl = new DEscDescInfoJsonParser(new DEscDescInfoCtrl()).parser(object.getJSONObject(key));
        } else if (DCarSafeguardAreaNewCtrl.TAG_NAME.equals(key)) {
            //新交易相关的车辆保障
            Ctrl = new DCarSafeguardAreaJsonParser(new DCarSafeguardAreaNewCtrl()).parser(object.getJSONObject(key));
        } else if (DCarSameYearAreaCtrl.TAG_NAME.equals(key)) {
            // 同年车的新布局
            Ctrl = new DCarSameYearAreaJsonParser(new DCarSameYearAreaCtrl()).parser(object.getJSONObject(key));
        } else if (DCarReportInfoCtrl.TAG_NAME.equals(key)) {
            // 车辆质检报告
            Ctrl = new DReportInfoJsonParser(new DCarReportInfoCtrl()).parser(object.getJSONObject(key));
        } else if ("phone_info".equals(key)
                || "hc_phone_info".equals(key)) {

            // Both phone keys share one controller type, which receives the matched key.
            Ctrl = new DCarPhoneInfoAreaJsonParser(new DCarPhoneInfoAreaCtrl(key)).parser(object.getJSONObject(key));

        } else if ("titleinfo".equals(key)) {
            // titleinfo, like the more-info module below, holds an array, so it is read with
            // getJSONArray. An object value here would throw and be skipped by parseObj.
            Ctrl = new DTitleBarInfoJsonParser(new DTitleBarInfoCtrl()).parser(object.getJSONArray(key));
        } else if (DMoreInfoCtrl.TAG_NAME.equals(key)) {
            Ctrl = new DMoreInfoJsonParser(new DMoreInfoCtrl()).parser(object.getJSONArray(key));
        } else if ("carshowlog".equals(key)) {
            Ctrl = new DCarShowLogJsonParser(new DCarShowLogCtrl()).parser(object.getJSONObject(key));
        } else if ("zhenche_area".equals(key)) {
            Ctrl = new DCarZhenCheJsonParser(new DCarZhenCheCtrl()).parser(object.getJSONObject(key));
        } else if ("youxinservice_area".equals(key)) {
            Ctrl = new DCarYouXinServiceAreaJsonParser(new DCarYouXinServiceAreaCtrl()).parser(object.getJSONObject(key));
        } else if (DCarReportInfoNewCtrl.TAG_NAME.equals(key)) {
            //车主端质检报告
            Ctrl = new DReportInfoJsonParser(new DCarReportInfoNewCtrl()).parser(object.getJSONObject(key));
        } else if ("car_owner_area".equals(key)) {
            //车主端卖家信息
            Ctrl = new DCarOwnerJsonParser(new DCarOwnerAreaCtrl()).parser(object.getString(key));
        } else if ("image_area".equals(key)) {//58接口
            // Like the other generic trade-line modules below, it pairs a shared detail parser
            // with a controller from the tradeline detail package.
            Ctrl = new DImageAreaJsonParser(new DImageAreaCtrl()).parser(object.getJSONObject(key));
        } else if ("title_area".equals(key)) {//58
            Ctrl = new DTitleInfoJsonParser(new DTitleInfoCtrl()).parser(object.getJSONObject(key));
        } else if ("callfeedback_area".equals(key)) {//58
            Ctrl = new DTelFeedInfoJsonParser(new DTelFeedInfoCtrl()).parser(object.getJSONObject(key));
        } else if ("desc_area".equals(key)) {//58
            Ctrl = new DDescInfoJsonParser(new DDescInfoCtrl()).parser(object.getJSONObject(key));
        } else if ("userinfo_area".equals(key)) {//58接口
            // Uses the same parser and controller type as usedcar_userinfo_area, so either key
            // yields an equivalent controller.
            Ctrl = new DUserInfoJsonParser(new DUserInfoCtrl()).parser(object.getJSONObject(key));
        } else if ("comment_area".equals(key)) {//58
            Ctrl = new DPjInfoJsonParser(new DPjInfoCtrl()).parser(object.getJSONObject(key));
        } else if ("tool_area".equals(key)) {//58
            Ctrl = new DToolAreaJsonParser(new DToolAreaCtrl()).parser(object.getJSONObject(key));
        } else if ("advert_area".equals(key)) {
            Ctrl = new DAdInfoJsonParser(new DAdInfoCtrl()).parser(object.getJSONObject(key));
        } else if ("report_area".equals(key)) {
        } else if ("linkman_area".equals(key)) {
            Ctrl = new DContactBarJsonParser(new DContactBarCtrl()).parser(object.getJSONObject(key));
        } else if ("baseInfo_area".equals(key)) {
            // baseInfo_area is a container. Its child keys are matched recursively through
            // parseObj, so each child can post its own controller, and no controller is built for
            // the container itself.
            JSONObject objecttemp = object.getJSONObject(key);
            parseObj(objecttemp);
        } else if ("base_area".equals(key)) {
        } else if ("baseItem".equals(key)) {
            Ctrl = new DAttrInfoJsonParser(new DAttrInfoCtrl()).parser(object.getJSONObject(key));
        } else if ("mapAddress_area".equals(key)) {
            Ctrl = new DMapInfoJsonParser(new DMapInfoCtrl()).parser(object.getJSONObject(key));
        } else if ("other".equals(key)) {
        } else if ("share".equals(key)) {
            Ctrl = new DShareInfoJsonParser(new DShareInfoCtrl()).parser(object.getJSONObject(key));
        } else if ("company_info_area".equals(key)) {

        } else if ("add_history".equals(key)) {
            // Produces the controller that records the browse history entry for this page.
            Ctrl = new DSaveBrowseJsonParser(new DSaveBrowseCtrl()).parser(object.getJSONObject(key));
        } else if ("car_content_area".equals(key)) {
            Ctrl = new CarContentAreaJsonParser(new DCarContentAreaCtrl()).parser(object.getJSONObject(key));
        } else if ("merchant_info_area".equals(key)) {
            // The merchant parser is shared with the hc merchant keys below, and only the
            // controller class differs.
            Ctrl = new CarMerchantInfoParser(new CarMerchantInfoCtrl()).parser(object.getJSONObject(key));
        } else if ("car_tag_area".equals(key)) {
            Ctrl = new DCarServiceJsonParser(new DCarServiceAreaCtrl()).parser(object.getString(key));
        } else if ("baoZhangItems".equals(key)) {
            Ctrl = new DCarBaoZhangJsonParser(new DCarBaoZhangCtrl()).parser(object.getString(key));
        } else if ("hc_merchant_info_area".equals(key) || "merchant_info_area_hc".equals(key)) {
            // Either hc spelling of the merchant key builds the hc merchant controller.
            Ctrl = new CarMerchantInfoParser(new CarMerchantInfoHcCtrl()).parser(object.getJSONObject(key));
        } else if ("market_info_area".equals(key)) {
            Ctrl = new CarMarketInfoParser(new CarMarketInfoCtrl()).parser(object.getString(key));
        } else if ("buyCarAdvice".equals(key)) {
            Ctrl = new CarSuggestInfoParser(new CarDetailSuggestCtrl()).parser(object.getString(key));
        } else if ("car_rankList_area".equals(key)) {
            // CarDRankParser is imported from the parser package rather than this one, but it
            // follows the same wrap-then-parse pattern.
            Ctrl = new CarDRankParser(new CarDRankCtrl()).parser(object.getJSONObject(key));
        } else if ("feed_recom_area".equals(key)) {
            // The feed controller receives the info id given to the constructor.
            Ctrl = new CarDetailFeedJsonParser(new CarDetailFeedCtrl(mInfoId)).parser(object.getJSONObject(key));
        } else if ("car_coupon_area".equals(key)) {
            Ctrl = new CarCouponParser(new CarCouponCtrl()).parser(object.getJSONObject(key));
        } else if ("car_chekuang_area".equals(key)) {
            //车况概要区域
            Ctrl = new CarConditionParser(new CarDetailConditionCtrl()).parser(object.getString(key));
        } else if ("dingyue".equals(key)) {
            //订阅区域
            Ctrl = new CarSubscribeParser(new CarDetailSubscribeCtrl()).parser(object.getString(key));
        }

        // Messages are queued in the order the keys were matched, so the handler receives
        // controllers in response order, after message 2 and before message 3.
        if (Ctrl != null) {
            mHandler.obtainMessage(1, Ctrl).sendToTarget();
        }
    }

    /**
     * Looks for a car_image_area object nested inside the car_card_area_new value and returns true
     * only when its image_list exists and is not empty. For example,
     * {"car_image_area":{"image_list":[]}} gives false, as does a value with no car_image_area.
     * {"car_image_area":{"image_list":["a"]}} gives true.
     */
    private boolean checkHasImage(JSONObject object) {
        boolean hasImage = false;

        JSONObject imageObject = object.getJSONObject("car_image_area");
        if (imageObject == null) {
            return hasImage;
        }

        JSONArray array = imageObject.getJSONArray("image_list");

        // A missing image_list and an empty one are treated alike; both give false.
        hasImage = array == null || array.isEmpty() ? false : true;

        return hasImage;
    }
}
