/*
 * Wraps the app's server calls in two styles, and the only instance state is the stored context.
 * Methods that return an Observable build an RxRequest from a URL, an optional POST, parameters
 * and a parser, then hand it to the engine from RxDataManager. They use execV2 for the
 * io.reactivex type and exec for the other. The remaining methods build a JsonRequest from a URL,
 * a parameter map and a parser, and pass it to the private request helper, which returns the
 * parsed bean or throws. Most parsers read fields with the opt getters of org.json, so a missing
 * field becomes an empty string, false or zero, and only text that is not a JSON object fails.
 */
package com.dortefen;

import android.text.TextUtils;

import com.dortefen.model.CacheGroup;
import com.dortefen.model.HistoryCollectBean;
import com.dortefen.parsers.HistoryCollectParser;

import android.content.Context;

import com.dortefen.commoncode.network.VolleyError;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.toolbox.JsonRequest;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.entity.Group;
import com.dortefen.commons.network.NetWorkFactory;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.commons.sysextention.exception.CommException;
import com.dortefen.commons.sysextention.exception.CommParseException;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.database.client.model.CityCoordinateBean;
import com.dortefen.database.client.model.MapBean;
import com.dortefen.database.client.model.ADBean;
import com.dortefen.database.client.model.Ad;
import com.dortefen.frame.parse.beans.ShopPointBean;
import com.dortefen.model.ApkUpdateBean;
import com.dortefen.model.ChannelStatisticsBean;
import com.dortefen.model.CheckUpdateBean;
import com.dortefen.model.CoordinateListBean;
import com.dortefen.model.DefaultBean;
import com.dortefen.model.MessageListBean;
import com.dortefen.activity.searcher.SearchTipBean;
import com.dortefen.search.data.parser.MainSearchSuggestParser;
import com.dortefen.search.data.parser.SearchDiscoveryParser;
import com.dortefen.parsers.NewSearchResultParser;
import com.dortefen.model.NewSearchResultBean;
import com.dortefen.model.SearchHotBean;
import com.dortefen.model.ZhimaAuthorizeNumBean;
import com.dortefen.model.FavSaveBean;
import com.dortefen.model.HomeNewsBean;
import com.dortefen.model.MagicCommandBean;
import com.dortefen.model.NewHomeBean;
import com.dortefen.model.RecentTownsBean;
import com.dortefen.town.databean.TownNormalItem;
import com.dortefen.rx.RxDataManager;
import com.dortefen.model.PersonalizedRecommendBean;
import com.dortefen.model.RewardBean;
import com.dortefen.model.TaskListBean;
import com.dortefen.imsg.msgcenter.bean.MessageBean;
import com.dortefen.msgcenter.bean.MessageReceiveBean;
import com.dortefen.msgcenter.bean.MsgCenterSceneBean;
import com.dortefen.msgcenter.parser.ServicesDataParser;
import com.dortefen.msgcenter.bean.MessageStickTopBean;
import com.dortefen.parsers.CheckUpdateParser;
import com.dortefen.parsers.RewardParser;
import com.dortefen.parsers.RespParser;
import com.dortefen.commons.entity.Resp;
import com.dortefen.parsers.GroupParser;
import com.dortefen.model.MarkerBean;
import com.dortefen.frame.parse.beans.FilterBean;
import com.dortefen.network.TradeRequest;
import com.dortefen.parsers.HomeNewsParser;
import com.dortefen.parsers.PersonalizedRecommendParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * The app's server API, made once at start (AppHelper, WubaInitializer) with the application
 * context that its calls use.
 */
public class AppApi {
    /**
     * Set once in the constructor and handed out by getContext.
     */
    private final Context mContext;

    public AppApi(Context context) {
        // Prefers the application context, so this long-lived object holds no activity; if
        // getApplicationContext returns null, the given context is kept as it is.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Switches the receiving of one kind of message-center message ("1" receive, "0" not).
     */
    public Observable<MessageReceiveBean> setMessageReceiveAble(String type, String receiveFlag) {
        // Sent as a POST with the type and flag under type and receiveflag; the answer's status
        // and msg are copied as strings.
        RxRequest<MessageReceiveBean> request = new RxRequest<MessageReceiveBean>()
                .setUrl("https://messcenter.marketplace.example/app/setting/receive")
                .setMethod(RxRequest.POST)
                .addParam("type", type)
                .addParam("receiveflag", receiveFlag)
                .setParser(new AbstractParser<MessageReceiveBean>() {
                    @Override
                    public MessageReceiveBean parse(String content) throws JSONException {
                        // new JSONObject throws JSONException when the body is not a JSON object,
                        // so only a malformed answer fails this parse; a missing key just gives an
                        // empty string.
                        JSONObject json = new JSONObject(content);
                        MessageReceiveBean bean = new MessageReceiveBean();
                        bean.status = json.optString("status");
                        bean.msg = json.optString("msg");
                        return bean;
                    }
                });
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * Switches one kind of message-center message on top of the list ("1" on top, "0" not).
     */
    public Observable<MessageStickTopBean> setMessageStickTopAble(String type, String stickTopFlag) {
        // Same shape as setMessageReceiveAble, but the flag travels as sticktopflag and the answer
        // fills a MessageStickTopBean.
        RxRequest<MessageStickTopBean> request = new RxRequest<MessageStickTopBean>()
                .setUrl("https://messcenter.marketplace.example/app/setting/sticktop")
                .setMethod(RxRequest.POST)
                .addParam("type", type)
                .addParam("sticktopflag", stickTopFlag)
                .setParser(new AbstractParser<MessageStickTopBean>() {
                    @Override
                    public MessageStickTopBean parse(String content) throws JSONException {
                        JSONObject json = new JSONObject(content);
                        MessageStickTopBean bean = new MessageStickTopBean();
                        bean.status = json.optString("status");
                        bean.msg = json.optString("msg");
                        return bean;
                    }
                });
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * The service accounts of the message center, as one group of the merged list.
     */
    public static Observable<MessageBean> requestMessageCenterServicesData() {
        // Static and stateless: no method or parameters are set, and the whole answer goes to
        // ServicesDataParser.
        RxRequest<MessageBean> request = new RxRequest<MessageBean>()
                .setUrl("https://messcenter.marketplace.example/app/service/list")
                .setParser(new ServicesDataParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * The scene names of the message center: {"code":"580200","data":{"scene key":"text"}}.
     */
    public static Observable<MsgCenterSceneBean> loadSceneMessageCenterData(Context context) {
        RxRequest<MsgCenterSceneBean> request = new RxRequest<MsgCenterSceneBean>()
                .setUrl("https://messcenter.marketplace.example/app/scene")
                .setParser(new AbstractParser<MsgCenterSceneBean>() {
                    @Override
                    public MsgCenterSceneBean parse(String content) throws JSONException {
                        JSONObject json = new JSONObject(content);
                        MsgCenterSceneBean bean = new MsgCenterSceneBean();
                        bean.code = json.optString("code");
                        // The map is created before data is looked at, so a missing or non-object
                        // data field yields an empty map, never null; each value is stored as a
                        // string, e.g. {"a":1} gives a -> "1".
                        bean.sceneMap = new HashMap<String, String>();
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            Iterator<String> keys = data.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                bean.sceneMap.put(key, data.optString(key));
                            }
                        }
                        return bean;
                    }
                });
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * Returns the application context chosen in the constructor, or the given context when that
     * was null.
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Saves which pushes the user receives: system messages and hot recommendations ("1" on,
     * "0" off). Info code "000000" means saved.
     */
    public DefaultBean sendSettingPushState(boolean systemMessageOn, boolean hotRecommendOn) throws CommException, CommParseException, IOException, VolleyError {
        // Booleans become "1" or "0" strings; e.g. systemMessageOn true with hotRecommendOn false
        // sends systemmsg=1 and hotrecommend=0.
        Map<String, String> params = new HashMap<>();
        params.put("systemmsg", systemMessageOn ? "1" : "0");
        params.put("hotrecommend", hotRecommendOn ? "1" : "0");
        // The answer is read by DefaultBeanParser, so an infocode missing from the answer comes
        // back as an empty string rather than "000000".
        return request(new JsonRequest<>(UrlUtils.newUrl(WubaSettingCommon.HTTP_API_DOMAIN, "api/push/setting"), params, new DefaultBeanParser()));
    }

    /**
     * Saves how pushes are announced: with sound, with vibration ("1" on, "0" off). Info code
     * "000000" means saved.
     */
    public DefaultBean sendPushTipStyle(boolean soundOn, boolean vibrateOn) throws CommException, CommParseException, IOException, VolleyError {
        // Same encoding as sendSettingPushState: soundOn false with vibrateOn true sends sound=0
        // and vibrate=1.
        Map<String, String> params = new HashMap<>();
        params.put("sound", soundOn ? "1" : "0");
        params.put("vibrate", vibrateOn ? "1" : "0");
        return request(new JsonRequest<>(UrlUtils.newUrl(WubaSettingCommon.HTTP_API_DOMAIN, "api/push/tipstyle"), params, new DefaultBeanParser()));
    }

    /**
     * The user's newest favourites for the history page.
     */
    public CacheGroup<HistoryCollectBean> getCollectInfo() throws CommException, CommParseException, IOException, VolleyError {
        // Sends an empty parameter map and leaves all reading of the answer to
        // HistoryCollectParser.
        return request(new JsonRequest<>(UrlUtils.newUrl(WubaSettingCommon.HTTP_API_DOMAIN, "api/collect/history"),
                new HashMap<String, String>(), new HistoryCollectParser()));
    }

    /**
     * The user's shop points and daily sign-in state: {"ret", "score", "status", "next",
     * "timestamp", "signTextUrlJson"}.
     */
    public ShopPointBean getShopPopint() throws CommException, CommParseException, IOException, VolleyError {
        return request(new JsonRequest<>(UrlUtils.newUrl(WubaSettingCommon.HTTP_API_DOMAIN, "api/shop/point"),
                new HashMap<String, String>(), new AbstractParser<ShopPointBean>() {
                    @Override
                    public ShopPointBean parse(String content) throws JSONException {
                        JSONObject json = new JSONObject(content);
                        ShopPointBean bean = new ShopPointBean();
                        // optBoolean gives false when ret is missing, and the string fields fall
                        // back to empty strings.
                        bean.setRet(json.optBoolean("ret"));
                        bean.setScore(json.optString("score"));
                        bean.setStatus(json.optString("status"));
                        bean.setNext(json.optString("next"));
                        bean.setTimestamp(json.optString("timestamp"));
                        // signTextUrlJson is set only when the key exists, so an answer without it
                        // leaves the bean's own default instead of an empty string.
                        if (json.has("signTextUrlJson")) {
                            bean.setSignTextUrlJson(json.optString("signTextUrlJson"));
                        }
                        return bean;
                    }
                }));
    }

    /**
     * The detail of a clipboard command at its address: who shared it, titles, jump action,
     * whether it expired.
     */
    /**
     * 芝麻认证次数：HTTP_API_DOMAIN 的 api/zhima/authnum，应答 {status(0 可认证), msg, isBeyond, word}
     */
    public static Observable<ZhimaAuthorizeNumBean> rxRequestZhimaAuthorizeNum() {
        RxRequest<ZhimaAuthorizeNumBean> request = new RxRequest<ZhimaAuthorizeNumBean>()
                .setUrl(UrlUtils.newUrl(WubaSettingCommon.HTTP_API_DOMAIN, "api/zhima/authnum"))
                .setParser(new AbstractParser<ZhimaAuthorizeNumBean>() {
                    @Override
                    public ZhimaAuthorizeNumBean parse(String content) throws JSONException {
                        JSONObject json = new JSONObject(content);
                        ZhimaAuthorizeNumBean bean = new ZhimaAuthorizeNumBean();
                        // A missing status reads as -1 rather than 0, so an answer without it
                        // cannot be taken for the 0 that means the user may authenticate.
                        bean.status = json.optInt("status", -1);
                        bean.msg = json.optString("msg");
                        bean.isBeyond = json.optBoolean("isBeyond");
                        bean.word = json.optString("word");
                        return bean;
                    }
                });
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 搜索页的发现（热词、附近、卡片）：SEARCH_DOMAIN 的 commondiscovery/{城市}/{类别}，
     * 带换一批的序号 reqIndex 和最近的搜索词 history（";" 分隔）
     */
    public static Observable<SearchHotBean> rxGetSearchDiscoveryRequest(String cateId, String cityId, int reqIndex, String history) {
        // cityId comes before cateId in the path, e.g. cityId "1" and cateId "9" give
        // commondiscovery/1/9; a null history is sent as an empty string rather than null.
        RxRequest<SearchHotBean> request = new RxRequest<SearchHotBean>()
                .setUrl(UrlUtils.newUrl(WubaSetting.SEARCH_DOMAIN, "commondiscovery/" + cityId + "/" + cateId))
                .addParam("reqIndex", String.valueOf(reqIndex))
                .addParam("history", history == null ? "" : history)
                .setParser(new SearchDiscoveryParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 搜索一个词（SEARCH_DOMAIN 的 searchresult）：城市目录、词，非空时带列表名、类别，日志参数去掉
     * 跟踪用的 PGTID/CLICKID/PCLICKID/GTID/utm_source/spm 后作为 JSON 的 logParams；
     * cateNewPage 为真时要求新的类别选择页
     */
    public static Observable<NewSearchResultBean> requestSearchAction(boolean cateNewPage, String localName, String key,
                                                                      String listName, String cateids,
                                                                      HashMap<String, Object> logParams) {
        // localName and key are always put, even when null or empty, while listName and cateids
        // are added only when non-empty.
        HashMap<String, String> params = new HashMap<>();
        params.put("localName", localName);
        params.put("key", key);
        if (!TextUtils.isEmpty(listName)) {
            params.put("listName", listName);
        }
        if (!TextUtils.isEmpty(cateids)) {
            params.put("cateids", cateids);
        }
        // A null logParams sends no logParams parameter at all, while an empty map still sends
        // "{}".
        if (logParams != null) {
            JSONObject log = new JSONObject();
            for (Map.Entry<String, Object> entry : logParams.entrySet()) {
                String name = entry.getKey();
                // The six tracking keys are dropped by exact, case-sensitive name; e.g.
                // {PGTID:"p", from:"home"} leaves {"from":"home"}.
                if ("PGTID".equals(name) || "CLICKID".equals(name) || "PCLICKID".equals(name)
                        || "GTID".equals(name) || "utm_source".equals(name) || "spm".equals(name)) {
                    continue;
                }
                // A value the JSON object refuses, such as a non-finite number, drops only that
                // entry; the rest of the log is still sent.
                try {
                    log.put(name, entry.getValue());
                } catch (JSONException e) {
                    // a key that JSON cannot take is left out
                }
            }
            params.put("logParams", log.toString());
        }
        // cateNewPage is only ever sent as "1"; false leaves the parameter out instead of sending
        // "0".
        if (cateNewPage) {
            params.put("cateNewPage", "1");
        }
        // The finished map is handed to the other class's requestSearchAction, and its Observable
        // is returned unchanged.
        return WubaBasicBusinessApi.requestSearchAction(params);
    }

    /**
     * Requests the caller's URL as given, with no parameters, and reads nickName, title, subTitle,
     * action, wuxianData and expire from the answer.
     */
    public static Observable<MagicCommandBean> getMagicCommandDetail(String url) {
        RxRequest<MagicCommandBean> request = new RxRequest<MagicCommandBean>()
                .setUrl(url)
                .setParser(new AbstractParser<MagicCommandBean>() {
                    @Override
                    public MagicCommandBean parse(String content) throws JSONException {
                        JSONObject json = new JSONObject(content);
                        MagicCommandBean bean = new MagicCommandBean();
                        bean.setNickName(json.optString("nickName"));
                        bean.setTitle(json.optString("title"));
                        bean.setSubTitle(json.optString("subTitle"));
                        bean.setAction(json.optString("action"));
                        bean.setWuxianData(json.optString("wuxianData"));
                        // A missing expire reads as false, so the bean then reports the command as
                        // not expired.
                        bean.setExpire(json.optBoolean("expire"));
                        return bean;
                    }
                });
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * Reports the app's install channel once, on the first start: {"isSuccess": true|false, "msg"}.
     */
    public static Observable<ChannelStatisticsBean> channelStatisticsUp() {
        // The channel is read from AppCommonInfo.sChannelId when the request is built, so the
        // value present at call time is what gets sent.
        RxRequest<ChannelStatisticsBean> request = new RxRequest<ChannelStatisticsBean>()
                .setUrl(UrlUtils.newUrl(WubaSettingCommon.HTTP_API_DOMAIN, "api/channel/statistics"))
                .setMethod(RxRequest.POST)
                .addParam("channel", AppCommonInfo.sChannelId)
                .setParser(new AbstractParser<ChannelStatisticsBean>() {
                    @Override
                    public ChannelStatisticsBean parse(String content) throws JSONException {
                        JSONObject json = new JSONObject(content);
                        ChannelStatisticsBean bean = new ChannelStatisticsBean();
                        // isSuccess falls back to false when missing, so an answer without it
                        // counts as a failed report.
                        bean.isSuccess = json.optBoolean("isSuccess");
                        bean.msg = json.optString("msg");
                        return bean;
                    }
                });
        return RxDataManager.getHttpEngine().exec(request);
    }

    /** Reads a plain answer: {"infocode": "...", "infotext": "..."}. */
    private static class DefaultBeanParser extends AbstractParser<DefaultBean> {
        /**
         * Shared by sendSettingPushState and sendPushTipStyle; both codes stay strings, and a
         * missing key gives an empty string that matches no success code.
         */
        @Override
        public DefaultBean parse(String content) throws JSONException {
            JSONObject json = new JSONObject(content);
            DefaultBean bean = new DefaultBean();
            bean.setInfocode(json.optString("infocode"));
            bean.setInfotext(json.optString("infotext"));
            return bean;
        }
    }

    /**
     * The personalised recommendation switch of the user: open true turns it on, false off, null
     * only asks for the current state. The answer's recStatus "0" means on.
     */
    public static Observable<PersonalizedRecommendBean> rxRequestRecommendSwitch(Boolean open) {
        RxRequest<PersonalizedRecommendBean> request = new RxRequest<PersonalizedRecommendBean>()
                .setUrl(UrlUtils.newUrl(WubaSettingCommon.HTTP_API_DOMAIN, "api/user/recommendswitch"))
                .setParser(new PersonalizedRecommendParser());
        // With null, the request gets no method or parameter and only reads the state. Any other
        // value makes it a POST whose recStatus is inverted: open true sends "0" and open false
        // sends "1".
        if (open != null) {
            request.setMethod(RxRequest.POST).addParam("recStatus", open ? "0" : "1");
        }
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * The home reward pop-up of today; see HomeRewardController for the infocode values.
     */
    public static Observable<RewardBean> rxGetRewardInfo() {
        // No parameters are set; RewardParser reads the answer.
        RxRequest<RewardBean> request = new RxRequest<RewardBean>()
                .setUrl(UrlUtils.newUrl(WubaSettingCommon.HTTP_API_DOMAIN, "api/home/reward"))
                .setParser(new RewardParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * The task-center tasks of the user: {"list":[{"id","name","score","status","url"}]}.
     */
    public static Observable<TaskListBean> rxGetTaskList() {
        RxRequest<TaskListBean> request = new RxRequest<TaskListBean>()
                .setUrl(UrlUtils.newUrl(WubaSettingCommon.TASK_DOMAIN, "tasklist"))
                .setParser(new AbstractParser<TaskListBean>() {
                    @Override
                    public TaskListBean parse(String content) throws JSONException {
                        // optJSONArray gives null when list is missing, and the loop condition
                        // checks for that, so such an answer yields an empty task list rather than
                        // an error.
                        JSONArray array = new JSONObject(content).optJSONArray("list");
                        ArrayList<TaskListBean.TaskBean> tasks = new ArrayList<>();
                        for (int i = 0; array != null && i < array.length(); i++) {
                            // getJSONObject throws when an element is not an object, which fails
                            // the whole parse; the other list parsers here use optJSONObject and
                            // skip such elements.
                            JSONObject item = array.getJSONObject(i);
                            TaskListBean.TaskBean task = new TaskListBean.TaskBean();
                            // optInt gives 0 when a field is missing and converts a numeric
                            // string, so "5" becomes 5.
                            task.setId(item.optInt("id"));
                            task.setName(item.optString("name"));
                            task.setScore(item.optInt("score"));
                            task.setStatus(item.optInt("status"));
                            task.setUrl(item.optString("url"));
                            tasks.add(task);
                        }
                        TaskListBean bean = new TaskListBean();
                        bean.setList(tasks);
                        return bean;
                    }
                });
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 发布页类目：{"version", "actions":[...], "tribe", "ugc"}（PublishParser 读取）；本地版本已是最新时
     * 服务端不再给 actions，homeJson 为空。
     */
    public NewHomeBean getPublishData(String cityDir, String version, String appVersion) throws CommException, CommParseException, IOException, VolleyError {
        // The two publish methods differ only in the path they pass to requestPublishData.
        return requestPublishData("api/publish/catelist", cityDir, version, appVersion);
    }

    /** 赶集包的发布页类目，格式同 getPublishData。 */
    public NewHomeBean getGanjiPublishData(String cityDir, String version, String appVersion) throws CommException, CommParseException, IOException, VolleyError {
        return requestPublishData("api/publish/ganji/catelist", cityDir, version, appVersion);
    }

    /**
     * Sends the city directory, local catalogue version and app version as dirname, version and
     * appversion, on a URL built through url(), which uses MOBILE_API_HOME.
     */
    private NewHomeBean requestPublishData(String path, String cityDir, String version, String appVersion) throws CommException, CommParseException, IOException, VolleyError {
        Map<String, String> params = new HashMap<>();
        params.put("dirname", cityDir);
        params.put("version", version);
        params.put("appversion", appVersion);
        return request(new JsonRequest<>(url(path), params, new AbstractParser<NewHomeBean>() {
            @Override
            public NewHomeBean parse(String content) throws JSONException {
                NewHomeBean bean = new NewHomeBean();
                // The whole raw answer is kept as homeJson only when its top level has actions;
                // e.g. {"version":"3"} gives "", while {"actions":[]} keeps the full text,
                // including version, tribe and ugc.
                bean.setHomeJson(new JSONObject(content).has("actions") ? content : "");
                return bean;
            }
        }));
    }

    /**
     * 意见反馈：{content, contact} 提交到 api/user/leaveword/，应答 {"infocode", "infotext"}（"0" 为成功）。
     */
    public Resp sendFeedback(String content, String contact) throws CommException, CommParseException, IOException, VolleyError {
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("contact", contact);
        // Unlike most synchronous calls here, this one passes RxRequest.POST to JsonRequest, so
        // content and contact go out in a POST; RespParser reads the answer.
        return request(new JsonRequest<>(RxRequest.POST, UrlUtils.newUrl(WubaSettingCommon.HTTP_API_DOMAIN, "api/user/leaveword/"),
                params, new RespParser()));
    }

    /**
     * 收藏一条信息：{infoid} 提交到 HOST 的 api/favorite/add，应答 {"state":"true"|"false","msg"}
     */
    public FavSaveBean addFav(String infoId) throws CommException, CommParseException, IOException, VolleyError {
        // Only infoid is sent, on HOST rather than HTTP_API_DOMAIN; both favourite calls share
        // FavSaveParser.
        Map<String, String> params = new HashMap<>();
        params.put("infoid", infoId);
        return request(new JsonRequest<>(UrlUtils.newUrl(WubaSettingCommon.HOST, "api/favorite/add"), params, new FavSaveParser()));
    }

    /**
     * 按页面下发的收藏地址收藏（跳转协议的 collectionurl），应答同 {@link #addFav(String)}
     */
    public FavSaveBean addFavByUrl(String url) throws CommException, CommParseException, IOException, VolleyError {
        // The URL is used as given with an empty map, so whatever the page put into it is all that
        // is sent.
        return request(new JsonRequest<>(url, new HashMap<String, String>(), new FavSaveParser()));
    }

    /**
     * Keeps state as the raw string, so callers compare it against "true" rather than getting a
     * boolean; a missing state or msg gives an empty string.
     */
    private static class FavSaveParser extends AbstractParser<FavSaveBean> {
        @Override
        public FavSaveBean parse(String content) throws JSONException {
            JSONObject json = new JSONObject(content);
            FavSaveBean bean = new FavSaveBean();
            bean.setState(json.optString("state"));
            bean.setMsg(json.optString("msg"));
            return bean;
        }
    }

    /**
     * 消息中心的消息：请求页面给的地址（无地址时用 HTTP_API_DOMAIN 的 api/message/list），
     * 应答 {"data":[{"id","title","content"(推送动作 JSON),"time","read"}]}
     */
    public MessageListBean getMessageList(String url) throws CommException, CommParseException, IOException, VolleyError {
        // A null or empty URL falls back to the api/message/list path on MOBILE_API_HOME through
        // url(); any other URL is used as given.
        String target = TextUtils.isEmpty(url) ? url("api/message/list") : url;
        return request(new JsonRequest<>(target, new HashMap<String, String>(), new AbstractParser<MessageListBean>() {
            @Override
            public MessageListBean parse(String content) throws JSONException {
                MessageListBean bean = new MessageListBean();
                JSONArray data = new JSONObject(content).optJSONArray("data");
                // Spelled out in full because the imported MessageBean is a different class from
                // another package.
                List<com.dortefen.model.MessageBean> messages = new ArrayList<>();
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    // Elements that are not JSON objects are skipped, so the list can be shorter
                    // than data; a missing data array gives an empty list.
                    if (item == null) {
                        continue;
                    }
                    com.dortefen.model.MessageBean message = new com.dortefen.model.MessageBean();
                    // A missing id reads as 0 and a missing read flag as false, so such a message
                    // is marked unread.
                    message.setId(item.optLong("id"));
                    message.setTitle(item.optString("title"));
                    message.setContent(item.optString("content"));
                    message.setTime(item.optString("time"));
                    message.setRead(item.optBoolean("read"));
                    messages.add(message);
                }
                bean.setMessages(messages);
                return bean;
            }
        }));
    }

    /**
     * 清空消息中心：HTTP_API_DOMAIN 的 api/message/clear，应答 {"infocode","infotext"}
     */
    public Resp clearMessageList() throws CommException, IOException, VolleyError {
        try {
            // Sent as a POST with no parameters, on a URL built through url() on MOBILE_API_HOME.
            return request(new JsonRequest<>(RxRequest.POST, url("api/message/clear"), new HashMap<String, String>(), new RespParser()));
        } catch (CommParseException e) {
            // A parse failure is rewrapped as CommException, so the method declares only
            // CommException, IOException and VolleyError.
            throw new CommException(e);
        }
    }

    /**
     * 搜索框的联想词：SEARCH_DOMAIN 的 infotiplist/，参数 localid、cateid、key，
     * 应答 {"result":{"description","oneElementList":[{type 1 类别|2 品牌|3 普通|4 结构化,...}]}}
     */
    public SearchTipBean requestSuggestList(String cityId, String cateId, String key) throws CommException, CommParseException, IOException, VolleyError {
        // cityId travels as localid and cateId as cateid; MainSearchSuggestParser reads the typed
        // suggestion items.
        Map<String, String> params = new HashMap<>();
        params.put("localid", cityId);
        params.put("cateid", cateId);
        params.put("key", key);
        return request(new JsonRequest<>(UrlUtils.newUrl(WubaSetting.SEARCH_DOMAIN, "infotiplist/"), params, new MainSearchSuggestParser()));
    }

    /**
     * 类别选择页的搜索：请求结果页给的地址（已带词与类别），应答同搜索结果
     */
    public NewSearchResultBean requestCateSearchAction(String url) throws CommException, CommParseException, IOException, VolleyError {
        // The URL already carries the search word and category, so an empty map is sent, and
        // NewSearchResultParser reads the same format as a normal search.
        return request(new JsonRequest<>(url, new HashMap<String, String>(), new NewSearchResultParser()));
    }

    /**
     * 公共数据更新检查（开机图、城市数据版本）
     */
    public CheckUpdateBean checkUpdate(String loadPicVer, String cityVer) throws CommException, CommParseException, IOException, VolleyError {
        // Sends the local start-picture and city-data versions as loadpicver and cityver;
        // CheckUpdateParser reads the answer.
        Map<String, String> params = new HashMap<>();
        params.put("loadpicver", loadPicVer);
        params.put("cityver", cityVer);
        return request(new JsonRequest<>(url("api/checkupdate"), params, new CheckUpdateParser()));
    }

    /**
     * 城市中心点坐标更新：{"version":..,"list":[{"cityid","lat","lon"}]}
     */
    public CoordinateListBean getUpdateCoordinateData(String coorVer) throws VolleyError {
        Map<String, String> params = new HashMap<>();
        // The local coordinate version goes out under version.
        params.put("version", coorVer);
        try {
            return request(new JsonRequest<>(url("api/citycoordinate"), params, new AbstractParser<CoordinateListBean>() {
                @Override
                public CoordinateListBean parse(String content) throws JSONException {
                    JSONObject json = new JSONObject(content);
                    CoordinateListBean bean = new CoordinateListBean();
                    bean.setVersion(json.optString("version"));
                    ArrayList<CityCoordinateBean> list = new ArrayList<>();
                    JSONArray array = json.optJSONArray("list");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        // Non-object entries are skipped, and coordinates stay strings as the
                        // server sent them, e.g. a lat of 39.9 becomes "39.9".
                        JSONObject item = array.optJSONObject(i);
                        if (item == null) {
                            continue;
                        }
                        CityCoordinateBean coordinate = new CityCoordinateBean();
                        coordinate.setCityid(item.optString("cityid"));
                        coordinate.setLat(item.optString("lat"));
                        coordinate.setLon(item.optString("lon"));
                        list.add(coordinate);
                    }
                    bean.setList(list);
                    return bean;
                }
            }));
        } catch (CommException | IOException e) {
            // CommException and IOException are rewrapped, so callers of this method deal with
            // VolleyError alone.
            throw new VolleyError(e);
        }
    }

    /**
     * 城市数据更新：每个城市一行键值（id、name、dirname…，op=delete 表示删除）
     */
    public Group<MapBean> getUpdateCityData() throws CommException, CommParseException, IOException, VolleyError {
        // GroupParser is given an item parser whose string form only builds a JSONObject and hands
        // it to its JSONObject form.
        return request(new JsonRequest<>(url("api/cityupdate"), new HashMap<String, String>(), new GroupParser<>(new AbstractParser<MapBean>() {
            @Override
            public MapBean parse(String content) throws JSONException {
                return parse(new JSONObject(content));
            }

            @Override
            public MapBean parse(JSONObject json) {
                MapBean bean = new MapBean();
                // Every key of a city object is copied as a string, so an op of delete reaches the
                // MapBean as just another entry, and new server fields arrive without changes
                // here.
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    bean.put(key, json.optString(key));
                }
                return bean;
            }
        })));
    }

    /**
     * 客户端升级检查
     */
    public ApkUpdateBean checkApkUpdate(String versionName, String productId, String channelId) throws CommException, CommParseException, IOException, VolleyError {
        Map<String, String> params = new HashMap<>();
        params.put("versionname", versionName);
        params.put("productid", productId);
        params.put("channelid", channelId);
        return request(new JsonRequest<>(url("api/checkapkupdate"), params, new AbstractParser<ApkUpdateBean>() {
            @Override
            public ApkUpdateBean parse(String content) throws JSONException {
                JSONObject json = new JSONObject(content);
                ApkUpdateBean bean = new ApkUpdateBean();
                bean.setInfocode(json.optString("infocode"));
                bean.setInfotext(json.optString("infotext"));
                // data is optional: without it, only infocode and infotext are filled, and the
                // version fields keep the bean's defaults.
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    bean.setVersionnumber(data.optString("versionnumber"));
                    bean.setPath(data.optString("path"));
                    bean.setPromptText(data.optString("prompttext"));
                    // isforce defaults to "0" when data lacks it, whereas the other data fields
                    // default to an empty string.
                    bean.setIsForce(data.optString("isforce", "0"));
                    bean.setMD5(data.optString("md5"));
                    bean.setSkipCheck(data.optString("skipcheck"));
                }
                return bean;
            }
        }));
    }

    /**
     * 首页新闻（url 由首页配置给出）
     */
    public HomeNewsBean requestHomeNews(String newsUrl, String page) throws CommException, CommParseException, IOException, VolleyError {
        Map<String, String> params = new HashMap<>();
        // Only the page number is sent; the news address comes from the caller as is.
        params.put("page", page);
        return request(new JsonRequest<>(newsUrl, params, new HomeNewsParser()));
    }

    /**
     * 用户最近访问过的乡镇：{"data":[{"id","name","othername","provinceid","cityid","countyid","pinyin","dirname","wbcid"}]}
     */
    public Observable<RecentTownsBean> getRecentTowns() {
        RxRequest<RecentTownsBean> request = new RxRequest<RecentTownsBean>()
                .setUrl(UrlUtils.newUrl(WubaSettingCommon.HOST, "api/town/recent"))
                .setParser(new AbstractParser<RecentTownsBean>() {
                    @Override
                    public RecentTownsBean parse(String content) throws JSONException {
                        RecentTownsBean bean = new RecentTownsBean();
                        // Uses the shared parseTowns, so recent towns and the area levels of
                        // getTownArea are read the same way.
                        bean.setRecentTowns(parseTowns(content));
                        return bean;
                    }
                });
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * 城市的广告配置（url 由调用方给出）：{"launch":{"version","ads":[..]},"banner":{"version","update":true,"ads":[..]}}，
     * 每个广告 {"adid","image_url","text","content","template","pos","begin_date","end_date","statistics","pvid"}
     */
    public ADBean requestAd(String adUrl, String os, String versionCode, String adVersion, String screenAdVersion,
                            String imgShowVersion, String cityDir) throws CommException, CommParseException, IOException, VolleyError {
        Map<String, String> params = new HashMap<>();
        // The six values go out as os, version, adver, screenadver, imgshowver and city, on the
        // address the caller gives.
        params.put("os", os);
        params.put("version", versionCode);
        params.put("adver", adVersion);
        params.put("screenadver", screenAdVersion);
        params.put("imgshowver", imgShowVersion);
        params.put("city", cityDir);
        return request(new JsonRequest<>(adUrl, params, new AbstractParser<ADBean>() {
            @Override
            public ADBean parse(String content) throws JSONException {
                JSONObject json = new JSONObject(content);
                ADBean bean = new ADBean();
                // launch and banner are read separately through adGroup; either one missing gives
                // a null group rather than an empty one.
                bean.setLaunchAds(adGroup(ADBean.TYPE_LAUNCH, json.optJSONObject("launch")));
                bean.setBannerAds(adGroup(ADBean.TYPE_BANNER, json.optJSONObject("banner")));
                return bean;
            }
        }));
    }

    private static ADBean.AdGroup adGroup(String type, JSONObject json) {
        // A missing section gives null, not an empty group, so callers can tell an absent section
        // from one with no ads.
        if (json == null) {
            return null;
        }
        ADBean.AdGroup group = new ADBean.AdGroup(type);
        group.setVersion(json.optString("version"));
        // update reads as false when the section lacks it.
        group.setPaidAdUpdate(json.optBoolean("update"));
        List<Ad> ads = new ArrayList<>();
        JSONArray array = json.optJSONArray("ads");
        for (int i = 0; array != null && i < array.length(); i++) {
            // Non-object ads are skipped, and every field, dates included, is kept as the server's
            // string.
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            Ad ad = new Ad();
            ad.setAdid(item.optString("adid"));
            ad.setImage_url(item.optString("image_url"));
            ad.setText(item.optString("text"));
            ad.setContent(item.optString("content"));
            ad.setTemplate(item.optString("template"));
            ad.setPos(item.optString("pos"));
            ad.setBegin_date(item.optString("begin_date"));
            ad.setEnd_date(item.optString("end_date"));
            ad.setStatistics(item.optString("statistics"));
            ad.setPvid(item.optString("pvid"));
            ads.add(ad);
        }
        group.setAds(ads);
        return group;
    }

    /**
     * 乡镇选择的一级：level 0 省、1 市、2 区县、3 乡镇，pid 为上一级的 id（省级为空）；返回格式同 getRecentTowns
     */
    public Observable<List<TownNormalItem>> getTownArea(int level, String pid) {
        // level is sent as its decimal string and a null pid as an empty string, e.g. level 0 with
        // a null pid asks for the provinces with pid="".
        RxRequest<List<TownNormalItem>> request = new RxRequest<List<TownNormalItem>>()
                .setUrl(UrlUtils.newUrl(WubaSettingCommon.HOST, "api/town/area"))
                .addParam("level", String.valueOf(level))
                .addParam("pid", pid == null ? "" : pid)
                .setParser(new AbstractParser<List<TownNormalItem>>() {
                    @Override
                    public List<TownNormalItem> parse(String content) throws JSONException {
                        return parseTowns(content);
                    }
                });
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * Reads the data array of the answer and skips non-object entries; a missing data array gives
     * an empty list, while text that is not a JSON object throws JSONException.
     */
    private static List<TownNormalItem> parseTowns(String content) throws JSONException {
        List<TownNormalItem> towns = new ArrayList<>();
        JSONArray array = new JSONObject(content).optJSONArray("data");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            TownNormalItem town = new TownNormalItem();
            // Fields are assigned directly and all kept as strings; missing ones become empty
            // strings.
            town.id = item.optString("id");
            town.name = item.optString("name");
            town.othername = item.optString("othername");
            town.provinceid = item.optString("provinceid");
            town.cityid = item.optString("cityid");
            town.countyid = item.optString("countyid");
            town.pinyin = item.optString("pinyin");
            town.dirname = item.optString("dirname");
            town.wbcid = item.optString("wbcid");
            towns.add(town);
        }
        return towns;
    }

    /**
     * Builds URLs on MOBILE_API_HOME, a different base from the HTTP_API_DOMAIN and HOST that
     * other methods pass to UrlUtils.newUrl directly.
     */
    private static String url(String path) {
        return UrlUtils.newUrl(WubaSetting.MOBILE_API_HOME, path);
    }

    /**
     * A page of the collection list (trade-line favourites); params carry pagenum and pagesize.
     */
    public static <T> io.reactivex.Observable<T> getCollectionFeed(String url, AbstractParser<? extends T> parser, Map<String, String> params) {
        // The caller supplies the URL, the parser and the whole parameter map; the result is the
        // io.reactivex Observable from execV2, unlike the exec-based methods above.
        RxRequest<T> request = new RxRequest<T>()
                .setUrl(url)
                .addParamMap(params)
                .setParser(parser);
        return RxDataManager.getHttpEngine().execV2(request);
    }

    /**
     * Removes trade-line favourites; params carry the comma-joined infoids and the PPU.
     */
    public static <T> io.reactivex.Observable<T> deleteFeeds(String url, AbstractParser<? extends T> parser, Map<String, String> params) {
        // Same as getCollectionFeed, but sent as a POST carrying the caller's infoids and PPU.
        RxRequest<T> request = new RxRequest<T>()
                .setUrl(url)
                .setMethod(RxRequest.POST)
                .addParamMap(params)
                .setParser(parser);
        return RxDataManager.getHttpEngine().execV2(request);
    }

    /**
     * A page of the collected content posts (news list); params carry isApp, page and size.
     */
    public static <T> io.reactivex.Observable<T> getCollectionRNFeed(String url, AbstractParser<? extends T> parser, Map<String, String> params) {
        // The content-post list uses exactly the same request as getCollectionFeed; only the URL,
        // parser and parameters differ.
        return getCollectionFeed(url, parser, params);
    }

    /**
     * Removes collected content posts; params carry isapp and the comma-joined articleid.
     */
    public static <T> io.reactivex.Observable<T> deleteFeedsRN(String url, AbstractParser<? extends T> parser, Map<String, String> params) {
        // Delegates to deleteFeeds, so removing content posts is also a POST.
        return deleteFeeds(url, parser, params);
    }

    /**
     * The markers of a nearby map: the url carries the list, its filters and the coordinates; the
     * answer is a json array of points (lat, lon, title, url, pagetype, pointMapType, regionname,
     * regioncount, minprice).
     */
    public Group<MarkerBean> requestMarker(String url) throws CommException, CommParseException, IOException, VolleyError {
        // A null parameter map is passed, unlike the empty maps used elsewhere; everything the
        // server needs is already in the URL, and each array element becomes a MarkerBean through
        // the item parser.
        return request(new JsonRequest<>(url, null, new GroupParser<>(new AbstractParser<MarkerBean>() {
            @Override
            public MarkerBean parse(String content) throws JSONException {
                return parse(new JSONObject(content));
            }

            @Override
            public MarkerBean parse(JSONObject json) {
                // Every marker field, coordinates and price included, stays a string and is empty
                // when missing.
                MarkerBean bean = new MarkerBean();
                bean.setLat(json.optString("lat"));
                bean.setLon(json.optString("lon"));
                bean.setTitle(json.optString("title"));
                bean.setUrl(json.optString("url"));
                bean.setPagetype(json.optString("pagetype"));
                bean.setPointMapType(json.optString("pointMapType"));
                bean.setRegionName(json.optString("regionname"));
                bean.setRegionCount(json.optString("regioncount"));
                bean.setMinprice(json.optString("minprice"));
                return bean;
            }
        })));
    }

    /**
     * The sift panel data of a nearby map's list url.
     */
    public FilterBean requestCMCSDate(String url) throws CommException, CommParseException, IOException, VolleyError {
        // Handed straight to TradeRequest.requestCMCSDate; nothing of this object is used.
        return TradeRequest.requestCMCSDate(url);
    }

    private static <T> T request(JsonRequest<T> request) throws CommException, CommParseException, IOException, VolleyError {
        // Every synchronous method ends here: the request goes to the network API of the
        // NetWorkFactory singleton, which returns the parsed value or throws one of the declared
        // exceptions.
        return NetWorkFactory.getInstance().getNetWorkApi().request(request);
    }
}
