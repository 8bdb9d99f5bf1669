/*
 * Builds and sends the car module's HTTP requests for list, filter, map and meta data, detail
 * pages, phone lookup, captchas, price inquiries, IM tips, videos, menus and publish options.
 * Every method is static and the class holds no state. Synchronous calls wrap parameters in a
 * JsonRequest and return the parsed bean from NetWorkApi.request, which can throw VolleyError. The
 * rest fill an RxRequest with URL, parameters, an optional method and a parser, then return the
 * Observable from RxDataManager's HTTP engine. getDefaultParams, addParam and parseError are
 * shared helpers, and several methods write keys into the map the caller passes in.
 */
package com.dortefen.car.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.dortefen.car.activity.CarDetailActivity;
import com.dortefen.car.cache.CarDetailCacheManager;
import com.dortefen.car.carfilter.filterparser.BaseParser;
import com.dortefen.car.carfilter.filterparser.CarNativeHeadParser;
import com.dortefen.car.detailjsonparser.CarDetailJsonParser;
import com.dortefen.car.hybrid.beans.CarPublishSelectActionBean;
import com.dortefen.car.hybrid.parser.CarPublicSelectParser;
import com.dortefen.car.hybrid.parser.PublishPaiZhaoParser;
import com.dortefen.car.im.parser.CarIMBaseParser;
import com.dortefen.car.im.parser.CarIMBizStateParser;
import com.dortefen.car.im.parser.CarImCodeParser;
import com.dortefen.car.im.response.CarIMBizStateResponse;
import com.dortefen.car.im.response.CarIMCodeResponse;
import com.dortefen.car.im.response.CarIMResponse;
import com.dortefen.car.model.CabbageBean;
import com.dortefen.car.model.CarBaseListBean;
import com.dortefen.car.model.CarBaseType;
import com.dortefen.car.model.CarDetailJsonBean;
import com.dortefen.car.model.CarFeedItemBean;
import com.dortefen.car.model.CarPublishNestedBean;
import com.dortefen.car.model.CarRightMenuBean;
import com.dortefen.car.model.DCarBannerBean;
import com.dortefen.car.model.DCarFidelityGuideBean;
import com.dortefen.car.model.DCarNativeHeadBean;
import com.dortefen.car.model.DCarPhoneCheckBean;
import com.dortefen.car.model.DCarTabConfigBean;
import com.dortefen.car.model.DCarTabConfigDetailBean;
import com.dortefen.car.model.DGetTelBean;
import com.dortefen.car.model.DVideoListBean;
import com.dortefen.car.model.DianpingBean;
import com.dortefen.car.model.DianpingParamsBean;
import com.dortefen.car.model.VinResultBean;
import com.dortefen.car.network.response.CarAXBCaptchaResponse;
import com.dortefen.car.network.response.CarBaseResponse;
import com.dortefen.car.network.response.CarFloorPriceResponse;
import com.dortefen.car.network.response.CarPublishViewResponse;
import com.dortefen.car.network.response.CarXmlJsonABResponse;
import com.dortefen.car.parser.CabbageParser;
import com.dortefen.car.parser.CarPublishViewParser;
import com.dortefen.car.parser.CarRightMenuParse;
import com.dortefen.car.parser.CarVideoListParser;
import com.dortefen.car.parser.CarVideoListWCharParser;
import com.dortefen.car.parser.CarVideoPlayParser;
import com.dortefen.car.parser.DCaptchaParser;
import com.dortefen.car.parser.DCarPhoneCheckParser;
import com.dortefen.car.parser.DCarStringParser;
import com.dortefen.car.parser.DCarTabConfigDetailParser;
import com.dortefen.car.parser.DCarTabConfigParser;
import com.dortefen.car.parser.DCarXmlJsonABParser;
import com.dortefen.car.parser.DCheckCaptchaParser;
import com.dortefen.car.parser.DFloorPriceParser;
import com.dortefen.car.parser.DGetTelParser;
import com.dortefen.car.parser.DVideoListParser;
import com.dortefen.car.parser.DianpingParser;
import com.dortefen.car.parser.VinResultParse;
import com.dortefen.car.utils.CarListBusinessUtils;
import com.dortefen.commoncode.network.VolleyError;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.toolbox.JsonRequest;
import com.dortefen.commoncode.network.toolbox.NetWorkApi;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetWorkFactory;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.commons.sysextention.exception.CommException;
import com.dortefen.commons.sysextention.exception.CommParseException;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.rx.RxDataManager;
import com.dortefen.tradeline.TradelineSetting;
import com.dortefen.tradeline.model.BaseListBean;
import com.dortefen.tradeline.model.FilterBean;
import com.dortefen.tradeline.model.MapBean;
import com.dortefen.tradeline.model.MetaBean;
import com.dortefen.tradeline.parser.MetaDataParser;
import com.dortefen.tradeline.utils.ListBusinessUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 车商logic-----HTTP重要接口工具类
 */
public class CarHttpApi {

    /**
     * Looks up the network API from the NetWorkFactory singleton on every call rather than caching
     * it. The synchronous fetch methods and the tab-config calls run their JsonRequests through
     * it.
     */
    protected static NetWorkApi getNetWorkApi() {
        return NetWorkFactory.getInstance().getNetWorkApi();
    }

    /**
     * 获取Meta数据
     *
     * @param requestUrl   requestUrl
     * @param cmListName   listName
     * @param localname    localname
     * @param comeFrom     params
     * @param cmFilterName filterParams
     * @return MetaBean
     * @throws CommParseException parseException
     * @throws CommException      e
     * @throws IOException        e
     */
    public static MetaBean fetchMetaData(String requestUrl, String cmListName, String localname,
                                         String comeFrom, String cmFilterName) throws CommParseException, CommException, IOException, VolleyError {
        // Starts from a fresh default map, so the four values below are added on top of the
        // defaults. comeFrom goes out as "params" and cmFilterName as "filterParams", and there is
        // no caller map to merge.
        Map<String, String> httpParams = getDefaultParams();
        httpParams.put("localname", localname);
        httpParams.put("action", "getMetaInfo");
        httpParams.put("params", comeFrom);
        httpParams.put("filterParams", cmFilterName);

        // ListBusinessUtils builds the endpoint from requestUrl and cmListName, and MetaDataParser
        // turns the response into a MetaBean. The bean is returned directly instead of through an
        // Observable.
        JsonRequest<MetaBean> metaBeanJsonRequest = new JsonRequest<>(ListBusinessUtils.createRequestUrl(requestUrl, cmListName), httpParams, new MetaDataParser());
        return getNetWorkApi().request(metaBeanJsonRequest);
    }

    /**
     * 获取列表数据
     *
     * @param requestUrl requestUrl
     * @param cmListName listName
     * @param params     params
     */
    public static CarBaseListBean fetchListData(String requestUrl, String cmListName, HashMap<String, String> params)
            throws CommParseException, CommException, IOException, VolleyError {
        // A null map is replaced so the action can be set. A non-null map belongs to the caller
        // and still holds the "action" key after the call.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("action", "getListInfo");
        // getPageInfo copies these params and then overlays the defaults, so a caller key such as
        // "format" is replaced by the default value.
        return getPageInfo(requestUrl, cmListName, params);
    }

    /**
     * 获取筛选条数据
     *
     * @param params params
     */
    public static Observable<BaseListBean> fetchFilterData(String cmListName, String cmFilterName, HashMap<String, String> params)
            throws CommParseException, CommException, IOException, VolleyError {
        RxRequest request = new RxRequest<>();
        // params is written to directly and must not be null. Defaults are merged after "action",
        // and "isShowList" is set last, so a caller's own "v" or "isShowList" is overwritten. For
        // example, a caller passing isShowList=true still sends "false".
        params.put("action", "getFilterInfo");
        params.putAll(getDefaultParams());
        params.put("isShowList", "false");
        // cmListName and cmFilterName fill the two arguments that createRequestUrl receives as
        // base URL and list name elsewhere.
        request.setUrl(ListBusinessUtils.createRequestUrl(cmListName, cmFilterName));
        request.addParamMap(params);
        AbstractParser parser = new BaseParser();
        request.setParser(parser);
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 获取单个筛选数据
     *
     * @param params params
     * @throws CommException
     */
    public static FilterBean fetchSingleFilterData(String cmListName, String cmFilterName, HashMap<String, String> params)
            throws CommParseException, CommException, IOException, VolleyError {
        // Same null handling as fetchListData; only the action differs. Only the filter part of
        // the returned CarBaseListBean is kept.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("action", "getSingleFilterInfo");
        // cmListName and cmFilterName go into getPageInfo's requestUrl and cmListName slots.
        return getPageInfo(cmListName, cmFilterName, params).getFilter();
    }

    // 获取地图页面的基本内容
    public static MapBean fetchMapData(String cmListName, String cmFilterName, HashMap<String, String> params) throws CommParseException,
            CommException, IOException, VolleyError {
        // Map data comes from the same page request as list data, with the action set to
        // "getMapInfo".
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("action", "getMapInfo");
        CarBaseListBean baseListBean = getPageInfo(cmListName, cmFilterName, params);
        // Only getMapData of the parsed CarBaseListBean reaches the caller; the rest of the bean
        // is dropped.
        return baseListBean.getMapData();
    }

    /**
     * A new map is built on each call, so callers may change the result freely without affecting
     * later requests. It holds the protocol version, the JSON format, the app version code, an app
     * id, the OS and the needcpt flag.
     */
    private static Map<String, String> getDefaultParams() {
        Map<String, String> retMap = new HashMap<>();
        retMap.put("v", "1");
        retMap.put("format", "json");
        retMap.put("curVer", AppCommonInfo.sVersionCodeStr);
        retMap.put("appId", "1");
        retMap.put("os", "android");
        retMap.put("needcpt", "true");
        return retMap;
    }

    /**
     * otherParams are copied first and the defaults are overlaid afterwards, so defaults win on
     * any clashing key. For example, otherParams {format=xml, action=getListInfo} goes out with
     * format=json and action=getListInfo. The caller's map is only read here, and a null
     * otherParams sends just the defaults.
     */
    public static CarBaseListBean getPageInfo(String requestUrl, String cmListName, HashMap<String, String> otherParams) throws CommParseException, CommException, IOException, VolleyError {
        Map<String, String> httpParams = new HashMap<>();
        if (otherParams != null) {
            httpParams.putAll(otherParams);
        }
        httpParams.putAll(getDefaultParams());
        AbstractParser baseListParser = new BaseParser();

        // BaseParser turns the response into a CarBaseListBean. Network and parse failures reach
        // the caller as the exceptions declared on this method.
        JsonRequest<CarBaseListBean> listBeanJsonRequest = new JsonRequest<>(ListBusinessUtils.createRequestUrl(requestUrl, cmListName), httpParams, baseListParser);
        return getNetWorkApi().request(listBeanJsonRequest);
    }

    /**
     * 获取电话号码
     */
    public static Observable<DGetTelBean> getDetailTel(String deviceId, String infoId, String lookerId, String sourceKey, String responseId, String verifyCode, String action, String carInfoLog) {
        // UrlUtils joins the phone endpoint path to WubaSettingCommon.HOST, so the request follows
        // whatever host that setting holds.
        String url = UrlUtils.newUrl(WubaSettingCommon.HOST, "api/detail/car/phone");

        RxRequest request = new RxRequest<>();
        request.setUrl(url);
        // In this shortest overload the client type is fixed at "3", with no recomlog, spm or
        // extra parameters. Several wire names differ in case from the Java names (responseid,
        // verifycode, carinfolog), and the server receives those spellings.
        request.addParam("clienType", "3");
        request.addParam("deviceId", deviceId);
        request.addParam("lookerId", lookerId);
        request.addParam("infoId", infoId);
        request.addParam("sourceKey", sourceKey);
        request.addParam("responseid", responseId);
        request.addParam("verifycode", verifyCode);
        request.addParam("action", action);
        request.addParam("carinfolog", carInfoLog);
        AbstractParser parser = new DGetTelParser();
        request.setParser(parser);

        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 获取电话号码
     */
    public static Observable<DGetTelBean> getDetailTel(String deviceId, String infoId, String lookerId, String sourceKey, String responseId, String verifyCode, String action, String carInfoLog, String recomLog,String callerNumber,String laiyuan, boolean isNewClient,Map<String, Object> extraParams) {
        // This overload sends the same base parameters plus callerNumber, laiyuan, an optional
        // recomlog, the caller's extras and an spm marker.
        String url = UrlUtils.newUrl(WubaSettingCommon.HOST, "api/detail/car/phone");

        RxRequest request = new RxRequest<>();
        request.setUrl(url);
        // isNewClient selects client type "10" instead of "3", and it also changes which spm
        // branch runs below.
        request.addParam("clienType", isNewClient ? "10" : "3");
        request.addParam("deviceId", deviceId);
        request.addParam("lookerId", lookerId);
        request.addParam("infoId", infoId);
        request.addParam("sourceKey", sourceKey);
        request.addParam("responseid", responseId);
        request.addParam("verifycode", verifyCode);
        request.addParam("action", action);
        request.addParam("carinfolog", carInfoLog);
        request.addParam("callerNumber",callerNumber);
        request.addParam("laiyuan",laiyuan);
        // Each extra value is cast to String, so a value of another type throws ClassCastException
        // while the request is being built. Extras are added after the fixed keys.
        if (extraParams != null) {
            for (String key : extraParams.keySet()) {
                request.addParam(key,(String) extraParams.get(key));
            }
        }
        // recomlog is skipped when it is null or empty. Every "&" becomes ":", so "a=1&b=2" is
        // sent as "a=1:b=2".
        if (!TextUtils.isEmpty(recomLog)) {
            request.addParam("recomlog", recomLog.replace("&", ":"));
        }
        // laiyuan "videocall" takes priority over isNewClient. The first two branches send spm as
        // a request parameter and the last sends it as a header. For example, laiyuan="list" with
        // isNewClient=false gives an spm header and no spm parameter.
        if ("videocall".equals(laiyuan)){
            request.addParam("spm","videocall");
        } else if(isNewClient) {
            request.addParam("spm", "ganji.detail");
        } else {
            request.addHeader("spm", "jingxiang");
        }
        AbstractParser parser = new DGetTelParser();
        request.setParser(parser);

        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 获取电话号码
     */
    @Deprecated
    public static Observable<DGetTelBean> getDetailTel(String deviceId, String infoId, String lookerId, String sourceKey, String responseId, String verifyCode, String action, String carInfoLog, String recomLog,String callerNumber,String laiyuan, boolean isNewClient) {
        // Matches the overload that takes extraParams, minus the extras loop; the spm and recomlog
        // rules are the same.
        String url = UrlUtils.newUrl(WubaSettingCommon.HOST, "api/detail/car/phone");

        RxRequest request = new RxRequest<>();
        request.setUrl(url);
        request.addParam("clienType", isNewClient ? "10" : "3");
        request.addParam("deviceId", deviceId);
        request.addParam("lookerId", lookerId);
        request.addParam("infoId", infoId);
        request.addParam("sourceKey", sourceKey);
        request.addParam("responseid", responseId);
        request.addParam("verifycode", verifyCode);
        request.addParam("action", action);
        request.addParam("carinfolog", carInfoLog);
        request.addParam("callerNumber",callerNumber);
        request.addParam("laiyuan",laiyuan);
        if (!TextUtils.isEmpty(recomLog)) {
            request.addParam("recomlog", recomLog.replace("&", ":"));
        }
        if ("videocall".equals(laiyuan)){
            request.addParam("spm","videocall");
        } else if(isNewClient) {
            request.addParam("spm", "ganji.detail");
        } else {
            request.addHeader("spm", "jingxiang");
        }
        AbstractParser parser = new DGetTelParser();
        request.setParser(parser);

        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 验证手机号
     */
    public static Observable<DCarPhoneCheckBean> carPhoneCheck(String userId, String isLogin, String infoId) {

        // userId is added only when non-empty, so a missing id leaves clientType, isLogin and
        // infoId. spm is always sent as a header.
        RxRequest request = new RxRequest<>();
        request.setUrl("https://cheapi.carapp.example/api/access/phone/getNum");
        request.addParam("clientType", "3");
        if (!TextUtils.isEmpty(userId)) {
            request.addParam("userId", userId);
        }
        request.addParam("isLogin", isLogin);
        request.addParam("infoId", infoId);
        AbstractParser parser = new DCarPhoneCheckParser();
        request.setParser(parser);
        request.addHeader("spm", "jingxiang");
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 保存用户手机号
     */
    public static Observable<DCarPhoneCheckBean> carSaveCallerPhone(String callerNumber, String userId) {

        // Sends the caller number and user id by POST. It uses the same DCarPhoneCheckParser as
        // carPhoneCheck, so both produce a DCarPhoneCheckBean.
        RxRequest request = new RxRequest<>();
        request.setUrl("https://cheapi.carapp.example/api/access/phone/setNum");
        request.setMethod(1); // POST
        request.addParam("callerNumber", callerNumber);
        request.addParam("userId", userId);
        AbstractParser parser = new DCarPhoneCheckParser();
        request.setParser(parser);
        request.addHeader("spm", "jingxiang");
        return RxDataManager.getHttpEngine().exec(request);
    }


    public static Observable<String> sendMsgToWeiLiao(String userId, String infoId, String contactUserId) {
        // Parameter names are remapped: userId is sent as sourceId and contactUserId as
        // businessId. DCarStringParser produces the String result.
        RxRequest request = new RxRequest<>();
        request.setUrl("https://cheshangtongapi.carapp.example/ershouche/message/customerbrowserinfo");
        request.setMethod(1); // POST
        request.addParam("sourceId", userId);
        request.addParam("infoId", infoId);
        request.addParam("businessId", contactUserId);
        AbstractParser parser = new DCarStringParser();
        request.setParser(parser);

        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * IM传递地理位置时调用
     */
    public static Observable sendIMLatLngTips(String gjId, String fromWeiLiaoId, String cateId, String cityName, String infoId, String referLog, String cityId) {
        // Unlike most methods here, no parser is set and the return type is a raw Observable.
        RxRequest request = new RxRequest<>();
        request.setUrl("https://cheapi.carapp.example/common/IM/UXtips");
        request.setMethod(0); // GET

        // gjId goes out as sendID and fromWeiLiaoId as toID.
        request.addParam("sendID", gjId);
        request.addParam("toID", fromWeiLiaoId);

        // 取二级cateId
        if (!StringUtils.isEmpty(cateId)) {
            // Keeps only the second comma-separated part: "4,29" becomes "29" and "4,29,5" also
            // becomes "29". "4" is unchanged, and so is "4,", because String.split drops trailing
            // empty strings and leaves one element. A null or empty cateId is sent as it is.
            if (cateId.contains(",")) {
                String[] cates = cateId.split(",");
                if (cates.length > 1) {
                    cateId = cates[1];
                }
            }
        }

        request.addParam("cateID", cateId);
        request.addParam("cityname", cityName);
        request.addParam("platform", "android");
        request.addParam("infoId", infoId);
        request.addParam("refer_log", referLog);
        // Apart from the endpoint, this is the only difference from sendIMTips: the city id is
        // sent as well.
        request.addParam("cityID", cityId);

        return RxDataManager.getHttpEngine().exec(request);
    }


    /**
     * IM调用获取Tips
     */
    public static Observable sendIMTips(String gjId, String fromWeiLiaoId,
                                        String cateId, String cityName, String infoId,
                                        String referLog) {
        // Builds the same parameters as sendIMLatLngTips without cityID, against the tips
        // endpoint, and again sets no parser.
        RxRequest request = new RxRequest<>();
        request.setUrl("https://cheapi.carapp.example/api/getTips");
        request.setMethod(0); // GET

        request.addParam("sendID", gjId);
        request.addParam("toID", fromWeiLiaoId);

        // 取二级cateId
        if (!StringUtils.isEmpty(cateId)) {
            // Same second-level extraction. ",29" becomes "29" because the leading empty string
            // stays as element zero.
            if (cateId.contains(",")) {
                String[] cates = cateId.split(",");
                if (cates.length > 1) {
                    cateId = cates[1];
                }
            }
        }

        request.addParam("cateID", cateId);
        request.addParam("cityname", cityName);
        request.addParam("platform", "android");
        request.addParam("infoId", infoId);
        request.addParam("refer_log", referLog);

        return RxDataManager.getHttpEngine().exec(request);
    }


    // 根据车系id获取二手车信息
    public static Observable<CarVideoResponse> getVideoList(String infoId, String pageindex, String carSeriesId, String current) {
        RxRequest request = new RxRequest<>();
        request.setUrl("https://cheapi.carapp.example/info/perfectvideo");
        request.setMethod(0); // GET
        request.addParam("infoid", infoId);
        // current is optional and added only when non-empty, while page and chexi are added
        // unconditionally.
        if (!StringUtils.isEmpty(current)) {
            request.addParam("current", current);
        }

        request.addParam("page", pageindex);
        request.addParam("chexi", carSeriesId);

        // CarVideoPlayParser builds the response from the info id, page and series id sent above.
        AbstractParser parser = new CarVideoPlayParser();
        request.setParser(parser);

        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 新逻辑获取视频列表
     *
     * @param url       请求url，为空时使用默认地址
     * @param infoId    详情页信息id
     * @param pageNum   页数
     * @param localID   localid
     * @param sourceKey sourcekey
     * @return 返回CarNewVideoResponse对象
     */
    public static Observable<CarNewVideoResponse> getNewVideoList(String url, String infoId, int pageNum, String localID, String sourceKey) {
        // A null or empty url falls back to the default video endpoint, so callers may pass null.
        if (TextUtils.isEmpty(url)) {
            url = "https://cheapi.carapp.example/info/perfectvideo";
        }
        RxRequest request = new RxRequest<>();
        request.setUrl(url);
        request.setMethod(0); // GET
        request.addParam("infoid", infoId);
        request.addParam("sourcekey", sourceKey);
        // The int page number becomes text by concatenation, so 2 is sent as "2". The app version
        // code is always attached.
        request.addParam("page", pageNum + "");
        request.addParam("localid", localID);
        request.addParam("version", AppCommonInfo.sVersionCodeStr);

        AbstractParser parser = new CarVideoListParser();
        request.setParser(parser);

        return RxDataManager.getHttpEngine().exec(request);
    }

    // 获取聊天记录
    public static Observable<CarVideoListWCharResponse> getWCharInfo(String infoId) {
        RxRequest request = new RxRequest<>();
        request.setUrl("https://api.carapp.example/iminfo");
        request.setMethod(0); // GET
        request.addParam("infoid", infoId);

        // Only the info id is sent, and CarVideoListWCharParser builds the result.
        AbstractParser parser = new CarVideoListWCharParser();
        request.setParser(parser);

        return RxDataManager.getHttpEngine().exec(request);
    }


    // 获取视频列表
    public static Observable<DVideoListBean> getVideoGifList(String url, String pageindex, String cityId, String current) {

        // No method is set. The url comes entirely from the caller, and pageNum, current and
        // cityId are added unconditionally.
        RxRequest request = new RxRequest<>();
        request.setUrl(url);
        request.addParam("pageNum", pageindex);
        request.addParam("current", current);
        request.addParam("cityId", cityId);

        AbstractParser parser = new DVideoListParser();
        request.setParser(parser);

        return RxDataManager.getHttpEngine().exec(request);
    }


    /**
     * 获取验证码
     */
    public static Observable<CarIMCodeResponse> getVerifyCode(Map<String, String> params) {
        RxRequest request = new RxRequest<>();
        request.setUrl("https://cheshangtongapi.carapp.example/ershouche/weiliaophone/sendVoiceCode");
        request.setMethod(0); // GET
        // The caller's map supplies every parameter; nothing is added or checked here.
        request.addParamMap(params);
        AbstractParser parser = new CarImCodeParser();
        request.setParser(parser);
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 获取验证码
     */
    public static Observable<CarFloorPriceResponse> getVerifyCode(String phone) {
        // Overloaded by argument type: a single phone string goes to a different endpoint and is
        // parsed into a CarFloorPriceResponse rather than a CarIMCodeResponse.
        RxRequest request = new RxRequest<>();
        request.setUrl("https://car.vip.carapp.example/bargain/validate");
        request.setMethod(0); // GET
        AbstractParser parser = new DFloorPriceParser();
        request.setParser(parser);
        request.addParam("phone", phone);
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 获取商家验证码
     */
    public static Observable<CarFloorPriceResponse> getHCVerifyCode(String phone) {
        RxRequest request = new RxRequest<>();
        request.setUrl("https://cheshangtongapi.carapp.example/ershouche/commercialcar/sendSmsCode");
        // The merchant variant is sent by POST, whereas getVerifyCode(String) uses GET. It shares
        // the same parser and response type.
        request.setMethod(1); // POST
        request.addParam("phone", phone);
        AbstractParser parser = new DFloorPriceParser();
        request.setParser(parser);
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 获取隐私号验证码
     *
     * @param phone  手机号
     * @param cateId 类别id
     * @param cityId 城市id
     * @param userId 用户id
     */
    public static Observable<CarAXBCaptchaResponse> getAXBCaptcha(String phone, String cateId, String cityId, String userId) {
        RxRequest request = new RxRequest<>();
        request.setUrl("https://cheapi.carapp.example/captcha/getcode");
        request.setMethod(1); // POST
        request.setParser(new DCaptchaParser());
        // phone goes out as "mobile", and platform is fixed to "app".
        request.addParam("mobile", phone);
        request.addParam("cateid", cateId);
        request.addParam("cityid", cityId);
        request.addParam("userid", userId);
        request.addParam("platform", "app");
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 检查隐私号验证码
     */
    public static Observable<CarBaseResponse> checkAXBCaptcha(String phone, String captcha, String encryptStr, String responseId) {
        RxRequest request = new RxRequest<>();
        request.setUrl("https://cheapi.carapp.example/captcha/checkcode");
        request.setMethod(1); // POST
        request.setParser(new DCheckCaptchaParser());
        request.addParam("mobile", phone);
        request.addParam("code", captcha);
        // encryptStr is sent as "encrypt" and responseId as "responseid", alongside the code.
        // DCheckCaptchaParser turns the reply into a CarBaseResponse.
        request.addParam("encrypt", encryptStr);
        request.addParam("responseid", responseId);
        return RxDataManager.getHttpEngine().exec(request);
    }


    // 提交底价验证码
    public static Observable<CarFloorPriceResponse> commitFloorAsk(String infoId, String userId, String netUserId, String price, String custom,
                                                                   String phone, boolean isclue, String verifyCode, String target, String cityId, String geoia) {

        RxRequest request = new RxRequest<>();
        request.setUrl("https://car.vip.carapp.example/bargain/insertBargain");
        request.setMethod(0); // GET
        AbstractParser parser = new DFloorPriceParser();
        request.setParser(parser);

        // 提交
        addParam(request, "infoid", infoId);
        // Uses the addParam helper, so null or empty fields are left out rather than sent blank.
        // isclue and client always have a value, so they are always sent.
        addParam(request, "userid", userId);
        addParam(request, "cuserid", netUserId);
        addParam(request, "price", price);
        addParam(request, "custom", custom);
        addParam(request, "phone", phone);
        // isclue is encoded as "1" for true and "0" for false.
        addParam(request, "isclue", isclue ? "1" : "0");
        addParam(request, "code", verifyCode);
        addParam(request, "client", "app");
        // 添加定位
        addParam(request, "localCity", cityId);
        // Like every field here, geoia is dropped when empty. cityId above goes out as
        // "localCity".
        addParam(request, "geoia", geoia);
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 提交获取底价表单:post方式提交表单参数，其他方式用get提交
     *
     * @param url         请求的url
     * @param params      参数数组
     * @param contactName 联系人
     * @param phoneNumber 电话号码
     * @param method      请求类型
     * @return CarFloorPriceResponse
     */
    public static Observable<CarFloorPriceResponse> commitSecondPostFloorAsk(String url, Map<String, String> params, String contactName, String phoneNumber, String method) {
        RxRequest request = new RxRequest<>();
        // The contact name and phone are always added first, whatever the method.
        request.addParam("goblianxiren", contactName);
        request.addParam("telephone", phoneNumber);
        // method must not be null and is compared case-sensitively. Only exactly "post" adds the
        // params map and uses POST, and then params must not be null. Anything else, such as
        // "POST" or "get", sends a GET carrying only goblianxiren and telephone, and params is
        // ignored.
        if (method.equals("post")) {
            for (Map.Entry<String, String> item : params.entrySet()) {
                request.addParam(item.getKey(), item.getValue());
            }
            request.setMethod(1); // POST
        } else {
            request.setMethod(0); // GET
        }
        // The URL is set last, and this method sets no parser.
        request.setUrl(url);
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 商家底价咨询
     */
    public static Observable<CarFloorPriceResponse> commitHCFloorAsk(@NonNull String cityId, @NonNull String infoId, @NonNull String phone, String reqUid, @NonNull String custom,
                                                                     String verifyCode, boolean isClue, String encryptStr, String responseId) {
        RxRequest request = new RxRequest<>();
        // No method is set. Parameters go in as given, including the nullable reqUid and
        // verifyCode.
        request.addParam("cityid", cityId);
        request.addParam("infoid", infoId);
        request.addParam("phone", phone);
        request.addParam("req_uid", reqUid);
        request.addParam("custom", custom);
        // 验证码
        request.addParam("verifycode", verifyCode);
        // isClue is encoded as "1" or "0".
        request.addParam("isclue", isClue ? "1" : "0");
        request.addParam("encryptStr", encryptStr);
        request.addParam("responseid", responseId);

        request.setParser(new DFloorPriceParser());
        // 商家提交底价
        request.setUrl("https://cheshangtongapi.carapp.example/ershouche/commercialcar/consult");
        return RxDataManager.getHttpEngine().exec(request);

    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one skips the key entirely. A value of
     * " " is not empty and is sent.
     */
    public static void addParam(RxRequest request, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            request.addParam(key, value);
        }
    }

    // 建立远程接口
    public static Observable<DGetTelBean> getDetailTel(String deviceId, String infoId, String lookerId, String sourceKey, String responseId, String verifyCode, String action, String carInfoLog, String recomLog,
                                                       String extendStr, String cityId, String laiyuan) {
        // Unlike the newer overloads, this one fixes the client type at "3", adds extendstr,
        // cityid and laiyuan, and sends no spm marker or callerNumber.
        String url = UrlUtils.newUrl(WubaSettingCommon.HOST, "api/detail/car/phone");

        RxRequest request = new RxRequest<>();
        request.setUrl(url);
        request.addParam("clienType", "3");
        request.addParam("deviceId", deviceId);
        request.addParam("lookerId", lookerId);
        request.addParam("infoId", infoId);
        request.addParam("sourceKey", sourceKey);
        request.addParam("responseid", responseId);
        request.addParam("verifycode", verifyCode);
        request.addParam("action", action);
        request.addParam("carinfolog", carInfoLog);
        request.addParam("extendstr", extendStr);
        request.addParam("cityid", cityId);
        request.addParam("laiyuan", laiyuan);

        // Same recomlog rule as the other overloads: skipped when empty, with each "&" sent as
        // ":".
        if (!TextUtils.isEmpty(recomLog)) {
            request.addParam("recomlog", recomLog.replace("&", ":"));
        }
        AbstractParser parser = new DGetTelParser();
        request.setParser(parser);

        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 处理点评信息
     *
     * @param context 实体数据
     * @return 返会点评数据
     */
    public static Observable<DianpingBean> dealDianpingInfo(DianpingParamsBean context) {
        RxRequest request = new RxRequest<>();
        request.setUrl("https://cheapi.carapp.example/api/getJJDPinfo");
        // context must be non-null because every field is read from it. Its actionType field is
        // sent as "type".
        request.addParam("type", context.actionType);
        request.addParam("infoid", context.infoid);
        request.addParam("source", context.source);
        request.addParam("insertKey", context.insertKey);
        request.addParam("isbiztype", context.isbiztype);
        request.addParam("isbiz", context.isbiz);

        // platform is "2" here, not "android" or "app" as in other methods.
        request.addParam("platform", "2");
        request.addParam("phone400", context.phone400);
        request.addParam("commitnum", context.commitnum);
        request.addParam("close", context.close);
        request.addParam("userid", context.userid);
        request.addParam("extendstr", context.extendstr);
        request.addParam("cityid", context.cityid);
        request.addParam("cateid", context.cateid);
        // catename is derived from cateid by CarListBusinessUtils rather than supplied by the
        // caller.
        request.addParam("catename", CarListBusinessUtils.getListNameFromCateId(context.cateid));
        request.addParam("context", context.context);

        AbstractParser parser = new DianpingParser();
        request.setParser(parser);
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 获取单个筛选数据
     *
     * @param params params
     */
    public static Observable<BaseListBean> rxFetchSingleFilterData(
            String cmListName, String cmFilterName,
            HashMap<String, String> params) {

        RxRequest request = new RxRequest<>();

        // Same as fetchFilterData but with the single-filter action. params must be non-null and
        // is modified in place, and the defaults and isShowList=false override any caller values.
        params.put("action", "getSingleFilterInfo");
        params.putAll(getDefaultParams());
        params.put("isShowList", "false");

        request.setUrl(ListBusinessUtils.createRequestUrl(cmListName, cmFilterName));
        request.addParamMap(params);
        AbstractParser parser = new BaseParser();
        request.setParser(parser);
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 获取车详情配置信息
     */
    public static DCarTabConfigBean getCarTabConfig(Map<String, String> otherParams) throws VolleyError {
        // Precedence is the reverse of getPageInfo: defaults go in first and otherParams after, so
        // caller values win. For example, otherParams {format=xml} sends format=xml. A null or
        // empty map sends only the defaults.
        Map<String, String> httpParams = new HashMap<>();
        httpParams.putAll(getDefaultParams());
        if (otherParams != null && otherParams.size() > 0) {
            httpParams.putAll(otherParams);
        }
        JsonRequest<DCarTabConfigBean> listBeanJsonRequest =
                new JsonRequest<>("https://cheapi.carapp.example/api/configureApp", httpParams
                        , new DCarTabConfigParser());
        // The request overload taking 1500, false and 1 is used only here and in
        // getCarTabConfigDetail; getPageInfo uses the plain request call.
        return getNetWorkApi().request(listBeanJsonRequest, 1500, false, 1);
    }

    /**
     * 获取车管家相关的配置信息
     *
     * @param type
     * @return
     * @throws VolleyError
     */
    public static DCarTabConfigDetailBean getCarTabConfigDetail(String type) throws VolleyError {
        Map<String, String> httpParams = new HashMap<>();
        httpParams.putAll(getDefaultParams());
        // type is added after the defaults and does not clash with any default key.
        httpParams.put("type", type);
        JsonRequest<DCarTabConfigDetailBean> detailJsonRequestJsonRequest =
                new JsonRequest<>("https://cheapi.carapp.example/api/showMark", httpParams, new DCarTabConfigDetailParser());
        return getNetWorkApi().request(detailJsonRequestJsonRequest, 1500, false, 1);
    }

    /**
     * 获取二手车分类页头部信息
     *
     * @param getBannerAddressJson String
     * @return DCarBannerBean
     */
    public static Observable<DCarBannerBean> getCarCategoryBanner(String getBannerAddressJson) {
        RxRequest request = new RxRequest<>();
        // The caller supplies the full URL; no parameters or method are set.
        request.setUrl(getBannerAddressJson);
        // This anonymous parser maps the whole body onto DCarBannerBean with fastjson's
        // JSON.parseObject, with no per-field handling.
        AbstractParser parser = new AbstractParser<DCarBannerBean>() {

            @Override
            public DCarBannerBean parse(String result) throws JSONException {
                return JSON.parseObject(result, DCarBannerBean.class);
            }
        };
        request.setParser(parser);
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 获取原生头部信息
     *
     * @param map
     * @return
     */
    public static Observable<DCarNativeHeadBean> getNativeHead(Map<String, String> map) {
        RxRequest request = new RxRequest<>();
        request.setUrl("https://cheapi.carapp.example/common/app/topArea");
        // The map is passed through unchanged, and CarNativeHeadParser builds the
        // DCarNativeHeadBean.
        request.addParamMap(map);
        request.setMethod(0); // GET
        request.setParser(new CarNativeHeadParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 白菜金额明细Pager
     *
     * @param userId 用户id
     */
    public static Observable<CabbageBean> getCabbage(String userId) {
        RxRequest request = new RxRequest<>();
        request.setUrl("https://cheapi.carapp.example/api/getCabbage");
        // Only userId is sent, and CabbageParser builds the CabbageBean.
        request.addParam("userId", userId);
        // 解析
        AbstractParser parser = new CabbageParser();
        request.setParser(parser);
        return RxDataManager.getHttpEngine().exec(request);
    }

    public static Observable<VinResultBean> recognizedrivinglicense(String url) {

        RxRequest request = new RxRequest<>();
        request.setUrl("https://pwebapp.carapp.example/che/ajax?action=recognizedrivinglicense");
        // The action is fixed in the URL's query string, and the caller's url is sent as the "url"
        // parameter. VinResultParse produces the VinResultBean.
        request.addParam("url", url);

        AbstractParser parser = new VinResultParse();
        request.setParser(parser);

        return RxDataManager.getHttpEngine().exec(request);

    }


    /**
     * 点击拨打电话后查询IM支持状态
     */
    public static Observable invokeIMTel(String myImUserId, String cardImUserId, String cateId, String cityName, String infoId, String orginKey) {
        RxRequest request = new RxRequest<>();

        request.setUrl("https://cheapi.carapp.example/api/getImPhoneRemind");


        // No parser is set. The IM ids go out as sendId and toId, and orginKey goes out as
        // refer_log. cateId is sent whole, unlike sendIMTips, which keeps only its second part.
        request.addParam("sendId", myImUserId);
        request.addParam("toId", cardImUserId);
        request.addParam("cateId", cateId);
        request.addParam("cityname", cityName);
        request.addParam("platform", "app");
        request.addParam("refer_log", orginKey);
        request.addParam("infoId", infoId);

        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 请求获取二手车信息流优惠大厅配置信息
     */
    public static Observable<DCarFidelityGuideBean> getFidelityGuide() {
        RxRequest request = new RxRequest<>();
        request.setUrl("https://cheapi.carapp.example/api/getFidelityActivity");

        // No parameters are sent. An anonymous fastjson parser maps the body onto
        // DCarFidelityGuideBean.
        AbstractParser parser = new AbstractParser<DCarFidelityGuideBean>() {

            @Override
            public DCarFidelityGuideBean parse(String result) throws JSONException {
                return JSON.parseObject(result, DCarFidelityGuideBean.class);
            }
        };
        request.setParser(parser);

        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 获取发布页选择项数据
     *
     * @param url Sting
     * @return CarPublishSelectActionBean
     */
    public static Observable<CarPublishSelectActionBean> getPubSelectActBean(String url) {
        RxRequest request = new RxRequest<>();
        request.setUrl(url);
        AbstractParser parser = new AbstractParser<CarPublishSelectActionBean>() {

            @Override
            public CarPublishSelectActionBean parse(String result) throws JSONException {
                // A new CarPublicSelectParser is made for each parse call, so no parser state
                // carries over between responses.
                CarPublicSelectParser selectParser = new CarPublicSelectParser();
                // A parse failure is printed and rethrown as a JSONException, so subscribers
                // receive an error.
                CarPublishSelectActionBean actionBean = null;
                try {
                    actionBean = selectParser.parse(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw parseError(e);
                }
                // Reached only when parsing did not throw; the parser's result is returned
                // unchanged.
                return actionBean;
            }
        };
        request.setParser(parser);
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * A parse failure as the JSONException the parsers may throw, with the failure as its cause.
     */
    private static JSONException parseError(Exception e) {
        // String.valueOf turns a null message into the text "null", so the new exception always
        // has a message. initCause links the original exception, so its stack trace stays
        // reachable from the JSONException.
        JSONException parseError = new JSONException(String.valueOf(e.getMessage()));
        parseError.initCause(e);
        return parseError;
    }

    public static Observable<CarPublishNestedBean> getPubPaiZhaoActBean(String url) {
        RxRequest request = new RxRequest<>();
        request.setUrl(url);
        AbstractParser parser = new AbstractParser<CarPublishNestedBean>() {
            @Override
            public CarPublishNestedBean parse(String result) throws JSONException {
                // A fresh PublishPaiZhaoParser is made per response, with the same error wrapping
                // as getPubSelectActBean.
                PublishPaiZhaoParser parser = new PublishPaiZhaoParser();
                // If parsing throws, the failure is rethrown as a JSONException. Subscribers then
                // get an error rather than an empty CarPublishNestedBean.
                CarPublishNestedBean bean = new CarPublishNestedBean();
                try {
                    bean = parser.parse(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw parseError(e);
                }
                return bean;
            }
        };
        request.setParser(parser);
        return RxDataManager.getHttpEngine().exec(request);
    }


    /**
     * 右上角菜单
     */
    public static Observable<CarRightMenuBean> getRightMenu() {
        RxRequest request = new RxRequest<>();
        request.setUrl("https://cheapi.carapp.example/common/applist/menu");
        // Sends the same os and version pair as requestHomeProtocol, and CarRightMenuParse builds
        // the CarRightMenuBean.
        request.addParam("os", "android");
        request.addParam("version", AppCommonInfo.sVersionCodeStr);
        AbstractParser parser = new CarRightMenuParse();
        request.setParser(parser);

        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 获取首页协议
     *
     * @return
     */
    public static Observable<String> requestHomeProtocol() {
        // No parser is set here, and the declared result type is String.
        RxRequest request = new RxRequest<>();
        request.setUrl("https://cheapi.carapp.example/common/app/bottomtab");
        request.addParam("os", "android");
        request.addParam("version", AppCommonInfo.sVersionCodeStr);

        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 详情页使用的请求
     *
     * @param url
     * @param activity
     * @param mUiHandler
     * @param baseUrl
     * @param infoID
     * @param localName
     * @param otherParams
     * @param commondata
     * @param dataManager
     * @return
     * @throws JSONException
     */
    public static Observable<CarDetailJsonBean> getDetail(String url, CarDetailActivity activity, WubaHandler mUiHandler, String baseUrl, String infoID, String localName, Map<String, String> otherParams, JSONObject commondata, CarDetailCacheManager dataManager) throws JSONException {

        RxRequest request = new RxRequest<>();
        LOGGER.e("test", "getJson");
        // otherParams is used directly, not copied. The caller's map therefore gains v, format,
        // platform, localname and possibly sidDict and commondata. A null map is replaced with a
        // new one.
        Map<String, String> params = otherParams;
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("v", "1");
        params.put("format", "json");
        params.put("platform", "android");

        // A null localName is passed through StringUtils.nvl before being stored.
        params.put("localname", StringUtils.nvl(localName));
        if (commondata != null) {
            LOGGER.d("TAG", "getDetailXml commondata=" + commondata.toString());
            // sidDict is moved out of commondata into its own parameter and removed from the
            // caller's JSONObject, so a second call with the same object no longer sees it.
            // commondata is sent only if keys remain. For example, {sidDict:{…}} alone yields
            // sidDict and no commondata, while {sidDict:…, a:1} yields both, with commondata as
            // {"a":1}.
            if (commondata.has("sidDict")) {
                params.put("sidDict", commondata.get("sidDict").toString());
                commondata.remove("sidDict");
            }
            if (commondata.length() > 0) {
                params.put("commondata", commondata.toString());
            }
        }
        request.addParamMap(params);

        LOGGER.d("puff", "detailUrl:" + url);

        // An empty url builds DETAIL_HOST plus "api/detail/<baseUrl>/<infoID>". Otherwise the path
        // is appended to url, so url "X", baseUrl "car" and infoID "42" give "X/car/42".
        request.setUrl(TextUtils.isEmpty(url) ? ListBusinessUtils
                .createRequestUrl(TradelineSetting.DETAIL_HOST,
                        "api/detail/" + baseUrl + "/" + infoID) : url + "/" + baseUrl + "/" + infoID);
        // CarDetailJsonParser receives the activity, UI handler, info id and cache manager, so
        // parsing is tied to that detail screen and its cache.
        request.setParser(new CarDetailJsonParser(activity, mUiHandler, infoID, dataManager));
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 获取详情页请求类型接口
     *
     * @param layer
     * @return
     */
    public static Observable<CarXmlJsonABResponse> getDetailDataType(String cookie, String layer) {
        RxRequest request = new RxRequest<>();
        // cookie and layer are sent as plain parameters, and DCarXmlJsonABParser produces the
        // CarXmlJsonABResponse.
        request.addParam("cookie", cookie);
        request.addParam("layer", layer);
        request.setUrl("https://apiabtest.carapp.example/exp");

        AbstractParser parser = new DCarXmlJsonABParser();
        request.setParser(parser);

        return RxDataManager.getHttpEngine().exec(request);
    }


    /**
     * 二手车详情相似推荐接口
     *
     * @param infoID 信息ID
     * @param cateID 未使用
     * @return 响应字符串
     */
    public static Observable<String> requestVehicleRecom(String infoID, String cateID) {
        RxRequest request = new RxRequest<>();

        // infoId is the only parameter sent.
        request.addParam("infoId", infoID);

        request.setMethod(1); // POST

        request.setUrl("https://app.carapp.example/api/detail/car/ux/similar_recommend");
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * This method and the ux requests after it share one shape: the caller's map as parameters,
     * POST, a fixed endpoint, no parser and a String result. Only the endpoint path differs.
     */
    public static Observable<String> requestUxDetailData(Map<String, String> otherParams) {
        RxRequest request = new RxRequest<>();

        request.addParamMap(otherParams);

        request.setMethod(1); // POST

        request.setUrl("https://app.carapp.example/api/detail/car/ux/basicInfo");
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * Same shape as requestUxDetailData, posting to the detection path.
     */
    public static Observable<String> requestUxDetailReportData(Map<String, String> otherParams) {
        RxRequest request = new RxRequest<>();

        request.addParamMap(otherParams);

        request.setMethod(1); // POST

        request.setUrl("https://app.carapp.example/api/detail/car/ux/detection");
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * Same shape as requestUxDetailData, posting to the report path.
     */
    public static Observable<String> requestUxReportData(Map<String, String> otherParams) {
        RxRequest request = new RxRequest<>();

        request.addParamMap(otherParams);

        request.setMethod(1); // POST

        request.setUrl("https://app.carapp.example/api/detail/car/ux/report");
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * Same shape as requestUxDetailData, posting to the maintenance path.
     */
    public static Observable<String> requestUxDetailMaintenanceData(Map<String, String> otherParams) {
        RxRequest request = new RxRequest<>();

        request.addParamMap(otherParams);

        request.setMethod(1); // POST

        request.setUrl("https://app.carapp.example/api/detail/car/ux/maintenance");
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * Like requestVehicleRecom, it posts only infoId.
     */
    public static Observable<String> requestIfUX(String infoID) {
        RxRequest request = new RxRequest<>();

        request.addParam("infoId", infoID);

        request.setMethod(1); // POST

        request.setUrl("https://app.carapp.example/api/detail/car/ux/ifUX");
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * Same shape as requestUxDetailData, posting to the popup-text path.
     */
    public static Observable<String> requestUxPopupTextData(Map<String, String> otherParams) {
        RxRequest request = new RxRequest<>();

        request.addParamMap(otherParams);

        request.setMethod(1); // POST

        request.setUrl("https://app.carapp.example/api/detail/car/ux/popup_text_c1010");
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * Same shape as requestUxDetailData, posting to the picture-list path.
     */
    public static Observable<String> requestPicLists(Map<String, String> otherParams) {
        RxRequest request = new RxRequest<>();

        request.addParamMap(otherParams);

        request.setMethod(1); // POST

        request.setUrl("https://app.carapp.example/api/detail/car/ux/piclist");
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * Same shape as requestUxDetailData, posting to the video-detail path.
     */
    public static Observable<String> requestVideoDetailData(Map<String, String> otherParams) {
        RxRequest request = new RxRequest<>();

        request.addParamMap(otherParams);

        request.setMethod(1); // POST

        request.setUrl("https://app.carapp.example/api/detail/car/ux/video_detail");
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 车商卡片留资
     */
    public static Observable<CarIMResponse> leftMerchant(Map<String, String> map) {
        // leftMerchant and leftMerchantWithoutCode differ only in endpoint. Both send the caller's
        // map by GET and parse with CarIMBaseParser.
        RxRequest request = new RxRequest<>();
        request.addParamMap(map);
        request.setMethod(0); // GET
        AbstractParser parser = new CarIMBaseParser();
        request.setParser(parser);
        request.setUrl("https://cheshangtongapi.carapp.example/ershouche/weiliaophone/addWeiLiaoPhone");
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 车商卡片留资，无需验证码
     */
    public static Observable<CarIMResponse> leftMerchantWithoutCode(Map<String, String> map) {
        RxRequest request = new RxRequest<>();
        request.addParamMap(map);
        request.setMethod(0); // GET
        AbstractParser parser = new CarIMBaseParser();
        request.setParser(parser);
        request.setUrl("https://cheshangtongapi.carapp.example/ershouche/weiliaophone/addWeiLiaoPhoneWithoutCode");
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 车商卡片
     */
    public static Observable<CarIMResponse> requestMerchantCard(Map<String, String> map) {
        // Uses the same parser and GET shape as leftMerchant, against the card endpoint.
        RxRequest request = new RxRequest<>();
        request.addParamMap(map);
        request.setMethod(0); // GET
        AbstractParser parser = new CarIMBaseParser();
        request.setParser(parser);
        request.setUrl("https://cheapi.carapp.example/common/im/cardInfoForPhone");
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 检查版本更新
     */
    public static Observable<String> checkUpdate(String source) {
        RxRequest request = new RxRequest<>();
        // Only source is sent, by GET, with no parser.
        request.addParam("source", source);
        request.setMethod(0); // GET
        request.setUrl("https://cheapp.carapp.example/getLastVersion");

        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 二手车新版发布获取view地址
     */
    public static Observable<CarPublishViewResponse> requestView(Map<String, String> map) {
        RxRequest request = new RxRequest<>();
        // Writes action and source into the caller's map, replacing any values it already had, so
        // the map must be non-null.
        map.put("action", "carmodelrecong");
        map.put("source", "car");
        request.addParamMap(map);
        request.setMethod(0); // GET
        AbstractParser parser = new CarPublishViewParser();
        request.setParser(parser);
        request.setUrl("https://post.carapp.example/ajax");


        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 验证具体业务资质是否无效
     */
    public static Observable<CarIMBizStateResponse> checkBizState(String infoId) {
        // A null or empty infoId returns null instead of an Observable, so callers must check the
        // result before subscribing.
        if (TextUtils.isEmpty(infoId)) {
            return null;
        }
        RxRequest request = new RxRequest<>();
        request.setMethod(0); // GET
        // infoId is a path segment, not a parameter, and is appended as it is, so "42" ends the
        // path with "/bizstate/42".
        String url = "https://cheapi.carapp.example/info/detail/bizstate/" + infoId;
        AbstractParser parser = new CarIMBizStateParser();
        request.setParser(parser);
        request.setUrl(url);

        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * GET 请求
     *
     * @param urlParams url
     * @param parser    解析器
     * @param url       请求地址
     * @return 返回数据实体
     */
    public static Observable<CarFeedItemBean> httpGet(Map<String, String> urlParams, AbstractParser parser, String url) {
        // The caller's parser decides what is built, while the declared type is CarFeedItemBean.
        // The raw RxRequest lets any parser compile here.
        RxRequest request = new RxRequest<>();
        request.addParamMap(urlParams);
        request.setMethod(0); // GET
        request.setParser(parser);
        request.setUrl(url);
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 请求店铺卡片信息
     */
    public static Observable<CarBaseResponse> requestShopCard(HashMap<String, String> map) {
        RxRequest request = new RxRequest<>();
        // No parser is set for this or requestSourceCard; both send the caller's map by GET.
        request.addParamMap(map);
        request.setMethod(0); // GET
        request.setUrl("https://cheapi.carapp.example/im/card/bizcard");
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 请求信息卡片信息
     */
    public static Observable<CarBaseResponse> requestSourceCard(HashMap<String, String> map) {
        RxRequest request = new RxRequest<>();
        request.addParamMap(map);
        request.setMethod(0); // GET
        request.setUrl("https://cheapi.carapp.example/im/card/infocard");
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 基础请求
     */
    public static Observable<CarBaseType> requestBaseType(HashMap<String, Object> map, AbstractParser parser, int method, String url) {
        RxRequest request = new RxRequest<>();
        // The double cast through a raw Map compiles because generics are erased. No values are
        // converted, so non-String objects reach addParamMap as they are.
        request.addParamMap((Map<String, String>) (Map) map);
        // method is passed straight through; elsewhere in this class 0 means GET and 1 means POST.
        request.setMethod(method);
        // A null parser leaves the request's own parser setting untouched.
        if (parser != null) {
            request.setParser(parser);
        }
        request.setUrl(url);
        return RxDataManager.getHttpEngine().exec(request);
    }

}
