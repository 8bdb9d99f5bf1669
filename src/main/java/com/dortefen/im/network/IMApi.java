/*
 * Builds the chat module's HTTP requests, one static factory per endpoint, each returning an
 * RxJava 1 Observable typed by the parser it attaches. Most methods fill an RxRequest with a URL,
 * parameters, optional headers, a method code and a parser, then hand it to
 * RxDataManager.getHttpEngine().exec. Four methods (getIndexInfoObservable,
 * submitEvaluationObservable, seedEvaluateRequest and getIMSecondaryInfo) instead start from
 * Observable.just("") and chain three flatMap steps: build a JSON of user and info ids, encrypt it
 * with EasyEncrypt, and send the encrypted key and content as parameters. Several endpoints pick
 * their host by comparing IMEnv.SERVER_ENVIRONMENT with "off". The class keeps no fields; its
 * shared inputs are static values read from IMEnv, AppCommonInfo, LoginPreferenceUtils,
 * IMInitializer and IMClientManager.
 */
package com.dortefen.im.network;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.entity.Group;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.security.Md5Util;
import com.dortefen.im.model.BaseBean;
import com.dortefen.im.model.GetCarFirstPicBean;
import com.dortefen.im.model.GetTelBean;
import com.dortefen.im.model.IMInformUrlBean;
import com.dortefen.im.model.IMKeyboardListBean;
import com.dortefen.im.model.IMNetInvitationBean;
import com.dortefen.im.model.IMSendDeliveryBean;
import com.dortefen.im.model.IMVerifyMobileBean;
import com.dortefen.im.model.ServiceInfoBean;
import com.dortefen.im.model.ServiceMenuBean;
import com.dortefen.im.parser.BaseParser;
import com.dortefen.im.parser.GetCarFirstPicParser;
import com.dortefen.im.parser.GetTelParser;
import com.dortefen.im.parser.HouseIMRequestCommonParser;
import com.dortefen.im.parser.HouseIMTipMessageParser;
import com.dortefen.im.parser.IMInformUrlParser;
import com.dortefen.im.parser.IMKeyboardListParser;
import com.dortefen.im.parser.IMNetInvitationParser;
import com.dortefen.im.parser.IMSendDeliveryParser;
import com.dortefen.im.parser.IMVerifyMobileParser;
import com.dortefen.im.parser.ServiceInfoParser;
import com.dortefen.im.parser.ServiceMenuParser;
import com.dortefen.im.parser.TribeRequestCommonParser;
import com.dortefen.imsg.chat.bean.HouseIMRequestCommonBean;
import com.dortefen.imsg.chat.bean.HouseTipMessage;
import com.dortefen.imsg.chat.bean.TribeCommonInfoBean;
import com.dortefen.imsg.chat.top.IMGetTelBean;
import com.dortefen.imsg.chat.top.IMGetTelParser;
import com.dortefen.imsg.core.IMEnv;
import com.dortefen.imsg.core.IMInitializer;
import com.dortefen.imsg.encryption.EasyEncrypt;
import com.dortefen.imsg.im.IMClientManager;
import com.dortefen.imsg.msgprotocol.IMIndexInfoBean;
import com.dortefen.imsg.msgprotocol.IMIndexInfoParser;
import com.dortefen.imsg.msgprotocol.IMInfoBean;
import com.dortefen.imsg.msgprotocol.IMInfoParser;
import com.dortefen.imsg.msgprotocol.IMSecondaryInfoBean;
import com.dortefen.imsg.msgprotocol.IMSecondaryInfoParser;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.lib.transfer.CommonJumpCoreBean;
import com.dortefen.lib.transfer.JumpCoreParser;
import com.dortefen.rx.RxDataManager;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

/**
 * im、其他入口
 **/
public class IMApi {

    /**
     * Unlike the other factories, this one attaches no parser, and its observable is typed as
     * String rather than a bean. The "source" parameter is always "app", and the caller's version
     * string goes under "v".
     */
    public static Observable<String> sendCallLogUrl(String bbid, String infoid, String version) {
        RxRequest request = new RxRequest()
                .setUrl("https://zpbb.marketplace.example/bangbang/phoneclicklog")
                .addParam("bbid", bbid)
                .addParam("infoid", infoid)
                .addParam("source", "app")
                .addParam("v", version)
                .setMethod(0);

        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * Sends the mobile number under "m" with a fixed "from" value. It shares IMVerifyMobileParser
     * with verifyCodeValid, so both calls deliver IMVerifyMobileBean and a caller can handle the
     * two responses the same way.
     */
    public static Observable<IMVerifyMobileBean> getVerifyCode(String mobile){
        RxRequest request = new RxRequest()
                .setUrl("https://jianli.marketplace.example/ajax/getcaptcha")
                .addParam("m", mobile)
                .addParam("from", "2")
                .setParser(new IMVerifyMobileParser())
                .setMethod(0);

        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * Sends the same "m" key as getVerifyCode, plus the entered code and the caller's appOperate
     * and resumeId strings, all passed through unchanged.
     */
    public static Observable<IMVerifyMobileBean> verifyCodeValid(String mobile, String code,
                                                                 String appOperate, String resumeId){
        RxRequest request = new RxRequest()
                .setUrl("https://jianli.marketplace.example/ajax/checkcaptcha")
                .addParam("m", mobile)
                .addParam("code",code)
                .addParam("appOperate", appOperate)
                .addParam("resumeId", resumeId)
                .setParser(new IMVerifyMobileParser())
                .setMethod(0);

        return RxDataManager.getHttpEngine().exec(request);
    }


    /**
     * 获取招聘信息，拉取的邀请语
     */
    public static Observable<IMNetInvitationBean> loadRomteInvitation(String infoid) {
        // Takes only the info id. It shares IMNetInvitationParser with loadJobRemoteInvitation, so
        // both return IMNetInvitationBean even though their endpoints and parameter layouts
        // differ.
        RxRequest request = new RxRequest()
                .setUrl("https://api.marketplace.example/iminfo")
                .addParam("infoid", infoid)
                .setMethod(0)
                .setParser(new IMNetInvitationParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * Sends the info id together with fixed clientId, channel and source values; only infoId
     * varies between calls. The result is parsed by GetTelParser into GetTelBean.
     */
    public static Observable<GetTelBean> getDetailTel(String infoId) {
        RxRequest request = new RxRequest()
                .setUrl("https://link.marketplace.example/api/assign")
                .addParam("infoId", infoId)//	信息id
                .addParam("clientId", "2")
                .addParam("channel", "4")
                .addParam("source", "2")
                .addParam("uniquesign", "")
                .setMethod(0)
                .setParser(new GetTelParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * Returns IMGetTelBean through IMGetTelParser, not the GetTelBean of getDetailTel. A caller
     * therefore chooses between the two phone lookups by the bean type it needs, as well as by
     * endpoint.
     */
    public static Observable<IMGetTelBean> getTelOfDetail(String infoId) {
        RxRequest request = new RxRequest()
                .setUrl("https://phone.marketplace.example/axbind/getTel")
                .addParam("infoId", infoId)//	信息id
                .addParam("_source", "2")
                .addParam("platform", "3")
                .addParam("pagetype", "0")
                .setMethod(0)
                .setParser(new IMGetTelParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 获取招聘信息，拉取的邀请语
     */
    public static Observable<IMNetInvitationBean> loadJobRemoteInvitation(String infoid) {
        // Random.nextInt() spans the whole int range, so ran can be negative, and its string form
        // then starts with a minus sign.
        int ran = new Random().nextInt();

        // Plain string concatenation comes before hashing. For example, infoid "123" with ran -45
        // hashes the text "123-45". The same ran value is written below as "ran", so the hash and
        // the number travel as a matching pair.
        String code = Md5Util.MD532(infoid + ran);

        JSONObject jsonObject = new JSONObject();
        // Each put runs inside one try block, so a JSONException stops the remaining puts. The
        // error is logged and the request is still sent with whatever keys were already added.
        try {
            jsonObject.put("infoid", infoid);
            jsonObject.put("ran", String.valueOf(ran));
            jsonObject.put("code", code);
            jsonObject.put("platform", "android");
            // The version comes from the static AppCommonInfo.sVersionCodeStr, read at call time.
            // It is not a parameter of this method.
            jsonObject.put("version", AppCommonInfo.sVersionCodeStr);
        } catch (JSONException e) {
            IMLogs.log("IMApi",e);
        }

        // The whole JSON object is serialised into a single "params" query value. The fixed
        // userType, action and returnType values sit beside it as separate parameters.
        RxRequest request = new RxRequest()
                .setUrl("https://zpservice.marketplace.example/api")
                .addParam("userType","app")
                .addParam("action","imTag")
                .addParam("returnType","4")
                .addParam("params", jsonObject.toString())
                .setMethod(0)
                .setParser(new IMNetInvitationParser());
        return RxDataManager.getHttpEngine().exec(request);
    }


    /**
     * 在线简历 二次意向---投递简历
     */
    public static Observable<IMSendDeliveryBean> loadRomteIntro(String infoId) {
        // This and sendRomteIntro share the endpoint family, "pt", "deliverySource" and the
        // parser. This check call sends "fm" as "1" and no resume id, while the send call sends
        // "fm" as "0" plus "resumeId".
        RxRequest request = new RxRequest()
                .setUrl("https://jlwebapp.marketplace.example/resumedelivery/check")
                .addParam("infoId", infoId)
                .addParam("fm", "1")
                .addParam("pt", "0")
                .addParam("deliverySource", "33")
                .setMethod(0)
                .setParser(new IMSendDeliveryParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 发送简历
     */
    public static Observable<IMSendDeliveryBean> sendRomteIntro(String infoid,String resumeid) {
        // Adds resumeId on top of the check call's parameters. The result is again parsed by
        // IMSendDeliveryParser into IMSendDeliveryBean.
        RxRequest request = new RxRequest()
                .setUrl("https://jlwebapp.marketplace.example/resumedelivery/process")
                .addParam("infoId", infoid)
                .addParam("fm", "0")
                .addParam("pt", "0")
                .addParam("deliverySource", "33")
                .addParam("resumeId", resumeid)
                .setMethod(0)
                .setParser(new IMSendDeliveryParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    // im 需要的点评等数据

    public static Observable<IMIndexInfoBean> getIndexInfoObservable(final String parId,
                                                                     final String userid,
                                                                     final String infoid,
                                                                     final String cateId,
                                                                     final String rootCateId,
                                                                     final String scene,
                                                                     final String role,
                                                                     final String quickmsgcode,
                                                                     int paterSource){

        //写入第一个接口为了构造一个前面流的hook点，在没有数据的时候就返回一个空串没有关系
        return Observable.just("")
                //通过拼接数据返回一个string
                .flatMap(new Func1<Object, Observable<String>>() {

                    // Wraps each put separately, so one JSONException only drops that key and logs
                    // it, and the other keys are still written. With Android's org.json, a null
                    // value removes the key instead of storing it, so a null id is absent from the
                    // JSON.
                    private void put(JSONObject object, String key, Object value) {
                        try {
                            object.put(key, value);
                        } catch (JSONException e) {
                            LOGGER.e("im_wuba", "getIndexInfoObservable put failed:" + key);
                        }
                    }

                    @Override
                    public Observable<String> call(Object s) {
                        // Runs when the just("") emission arrives, so the JSON is built at
                        // subscription time, not when getIndexInfoObservable is called.
                        // Re-subscribing builds it again.
                        JSONObject jsonObject = new JSONObject();
                        put(jsonObject, "userid", parId);
                        put(jsonObject, "myuserid", userid);
                        put(jsonObject, "infoid", infoid);
                        // paterSource is converted to text, so 3 becomes "3". This puts "source"
                        // into the encrypted JSON as a string, not a number.
                        put(jsonObject, "source", paterSource+"");
                        return Observable.just(jsonObject.toString());
                    }
                })
                //加密逻辑
                .flatMap(new Func1<String, Observable<EasyEncrypt.EncryptItem>>() {
                    @Override
                    public Observable<EasyEncrypt.EncryptItem> call(String s) {
                        // EasyEncrypt.encode returns an item holding both an AES key and the
                        // encoded content; the next step reads both. In RxJava 1, an exception
                        // thrown inside a Func1 reaches the subscriber as onError.
                        return Observable.just(EasyEncrypt.encode(s));
                    }
                })
                //network
                .flatMap(new Func1<EasyEncrypt.EncryptItem, Observable<IMIndexInfoBean>>() {
                    @Override
                    public Observable<IMIndexInfoBean> call(EasyEncrypt.EncryptItem encryptItem) {
                        // The host is chosen at subscription time from IMEnv.SERVER_ENVIRONMENT.
                        // "off" selects the first host, and any other value, including null,
                        // selects the second, because the literal is on the left of equals.
                        String domain = "off".equals(IMEnv.SERVER_ENVIRONMENT) ? "https://app.marketplace.example" : "https://apptest.marketplace.example";
                        String url = domain + "/api/im/index/getinfo";
                        // Only userid, myuserid, infoid and source go through the encrypted "data"
                        // value, with "key" carrying the item's AES key. The category, scene, role
                        // and quick-message code travel as separate parameters outside the
                        // encrypted payload.
                        RxRequest request = new RxRequest<>()
                                .setUrl(url)
                                .addParam("key",encryptItem.getAESKey())
                                .addParam("data",encryptItem.getEncodeContent())
                                .addParam("rootcateid",rootCateId)
                                .addParam("cateid",cateId)
                                .addParam("scene",scene)
                                .addParam("myrole",role)
                                .addParam("quickmsgcode",quickmsgcode)
                                .setMethod(0)
                                .setParser(new IMIndexInfoParser());
                        return RxDataManager.getHttpEngine().exec(request);
                    }
                });

    }

    /**
     * Sends no parameters. Only the environment-selected host and the path vary, and IMInfoParser
     * produces IMInfoBean.
     */
    public static Observable<IMInfoBean> getInfoObservable(){
        String domain = "off".equals(IMEnv.SERVER_ENVIRONMENT) ? "https://app.marketplace.example" : "https://apptest.marketplace.example";
        String url = domain + "/api/im/info/getinfo";
        RxRequest request = new RxRequest<>()
                .setUrl(url)
                .setMethod(0)
                .setParser(new IMInfoParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * Uses the same three-step build, encrypt and send chain as getIndexInfoObservable, but the
     * encrypted JSON has no "source" key. All rating and comment fields are sent as separate
     * parameters instead.
     */
    public static Observable<BaseBean> submitEvaluationObservable(final String parId,
                                                     final String userid,
                                                     final String infoid,
                                                     final int starId,
                                                     final String tags,
                                                     final int postsStarId,
                                                     final String postsTagsId,
                                                     final String comments,
                                                     final String cateId,
                                                     final String rootCateId
                                                     ){

        //写入第一个接口为了构造一个前面流的hook点，在没有数据的时候就返回一个空串没有关系
        return Observable.just("")
                //通过拼接数据返回一个string
                .flatMap(new Func1<String, Observable<String>>() {

                    private void put(JSONObject object, String key, Object value) {
                        try {
                            object.put(key, value);
                        } catch (JSONException e) {
                            LOGGER.e("im_wuba", "getRespRateObservable put failed:" + key);
                        }
                    }

                    @Override
                    public Observable<String> call(String s) {
                        // Holds only userid, myuserid and infoid. The put helper drops any key
                        // whose put fails, and null values are left out as described in
                        // getIndexInfoObservable.
                        JSONObject jsonObject = new JSONObject();
                        put(jsonObject, "userid", parId);
                        put(jsonObject, "myuserid", userid);
                        put(jsonObject, "infoid", infoid);
                        return Observable.just(jsonObject.toString());
                    }
                })
                //加密逻辑
                .flatMap(new Func1<String, Observable<EasyEncrypt.EncryptItem>>() {
                    @Override
                    public Observable<EasyEncrypt.EncryptItem> call(String s) {
                        return Observable.just(EasyEncrypt.encode(s));
                    }
                })
                //network
                .flatMap(new Func1<EasyEncrypt.EncryptItem, Observable<BaseBean>>() {
                    @Override
                    public Observable<BaseBean> call(EasyEncrypt.EncryptItem encryptItem) {
                        String domain = "off".equals(IMEnv.SERVER_ENVIRONMENT) ? "https://app.marketplace.example" : "https://apptest.marketplace.example";
                        String url = domain + "/api/im/comment/subcomment";
                        RxRequest request = new RxRequest<>()
                                .setUrl(url)
                                .addParam("key",encryptItem.getAESKey())
                                .addParam("data",encryptItem.getEncodeContent())
                                .addParam("starId",String.valueOf(starId))
                                .addParam("tags",tags)
                                .addParam("comment",comments)
                                .addParam("rootcateid",rootCateId)
                                .addParam("cateid",cateId)
                                .addParam("inviStarId",String.valueOf(postsStarId))
                                .addParam("inviTags",postsTagsId)
                                .setMethod(1)
                                .setParser(new BaseParser());
                        return RxDataManager.getHttpEngine().exec(request);
                    }
                });

    }

    /**
     * Follows the same encrypted chain. Besides the encrypted ids, only rootcateid and cateid are
     * sent, and the response is parsed by BaseParser into BaseBean.
     */
    public static Observable<BaseBean> seedEvaluateRequest(final String userid, final String myuserid,
                                                            final String infoid, final String rootcateid,
                                                            final String cateid){

        //写入第一个接口为了构造一个前面流的hook点，在没有数据的时候就返回一个空串没有关系
        return Observable.just("")
                //通过拼接数据返回一个string
                .flatMap(new Func1<Object, Observable<String>>() {

                    private void put(JSONObject object, String key, Object value) {
                        try {
                            object.put(key, value);
                        } catch (JSONException e) {
                            LOGGER.e("im_wuba", "seedEvaluateRequest put failed:" + key);
                        }
                    }

                    @Override
                    public Observable<String> call(Object s) {
                        JSONObject jsonObject = new JSONObject();
                        put(jsonObject, "userid", userid);
                        put(jsonObject, "myuserid", myuserid);
                        put(jsonObject, "infoid", infoid);
                        return Observable.just(jsonObject.toString());
                    }
                })
                //加密逻辑
                .flatMap(new Func1<String, Observable<EasyEncrypt.EncryptItem>>() {
                    @Override
                    public Observable<EasyEncrypt.EncryptItem> call(String s) {
                        return Observable.just(EasyEncrypt.encode(s));
                    }
                })
                //network
                .flatMap(new Func1<EasyEncrypt.EncryptItem, Observable<BaseBean>>() {
                    @Override
                    public Observable<BaseBean> call(EasyEncrypt.EncryptItem encryptItem) {
                        String domain = "off".equals(IMEnv.SERVER_ENVIRONMENT) ? "https://app.marketplace.example" : "https://apptest.marketplace.example";
                        String url = domain + "/api/im/comment/autocomment";
                        // The endpoint path and the two category parameters are the only
                        // differences from the other chains' network steps. Key and data are
                        // filled from the same EncryptItem.
                        RxRequest request = new RxRequest<>()
                                .setUrl(url)
                                .addParam("key",encryptItem.getAESKey())
                                .addParam("data",encryptItem.getEncodeContent())
                                .addParam("rootcateid",rootcateid)
                                .addParam("cateid",cateid)
                                .setMethod(0)
                                .setParser(new BaseParser());
                        return RxDataManager.getHttpEngine().exec(request);
                    }
                });

    }

    /**
     * All four arguments pass through as strings, including size. The host is resolved at call
     * time, not inside a deferred step.
     */
    public static Observable<IMKeyboardListBean> getIMKeyboardListBean(String keywords, String rootcateid,
                                                                       String cateid, String size){
        String domain = "off".equals(IMEnv.SERVER_ENVIRONMENT) ? "https://app.marketplace.example" : "https://apptest.marketplace.example";
        String url = domain + "/api/im/topmsg/search";
        RxRequest request = new RxRequest<>()
                .setUrl(url)
                .addParam("keywords",keywords)
                .addParam("rootcateid",rootcateid)
                .addParam("cateid",cateid)
                .addParam("size",size)
                .setMethod(0)
                .setParser(new IMKeyboardListParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * The caller's version string is sent under the parameter name "key". The debug log runs
     * immediately when the method is called, before anything subscribes.
     */
    public static Observable<CommonJumpCoreBean> getIMJumpCoreJson(String version){
        String domain = "off".equals(IMEnv.SERVER_ENVIRONMENT) ? "https://app.marketplace.example" : "https://apptest.marketplace.example";
        String url = domain + "/api/im/init/getconfig";
        LOGGER.d("JumpCoreParser-requestjdoe", "网络请求数据:" + url + ",version:" + version);
        RxRequest request = new RxRequest<>()
                .setUrl(url)
                .addParam("key",version)
                .setMethod(0)
                .setParser(new JumpCoreParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * Its JSON and outer parameters match getIndexInfoObservable exactly. Only the path and
     * IMSecondaryInfoParser differ, so a change to one payload usually needs the same change in
     * the other.
     */
    public static Observable<IMSecondaryInfoBean> getIMSecondaryInfo(final String parId,
                                                                     final String userid,
                                                                     final String infoid,
                                                                     final String cateId,
                                                                     final String rootCateId,
                                                                     final String scene,
                                                                     final String role,
                                                                     final String quickmsgcode,
                                                                     int paterSource){

        //写入第一个接口为了构造一个前面流的hook点，在没有数据的时候就返回一个空串没有关系
        LOGGER.d("IMApi-getIMSecondaryInfo:", "paterSource" + paterSource );
        // The debug log above runs at call time. Building the JSON, encrypting it and choosing the
        // host below all wait until subscription.
        return Observable.just("")
                //通过拼接数据返回一个string
                .flatMap(new Func1<Object, Observable<String>>() {

                    private void put(JSONObject object, String key, Object value) {
                        try {
                            object.put(key, value);
                        } catch (JSONException e) {
                            LOGGER.e("im_wuba", "getIndexInfoObservable put failed:" + key);
                        }
                    }

                    @Override
                    public Observable<String> call(Object s) {
                        JSONObject jsonObject = new JSONObject();
                        put(jsonObject, "userid", parId);
                        put(jsonObject, "myuserid", userid);
                        put(jsonObject, "infoid", infoid);
                        // As in getIndexInfoObservable, paterSource is written as its string form,
                        // for example 0 becomes "0".
                        put(jsonObject, "source", paterSource+"");
                        return Observable.just(jsonObject.toString());
                    }
                })
                //加密逻辑
                .flatMap(new Func1<String, Observable<EasyEncrypt.EncryptItem>>() {
                    @Override
                    public Observable<EasyEncrypt.EncryptItem> call(String s) {
                        return Observable.just(EasyEncrypt.encode(s));
                    }
                })
                //network
                .flatMap(new Func1<EasyEncrypt.EncryptItem, Observable<IMSecondaryInfoBean>>() {
                    @Override
                    public Observable<IMSecondaryInfoBean> call(EasyEncrypt.EncryptItem encryptItem) {
                        // Resolved per subscription, so a change to IMEnv.SERVER_ENVIRONMENT
                        // between calling and subscribing affects which host is used.
                        String domain = "off".equals(IMEnv.SERVER_ENVIRONMENT) ? "https://app.marketplace.example" : "https://apptest.marketplace.example";
                        String url = domain + "/api/im/sendreply/getbuttons";
                        RxRequest request = new RxRequest<>()
                                .setUrl(url)
                                .addParam("key",encryptItem.getAESKey())
                                .addParam("data",encryptItem.getEncodeContent())
                                .addParam("rootcateid",rootCateId)
                                .addParam("cateid",cateId)
                                .addParam("scene",scene)
                                .addParam("myrole",role)
                                .addParam("quickmsgcode",quickmsgcode)
                                .setMethod(0)
                                .setParser(new IMSecondaryInfoParser());
                        return RxDataManager.getHttpEngine().exec(request);
                    }
                });

    }

    //获取车辆信息的第一张信息
    public static Observable<GetCarFirstPicBean> getCarFirstPic(String infoId) {
        // Sends only the info id and parses the response into GetCarFirstPicBean.
        RxRequest request = new RxRequest()
                .setUrl("https://cheapi.marketplace.example/api/getPicById")
                .addParam("infoId", infoId)//信息id
                .setMethod(0)
                .setParser(new GetCarFirstPicParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 发送求租，录入合同。
     */
    public static Observable<HouseIMRequestCommonBean> requestToSendCard(Map<String, String> params) {
        // When the environment is not "off", the other host uses a different scheme and an
        // explicit port, so both branches must be kept in step when the path changes.
        String url = "off".equals(IMEnv.SERVER_ENVIRONMENT)
                ? "https://rentercenter.marketplace.example"
                : "http://rentercenter.marketplace.example:8001";
        url = url + "/im/api_owner_card";
        // The caller's map supplies every query parameter. The Cookie header wraps the value from
        // LoginPreferenceUtils.getPPU() in double quotes, so a value abc becomes PPU="abc". No
        // method code is set, so RxRequest's default applies.
        RxRequest request = new RxRequest()
                .setUrl(url)
                .addParamMap(params)
                .addHeader("Cookie", "PPU=\"" + LoginPreferenceUtils.getPPU() + "\"")
                .setParser(new HouseIMRequestCommonParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    //获取圈子初始化信息
    public static Observable<TribeCommonInfoBean> requestTribeCommonInfo(String uid) {
        // The host is chosen by the same "off" test as the other endpoints. The target uid goes
        // under "targetuid", and the request carries the same quoted PPU Cookie header as
        // requestToSendCard.
        String domain = "off".equals(IMEnv.SERVER_ENVIRONMENT) ? "https://app.marketplace.example" : "https://apptest.marketplace.example";
        RxRequest request = new RxRequest()
                .setUrl(domain + "/api/community/im/getinfo")
                .addParam("targetuid",uid)
                .addHeader("Cookie", "PPU=\"" + LoginPreferenceUtils.getPPU() + "\"")
                .setParser(new TribeRequestCommonParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 请求房产IM消息窗口顶部提示语
     */
    public static Observable<HouseTipMessage> requestHouseIMTipMessage(){
        // Sends no parameters and sets no method code, so the response depends only on the
        // endpoint and the engine's defaults.
        RxRequest request = new RxRequest()
                .setUrl("https://socialhouse.marketplace.example/api/partner/user/api_im_improve_action")
                .setParser(new HouseIMTipMessageParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 获取聊天举报地址
     * @param infoId    infoId
     * @param targetUid targetUid
     * @return          IMInformUrlBean
     */
    public static Observable<IMInformUrlBean> requestInformUrl(String userId, String rootCateId, String secondCateId, @Nullable String infoId, @Nullable String targetUid) {
        String domain = "off".equals(IMEnv.SERVER_ENVIRONMENT) ? "https://app.marketplace.example" : "https://apptest.marketplace.example";
        // The appId and source are read from the IMInitializer and IMClientManager singletons at
        // call time, so both must be initialised before this runs. The templateId is fixed.
        RxRequest request = new RxRequest()
                .setUrl(domain + "/api/im/vote/getUrl")
                .setMethod(1)
                .addParam("appId", IMInitializer.getInstance().getAppId())
                .addParam("source", IMClientManager.getInstance().getWubaClient().getUserSource())
                .addParam("templateId", "2020032011292945916")
                .addParam("userId", userId)
                .addParam("rootCateId", rootCateId)
                .addParam("secondCateId", secondCateId);
        // TextUtils.isEmpty is true for both null and "", so a missing info id leaves the "infoId"
        // key out entirely rather than sending it empty.
        if(!TextUtils.isEmpty(infoId)) {
            request.addParam("infoId", infoId);
        }
        // The target uid is sent under the name "businessInfo", and only when it is non-empty.
        if(!TextUtils.isEmpty(targetUid)) {
            request.addParam("businessInfo", targetUid);
        }
        // The parser is attached after the optional parameters. All builder calls finish before
        // exec, so their order does not change the request.
        request.setParser(new IMInformUrlParser());
        return RxDataManager.getHttpEngine().exec(request);
    }


    public static Observable<IMNetInvitationBean> loadHuangyeRemoteInvitation(String infoid) {
        return  null;
    }

    /**
     * The uid is sent under the upper-case key "UID". The response is parsed by ServiceMenuParser
     * into a Group of ServiceMenuBean.
     */
    public static Observable<Group<ServiceMenuBean>> requestServiceMenus(String uid) {
        RxRequest request = new RxRequest()
                .setUrl("https://messcenter.marketplace.example/app/menueinfo")
                .setMethod(0)
                .addParam("UID", uid)
                .setParser(new ServiceMenuParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 是否风控拦截
     */
    public static Observable<BaseBean> requestIsSpamData(int type, String customerId, String businessId) {
        // The int type is sent as text, so 2 becomes "2". The customer and business ids pass
        // through unchanged, and BaseParser yields BaseBean.
        RxRequest request = new RxRequest()
                .setUrl("https://app.marketplace.example/api/im/riskmanage/viewinterview")
                .setMethod(0)
                .addParam("type", String.valueOf(type))
                .addParam("customerId", customerId)
                .addParam("businessId", businessId)
                .setParser(new BaseParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 请求服务号的资料
     */
    public static Observable<ServiceInfoBean> requestServiceInfo(String serviceId) {
        // Shares ServiceInfoParser with requestFollowService, so both the profile request and the
        // follow request return ServiceInfoBean.
        RxRequest request = new RxRequest()
                .setUrl("https://messcenter.marketplace.example/app/service/message")
                .setMethod(0)
                .addParam("serviceId", serviceId)
                .setParser(new ServiceInfoParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 请求关注服务号
     *
     * @param serviceId 服务号ID
     * @param follow    关注或取消关注
     */
    public static Observable<ServiceInfoBean> requestFollowService(String serviceId, boolean follow) {
        // The boolean is sent as "type": true sends "1" and false sends "0". This call uses method
        // code 1, where requestServiceInfo uses 0.
        RxRequest request = new RxRequest()
                .setUrl("https://messcenter.marketplace.example/app/service/follow")
                .setMethod(1)
                .addParam("serviceId", serviceId)
                .addParam("type", follow ? "1" : "0")
                .setParser(new ServiceInfoParser());
        return RxDataManager.getHttpEngine().exec(request);
    }


}
