/*
 * Wraps the community's post, comment, follow, live-room, ad and publish HTTP endpoints as static
 * Rx observables. Nearly every method follows one pipeline. On subscription, getToken joins the
 * user id, device IMEI and current time, and EasyEncrypt.encode turns that text into an AES key
 * and encoded content, sent as the key and data params. A flatMap then builds an RxRequest with
 * the endpoint's own params and parser and runs it on RxDataManager's HTTP engine. Threading
 * differs by method: some deliver results on the Android main thread, others leave that to the
 * caller. getPlanxAD and doPlanxADRequest skip the token pair and build their request at call
 * time.
 */
package com.dortefen.tribe;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.platformservice.PlatFormServiceRegistry;
import com.dortefen.rx.RxDataManager;
import com.dortefen.tribe.detail.entity.AcceptLabelResponse;
import com.dortefen.tribe.detail.entity.AcceptLabelResponseParser;
import com.dortefen.tribe.detail.entity.CollectBean;
import com.dortefen.tribe.detail.entity.CommentBean;
import com.dortefen.tribe.detail.entity.DetailBaseBean;
import com.dortefen.tribe.detail.entity.InteractiveBean;
import com.dortefen.tribe.detail.entity.MineBean;
import com.dortefen.tribe.detail.entity.OperationsBean;
import com.dortefen.tribe.detail.entity.PlanxADResponse;
import com.dortefen.tribe.detail.entity.ReplyUserItemBean;
import com.dortefen.tribe.detail.entity.ResultBean;
import com.dortefen.tribe.detail.entity.ThumbAnswerBean;
import com.dortefen.tribe.detail.entity.TribeDetailAdmireResponse;
import com.dortefen.tribe.detail.entity.TribeDetailTopicBindResponse;
import com.dortefen.tribe.detail.entity.TribeDetailTopicResponse;
import com.dortefen.tribe.detail.entity.TribeLabelItemBean;
import com.dortefen.tribe.detail.entity.TribeLiveCommentRollbackResponse;
import com.dortefen.tribe.detail.parser.CommentParser;
import com.dortefen.tribe.detail.parser.DetailBaseBeanParser;
import com.dortefen.tribe.detail.parser.DetailOperationsParser;
import com.dortefen.tribe.detail.parser.MineParser;
import com.dortefen.tribe.detail.parser.PlanxADResponseParser;
import com.dortefen.tribe.detail.parser.ReplyUserItemParser;
import com.dortefen.tribe.detail.parser.ResultParser;
import com.dortefen.tribe.detail.parser.ThumbAnswerParser;
import com.dortefen.tribe.detail.parser.ThumbQuestionParser;
import com.dortefen.tribe.detail.parser.TribeCollectParser;
import com.dortefen.tribe.detail.parser.TribeDetailAdmireParser;
import com.dortefen.tribe.detail.parser.TribeDetailTopicBindParser;
import com.dortefen.tribe.detail.parser.TribeDetailTopicParser;
import com.dortefen.tribe.detail.parser.TribeLabelItemResponseParser;
import com.dortefen.tribe.detail.parser.TribeLiveCommentRollbackParser;
import com.dortefen.tribe.floatwindow.window.upload.bean.PublishData;
import com.dortefen.tribe.floatwindow.window.upload.bean.PublishParamResponse;
import com.dortefen.tribe.floatwindow.window.upload.bean.PublishParamResponseParser;
import com.dortefen.tribe.floatwindow.window.upload.bean.PublishResponse;
import com.dortefen.tribe.floatwindow.window.upload.bean.PublishResponseParser;
import com.dortefen.tribe.interacts.like.bean.LikeListBean;
import com.dortefen.tribe.interacts.like.bean.SubscribeBean;
import com.dortefen.tribe.interacts.like.parser.LikeParser;
import com.dortefen.tribe.interacts.like.parser.SubscribeParser;
import com.dortefen.tribe.live.model.LiveCreateRoomBean;
import com.dortefen.tribe.live.model.LiveDetailBean;
import com.dortefen.tribe.live.model.LiveFollowBean;
import com.dortefen.tribe.live.model.LivePlayerResultBean;
import com.dortefen.tribe.live.model.LivePraiseBean;
import com.dortefen.tribe.live.model.LiveUserToken;
import com.dortefen.tribe.live.model.TribeLiveEndResponse;
import com.dortefen.tribe.live.model.TribeLiveGrabRedPacketResponse;
import com.dortefen.tribe.live.model.TribeLiveKolsResponse;
import com.dortefen.tribe.live.model.TribeLiveRedPacketResponse;
import com.dortefen.tribe.live.parser.LiveCreateRoomBeanParser;
import com.dortefen.tribe.live.parser.LiveDetailParser;
import com.dortefen.tribe.live.parser.LiveFollowParser;
import com.dortefen.tribe.live.parser.LivePlayerResultParser;
import com.dortefen.tribe.live.parser.LivePraiseParser;
import com.dortefen.tribe.live.parser.LiveUserTokenParser;
import com.dortefen.tribe.live.parser.TribeLiveEndBeanParser;
import com.dortefen.tribe.live.parser.TribeLiveGradRedPacketParser;
import com.dortefen.tribe.live.parser.TribeLiveKolsBeanParser;
import com.dortefen.tribe.live.parser.TribeLiveRedPacketBeanParser;
import com.dortefen.tribe.live.utils.LiveConstant;
import com.dortefen.tribe.manager.bean.ManagerBean;
import com.dortefen.tribe.manager.parser.ManagerParser;
import com.dortefen.tribe.platformservice.login.LoginPreferenceUtils;
import com.dortefen.tribe.utils.ScreenUtils;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.tribe.utils.encryption.EasyEncrypt;
import com.dortefen.tribe.utils.thread.WBSchedulers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * desc   : 部落帖子api
 */
public class TribeApi {

    private static final String TAG = "TribeApi";

    /**
     * Fetches detail data for post aid, parsed by DetailBaseBeanParser. paramsMap is JSON text
     * whose keys become extra request params. Empty text adds nothing, and text that fails to
     * parse adds nothing or only the keys read before the failure. No observeOn follows the HTTP
     * call, so the caller chooses the thread that receives the DetailBaseBean.
     */
    public static Observable<DetailBaseBean> rxGetTribeDetail(final String aid, final String paramsMap) {
        // Emitting a dummy empty string defers all work until subscription, so each subscriber
        // gets its own token with its own timestamp, and nothing runs if the observable is never
        // subscribed.
        return Observable.just("")
                .map(it -> {
                    // With no subscribeOn in this chain, getToken runs on the subscribing thread.
                    // The two observeOn calls that follow move encoding and request building onto
                    // the scheduler returned by WBSchedulers.async().
                    String rawContent = getToken();
                    return rawContent;
                })
                .observeOn(WBSchedulers.async())
                .map(content -> EasyEncrypt.encode(content))
                .observeOn(WBSchedulers.async())
                .flatMap(enContent -> {
                    // The host is read inside flatMap, after subscription, so its value at
                    // subscription time is used, not its value when rxGetTribeDetail was called.
                    String url = PlatFormServiceRegistry.getAppInfoService().getMainApiHost();
                    // The endpoint path is joined onto the main API host with UrlUtils.newUrl.
                    url = UrlUtils.newUrl(url, "api/community/details/detaildata");

                    // RxRequest is used as a raw type here, so the Observable returned by exec is
                    // only matched to DetailBaseBean through the parser set below.
                    RxRequest objableRxRequest = new RxRequest<>().setUrl(url);
                    // Dynamic params are added first and the fixed aid, key and data params after
                    // them. A dynamic key with the same name meets the fixed one in RxRequest's
                    // own addParam handling.
                    addDynamicParams(objableRxRequest, paramsMap);
                    // key and data carry the two halves of the EasyEncrypt.encode result for this
                    // subscription's token; the server gets both together.
                    objableRxRequest
                            .addParam("aid", aid)
                            .addParam("key", enContent.getAESKey())
                            .addParam("data", enContent.getEncodeContent())
                            .setParser(new DetailBaseBeanParser());

                    // The request runs on RxDataManager's HTTP engine; errors from it pass to the
                    // subscriber through this flatMap.
                    return RxDataManager.getHttpEngine().exec(objableRxRequest);
                });
    }

    /**
     * Requests operation or dialog content for the native detail page. Apart from the token pair,
     * every param is fixed, so repeated calls differ only in the token's timestamp.
     */
    public static Observable<OperationsBean> rxGetTribeDetailOperations() {
        return Observable.just("")
                .map(it -> {
                    // Token text has the form userId#imei#millis, for example
                    // "<uid>#<imei>#<millis>", built fresh on each subscription.
                    String rawContent = getToken();
                    return rawContent;
                })
                .observeOn(WBSchedulers.async())
                .map(content -> EasyEncrypt.encode(content))
                .observeOn(WBSchedulers.async())
                .flatMap(enContent -> {
                    String url = PlatFormServiceRegistry.getAppInfoService().getMainApiHost();
                    // The path is joined to the main API host read at subscription time, like the
                    // other community endpoints.
                    url = UrlUtils.newUrl(url, "api/community/msg/dialog/take");

                    // pagename and isnative are fixed strings. DetailOperationsParser turns the
                    // reply into OperationsBean, the same parser and type that
                    // rxGetTribeDetailHongbao uses.
                    RxRequest objableRxRequest = new RxRequest<>().setUrl(url)
                            .addParam("pagename", "nativedetaipage")
                            .addParam("isnative", "1")
                            .addParam("key", enContent.getAESKey())
                            .addParam("data", enContent.getEncodeContent())
                            .setParser(new DetailOperationsParser());

                    // No scheduler is applied after the HTTP call, so the subscriber must switch
                    // threads itself before touching views.
                    return RxDataManager.getHttpEngine().exec(objableRxRequest);
                });
    }

    /**
     * Sends only the token pair to a url the caller supplies and parses the reply into
     * OperationsBean with DetailOperationsParser. No host is joined: url goes to setUrl exactly as
     * given.
     */
    public static Observable<OperationsBean> rxGetTribeDetailHongbao(final String url) {
        return Observable.just("")
                .map(it -> {
                    String rawContent = getToken();
                    return rawContent;
                })
                .observeOn(WBSchedulers.async())
                .map(content -> EasyEncrypt.encode(content))
                .observeOn(WBSchedulers.async())
                .flatMap(enContent -> {
                    // With no endpoint params, the server can only tell requests apart by the url
                    // and the encoded token pair.
                    RxRequest objableRxRequest = new RxRequest<>().setUrl(url)
                            .addParam("key", enContent.getAESKey())
                            .addParam("data", enContent.getEncodeContent())
                            .setParser(new DetailOperationsParser());
                    return RxDataManager.getHttpEngine().exec(objableRxRequest);
                });
    }

    /**
     * 详情点赞
     */
    public static Observable<InteractiveBean> thumbQuestion(final String aid,
                                                            final String type) {
        // Sends a like action on post aid. type is forwarded unchanged, so its allowed values are
        // set by the server. securityCode is read from TribeConfig.sSecurityCode when the request
        // is built after subscription, so a later change to that static field still applies to
        // observables created earlier.
        return Observable.just("")
                .map(it -> {
                    String rawContent = getToken();
                    return rawContent;
                })
                .observeOn(WBSchedulers.async())
                .map(content -> EasyEncrypt.encode(content))
                .observeOn(WBSchedulers.async())
                .flatMap(enContent -> {
                    // The host is read at subscription time, inside flatMap, not when
                    // thumbQuestion is called.
                    String url = PlatFormServiceRegistry.getAppInfoService().getMainApiHost();
                    url = UrlUtils.newUrl(url, "api/community/pub/thumbQuestion");

                    // ThumbQuestionParser turns the reply into the InteractiveBean that this
                    // method emits.
                    RxRequest objableRxRequest = new RxRequest<>().setUrl(url)
                            .addParam("aid", aid)
                            .addParam("type", type)
                            .addParam("securityCode", TribeConfig.sSecurityCode)
                            .addParam("key", enContent.getAESKey())
                            .addParam("data", enContent.getEncodeContent())
                            .setParser(new ThumbQuestionParser());

                    return RxDataManager.getHttpEngine().exec(objableRxRequest);
                });
    }

    /**
     * 详情收藏
     */
    public static Observable<CollectBean> detailCollection(final String aid,
                                                           final String type) {
        // Same flow as thumbQuestion but against the collection endpoint, with the reply parsed
        // into CollectBean by TribeCollectParser. The token step is written as a one-line lambda
        // and behaves the same as the longer form used elsewhere.
        return Observable.just("")
                .map(it -> getToken())
                .observeOn(WBSchedulers.async())
                .map(content -> EasyEncrypt.encode(content))
                .observeOn(WBSchedulers.async())
                .flatMap(enContent -> {
                    String url = PlatFormServiceRegistry.getAppInfoService().getMainApiHost();
                    url = UrlUtils.newUrl(url, "api/community/pub/collection");

                    // aid and type are sent as given, and securityCode comes from TribeConfig at
                    // request-build time.
                    RxRequest objableRxRequest = new RxRequest<>().setUrl(url)
                            .addParam("aid", aid)
                            .addParam("type", type)
                            .addParam("securityCode", TribeConfig.sSecurityCode)
                            .addParam("key", enContent.getAESKey())
                            .addParam("data", enContent.getEncodeContent())
                            .setParser(new TribeCollectParser());

                    return RxDataManager.getHttpEngine().exec(objableRxRequest);
                });
    }

    /**
     * 详情点赞列表
     */
    public static Observable<LikeListBean> getTribeLikeDetail(final String aid,
                                                              final int pagenum,
                                                              final int pagesize,
                                                              final String uid,
                                                              final boolean moneyMark) {
        // Loads one page of likers for post aid. Numbers are sent as decimal text: pagenum 2 and
        // pagesize 20 become "2" and "20", and moneyMark becomes "true" or "false" under the
        // money_mark key.
        return Observable.just("")
                .map(it -> getToken())
                .observeOn(WBSchedulers.async())
                .map(content -> EasyEncrypt.encode(content))
                .observeOn(WBSchedulers.async())
                .flatMap(enContent -> {
                    String url = PlatFormServiceRegistry.getAppInfoService().getMainApiHost();
                    url = UrlUtils.newUrl(url, "api/community/details/likelist");

                    // uid is forwarded as given, next to the token pair, which holds its own user
                    // id read from LoginPreferenceUtils.
                    RxRequest objableRxRequest = new RxRequest<>().setUrl(url)
                            .addParam("aid", aid)
                            .addParam("pagenum", Integer.toString(pagenum))
                            .addParam("pagesize", Integer.toString(pagesize))
                            .addParam("uid", uid)
                            .addParam("money_mark", Boolean.toString(moneyMark))
                            .addParam("key", enContent.getAESKey())
                            .addParam("data", enContent.getEncodeContent())
                            .addParam("securityCode", TribeConfig.sSecurityCode)
                            .setParser(new LikeParser());

                    // LikeParser produces the LikeListBean; threading is left to the caller.
                    return RxDataManager.getHttpEngine().exec(objableRxRequest);
                });
    }

    /**
     * 添加关注
     */
    public static Observable<SubscribeBean> care(final String targetuid,
                                                 final int action) {
        // Shorthand that delegates with existore set to false, so the request always carries
        // existOre=false.
        return care(targetuid, false, action);
    }

    /**
     * 添加关注
     */
    public static Observable<SubscribeBean> care(final String targetuid,
                                                 final boolean existore,
                                                 final int action) {
        // Follows or unfollows targetuid. action is sent as decimal text, for example 1 becomes
        // "1", and existore as "true" or "false" under the existOre key; SubscribeParser builds
        // the SubscribeBean.
        return Observable.just("")
                .map(it -> getToken())
                .observeOn(WBSchedulers.async())
                .map(content -> EasyEncrypt.encode(content))
                .observeOn(WBSchedulers.async())
                .flatMap(enContent -> {
                    String url = PlatFormServiceRegistry.getAppInfoService().getMainApiHost();
                    url = UrlUtils.newUrl(url, "api/community/pub/subscribe");

                    // Param names are case-sensitive on the wire: existOre keeps its mixed case
                    // while targetuid stays lowercase.
                    RxRequest objableRxRequest = new RxRequest<>().setUrl(url)
                            .addParam("targetuid", targetuid)
                            .addParam("action", Integer.toString(action))
                            .addParam("key", enContent.getAESKey())
                            .addParam("data", enContent.getEncodeContent())
                            .addParam("securityCode", TribeConfig.sSecurityCode)
                            .addParam("existOre", Boolean.toString(existore))
                            .setParser(new SubscribeParser());

                    return RxDataManager.getHttpEngine().exec(objableRxRequest);
                });
    }

    /**
     * 获取话题详情
     */
    public static Observable<TribeDetailTopicResponse> getTribeTopicDetail(final String cdb,
                                                                           final int pagenum,
                                                                           final int pagesize,
                                                                           final long timestamp) {
        // Loads one page of posts for topic cdb. timestamp is sent through String.valueOf, so
        // 1234L becomes "1234". Unlike the detail calls above, results reach the subscriber on the
        // Android main thread.
        return Observable.just("")
                .map(it -> getToken())
                .observeOn(WBSchedulers.async())
                .map(content -> EasyEncrypt.encode(content))
                .observeOn(WBSchedulers.async())
                .flatMap(enContent -> {
                    String url = PlatFormServiceRegistry.getAppInfoService().getMainApiHost();
                    url = UrlUtils.newUrl(url, "api/community/pub/pubTopicListByPage");

                    // pagenum and pagesize go out as decimal text, the same way as in
                    // getTribeLikeDetail.
                    RxRequest objableRxRequest = new RxRequest<>().setUrl(url)
                            .addParam("cdb", cdb)
                            .addParam("pagenum", Integer.toString(pagenum))
                            .addParam("pagesize", Integer.toString(pagesize))
                            .addParam("timestamp", String.valueOf(timestamp))
                            .addParam("key", enContent.getAESKey())
                            .addParam("data", enContent.getEncodeContent())
                            .addParam("securityCode", TribeConfig.sSecurityCode)
                            .setParser(new TribeDetailTopicParser());

                    // Subscribing the inner request on Schedulers.io() and observing on the main
                    // thread means the TribeDetailTopicResponse reaches the subscriber on the UI
                    // thread, while token building still runs on the subscribing thread and
                    // encoding on the async scheduler.
                    return RxDataManager.getHttpEngine().exec(objableRxRequest)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                });
    }

    /**
     * Binds question qId to topic tId, with isFe fixed at "0". The result is delivered on the
     * Android main thread.
     */
    public static Observable<TribeDetailTopicBindResponse> tribeTopicBind(String qId, String tId) {
        return Observable.just("")
                .map(it -> getToken())
                .observeOn(WBSchedulers.async())
                .map(content -> EasyEncrypt.encode(content))
                .observeOn(WBSchedulers.async())
                .flatMap(enContent -> {
                    String url = PlatFormServiceRegistry.getAppInfoService().getMainApiHost();
                    // This path is passed with a leading slash, unlike the other community paths;
                    // the joined result is whatever UrlUtils.newUrl builds from it.
                    url = UrlUtils.newUrl(url, "/api/community/topicpage/bind");

                    RxRequest objableRxRequest = new RxRequest<>().setUrl(url)
                            .addParam("questionid", qId)
                            .addParam("topicid", tId)
                            .addParam("isFe", String.valueOf(0))
                            .addParam("key", enContent.getAESKey())
                            .addParam("data", enContent.getEncodeContent())
                            .addParam("securityCode", TribeConfig.sSecurityCode)
                            .setParser(new TribeDetailTopicBindParser());

                    // Same main-thread delivery as getTribeTopicDetail.
                    return RxDataManager.getHttpEngine().exec(objableRxRequest)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                });
    }

    /**
     * 管理员回复
     */
    public static Observable<ManagerBean> detailManager(final String url) {
        // Sends only the token pair to the caller's full url and parses the reply into
        // ManagerBean. url is used exactly as given, so any query params must already be in it.
        return Observable.just("")
                .map(it -> getToken())
                .observeOn(WBSchedulers.async())
                .map(content -> EasyEncrypt.encode(content))
                .observeOn(WBSchedulers.async())
                .flatMap(enContent -> {
                    // No securityCode is added here, unlike thumbQuestion or the comment
                    // endpoints.
                    RxRequest objableRxRequest = new RxRequest<>()
                            .setUrl(url)
                            .addParam("key", enContent.getAESKey())
                            .addParam("data", enContent.getEncodeContent())
                            .setParser(new ManagerParser());

                    return RxDataManager.getHttpEngine().exec(objableRxRequest);
                });
    }

    /**
     * 发表评论
     */
    public static Observable<CommentBean> rxPostComment(final String aid,
                                                        final String context,
                                                        final String paramsMap) {
        // Posts a first-level comment with text context on post aid. paramsMap JSON keys are
        // spread into the request before the fixed params; empty text adds none. CommentParser
        // builds the CommentBean.
        return Observable.just("")
                .map(it -> getToken())
                .observeOn(WBSchedulers.async())
                .map(content -> EasyEncrypt.encode(content))
                .observeOn(WBSchedulers.async())
                .flatMap(enContent -> {
                    String url = PlatFormServiceRegistry.getAppInfoService().getMainApiHost();
                    url = UrlUtils.newUrl(url, "api/community/pub/answer/first");

                    RxRequest objableRxRequest = new RxRequest<>().setUrl(url);
                    // Runs before aid, context and the token pair are added, the same order as in
                    // rxGetTribeDetail.
                    addDynamicParams(objableRxRequest, paramsMap);
                    objableRxRequest
                            .addParam("aid", aid)
                            .addParam("context", context)
                            .addParam("key", enContent.getAESKey())
                            .addParam("data", enContent.getEncodeContent())
                            .addParam("securityCode", TribeConfig.sSecurityCode)
                            .setParser(new CommentParser());

                    return RxDataManager.getHttpEngine().exec(objableRxRequest);
                });
    }

    /**
     * 回复
     */
    public static Observable<ReplyUserItemBean> rxUpdateSubReplyList(final String firstId,
                                                                     final String secondId,
                                                                     final String context,
                                                                     final String paramsMap) {
        // Posts a second-level reply. firstId and secondId are sent as firstid and secondid next
        // to the reply text, extra JSON params from paramsMap go in first, and ReplyUserItemParser
        // builds the ReplyUserItemBean.
        return Observable.just("")
                .map(it -> getToken())
                .observeOn(WBSchedulers.async())
                .map(content -> EasyEncrypt.encode(content))
                .observeOn(WBSchedulers.async())
                .flatMap(enContent -> {
                    String url = PlatFormServiceRegistry.getAppInfoService().getMainApiHost();
                    url = UrlUtils.newUrl(url, "api/community/pub/answer/second");

                    RxRequest objableRxRequest = new RxRequest<>().setUrl(url);
                    // A parse failure in paramsMap is caught inside addDynamicParams, so the reply
                    // is still sent with the fixed params.
                    addDynamicParams(objableRxRequest, paramsMap);
                    objableRxRequest
                            .addParam("firstid", firstId)
                            .addParam("secondid", secondId)
                            .addParam("context", context)
                            .addParam("key", enContent.getAESKey())
                            .addParam("data", enContent.getEncodeContent())
                            .addParam("securityCode", TribeConfig.sSecurityCode)
                            .setParser(new ReplyUserItemParser());

                    return RxDataManager.getHttpEngine().exec(objableRxRequest);
                });
    }

    /**
     * 加载更多回复
     */
    public static Observable<DetailBaseBean> loadMoreReply(final String aid,
                                                           final String pageNo,
                                                           final String pageSize,
                                                           final String lastInfoId) {
        // Loads another page of replies for aid. pageNo, pageSize and lastInfoId are already
        // strings and go out unchanged. The reply is parsed by DetailBaseBeanParser, so it comes
        // back in the same DetailBaseBean shape as rxGetTribeDetail.
        return Observable.just("")
                .map(it -> getToken())
                .observeOn(WBSchedulers.async())
                .map(content -> EasyEncrypt.encode(content))
                .observeOn(WBSchedulers.async())
                .flatMap(enContent -> {
                    String url = PlatFormServiceRegistry.getAppInfoService().getMainApiHost();
                    url = UrlUtils.newUrl(url, "api/community/details/moreanswerlist");

                    // The param names are lowercase, pagenum, pagesize and lastinfoid, though the
                    // Java parameters are camel-case.
                    RxRequest objableRxRequest = new RxRequest<>().setUrl(url)
                            .addParam("aid", aid)
                            .addParam("pagenum", pageNo)
                            .addParam("pagesize", pageSize)
                            .addParam("lastinfoid", lastInfoId)
                            .addParam("key", enContent.getAESKey())
                            .addParam("data", enContent.getEncodeContent())
                            .addParam("securityCode", TribeConfig.sSecurityCode)
                            .setParser(new DetailBaseBeanParser());

                    return RxDataManager.getHttpEngine().exec(objableRxRequest);
                });
    }

    /**
     * 回复点赞
     */
    public static Observable<ThumbAnswerBean> thumbAnswer(String firstId, String type) {
        // Likes or unlikes the reply firstId. type is forwarded unchanged, and ThumbAnswerParser
        // builds the ThumbAnswerBean.
        return Observable.just("")
                .map(it -> getToken())
                .observeOn(WBSchedulers.async())
                .map(content -> EasyEncrypt.encode(content))
                .observeOn(WBSchedulers.async())
                .flatMap(enContent -> {
                    String url = PlatFormServiceRegistry.getAppInfoService().getMainApiHost();
                    url = UrlUtils.newUrl(url, "api/community/pub/thumbAnswer");

                    // firstId and type are not declared final but are effectively final, which
                    // lets the lambda capture them.
                    RxRequest objableRxRequest = new RxRequest<>().setUrl(url)
                            .addParam("firstid", firstId)
                            .addParam("type", type)
                            .addParam("key", enContent.getAESKey())
                            .addParam("data", enContent.getEncodeContent())
                            .addParam("securityCode", TribeConfig.sSecurityCode)
                            .setParser(new ThumbAnswerParser());

                    return RxDataManager.getHttpEngine().exec(objableRxRequest);
                });
    }

    /**
     * Sends only the token pair to a reply-management url supplied by the caller and parses the
     * reply with ResultParser. No host is joined and no securityCode is added.
     */
    public static Observable<ResultBean> rxManageReply(final String url) {
        return Observable.just("")
                .map(it -> {
                    // As in the other methods, this step runs on the subscribing thread because no
                    // subscribeOn is set.
                    String rawContent = getToken();
                    return rawContent;
                })
                .observeOn(WBSchedulers.async())
                .map(content -> EasyEncrypt.encode(content))
                .observeOn(WBSchedulers.async())
                .flatMap(enContent -> {
                    RxRequest objableRxRequest = new RxRequest<>().setUrl(url)
                            .addParam("key", enContent.getAESKey())
                            .addParam("data", enContent.getEncodeContent())
                            .setParser(new ResultParser());

                    return RxDataManager.getHttpEngine().exec(objableRxRequest);
                });
    }

    /**
     * add as mine
     */
    public static Observable<MineBean> addMine(final String url) {
        // Sends the token pair to the caller's url and turns the reply into MineBean with
        // MineParser. The url is used as given.
        return Observable.just("")
                .map(it -> {
                    String rawContent = getToken();
                    return rawContent;
                })
                .observeOn(WBSchedulers.async())
                .map(content -> EasyEncrypt.encode(content))
                .observeOn(WBSchedulers.async())
                .flatMap(enContent -> {
                    RxRequest objableRxRequest = new RxRequest<>()
                            .setUrl(url)
                            .addParam("key", enContent.getAESKey())
                            .addParam("data", enContent.getEncodeContent())
                            .setParser(new MineParser());

                    return RxDataManager.getHttpEngine().exec(objableRxRequest);
                });
    }

    /**
     * 更新用户标签数据
     */
    public static io.reactivex.Observable<TribeLabelItemBean> updateLabelItemData(String targetuid) {
        // Uses RxJava 2 types and the engine's execV2, unlike the RxJava 1 chains around it. There
        // is no observeOn before the encode step, so both getToken and EasyEncrypt.encode run on
        // the subscribing thread. Only the request building in flatMap moves to the RxJava 2 io
        // scheduler.
        return io.reactivex.Observable.just("")
                .map(it -> getToken())
                .map(content -> EasyEncrypt.encode(content))
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(enContent -> {
                    // The target url is the fixed LiveConstant.TRIBE_LABLE_ITEM_URL rather than a
                    // path joined to the main host; the request uses method code 1.
                    RxRequest objableRxRequest = new RxRequest<>().setUrl(LiveConstant.TRIBE_LABLE_ITEM_URL)
                            .addParam("targetuid", targetuid)
                            .addParam("key", enContent.getAESKey())
                            .addParam("data", enContent.getEncodeContent())
                            .setMethod(1)
                            .setParser(new TribeLabelItemResponseParser());

                    return RxDataManager.getHttpEngine().execV2(objableRxRequest);
                });
    }

    /**
     * 关注或者取消关注
     */
    public static Observable<LiveFollowBean> reqFollowUser(Context context, String urid, boolean isFollow) {
        // Follows or unfollows user urid on the live side: isFollow true sends action "1" and
        // false sends "0". The request uses method code 1 against LiveConstant.FOLLOW_USER_URL.
        return Observable.just("")
                .map(it -> {
                    String rawContent = getToken();
                    return rawContent;
                })
                .observeOn(WBSchedulers.async())
                .map(content -> EasyEncrypt.encode(content))
                .observeOn(WBSchedulers.async())
                .flatMap(enContent -> {
                    // The map is built inside flatMap, so each subscription gets its own; the
                    // capacity matches its two entries.
                    final Map<String, String> params = new HashMap<>(2);
                    params.put("action", isFollow ? "1" : "0");
                    params.put("targetuid", urid);

                    // addParamMap adds action and targetuid before the token pair is added with
                    // addParam.
                    RxRequest rxRequest = new RxRequest<>()
                            .setUrl(LiveConstant.FOLLOW_USER_URL)
                            .addParamMap(params)
                            .addParam("key", enContent.getAESKey())
                            .addParam("data", enContent.getEncodeContent())
                            .setMethod(1)
                            .setParser(new LiveFollowParser());

                    return RxDataManager.getHttpEngine().exec(rxRequest);
                });
    }

    /**
     * 直播间点赞
     */
    public static Observable<LivePraiseBean> reqPraiseLive(String url, String channelId, String liveToken, String num) {
        // Sends a like count for a live channel. channelId, liveToken and num go into a map that
        // is added before the token pair, and the target url is supplied by the caller.
        return Observable.just("")
                .map(it -> {
                    String rawContent = getToken();
                    return rawContent;
                })
                .observeOn(WBSchedulers.async())
                .map(content -> EasyEncrypt.encode(content))
                .observeOn(WBSchedulers.async())
                .flatMap(enContent -> {
                    // num stays a string, so the caller formats the count, for example "5".
                    final Map<String, String> params = new HashMap<>(4);
                    params.put("channelid", channelId);
                    params.put("livetoken", liveToken);
                    params.put("num", num);

                    RxRequest rxRequest = new RxRequest<>()
                            .setUrl(url)
                            .addParamMap(params)
                            .addParam("key", enContent.getAESKey())
                            .addParam("data", enContent.getEncodeContent())
                            .setMethod(1)
                            .setParser(new LivePraiseParser());

                    return RxDataManager.getHttpEngine().exec(rxRequest);
                });
    }

    /**
     * 请求直播播放协议
     */
    public static Observable<LivePlayerResultBean> reqLivePlayerProtocol(final String url, String channelId) {
        // Requests playback protocol data for a live channel as a viewer: isanchor is always "0"
        // here, unlike reqLiveDetail, which takes it as a flag.
        return Observable.just("")
                .map(it -> {
                    String rawContent = getToken();
                    return rawContent;
                })
                .observeOn(WBSchedulers.async())
                .map(content -> EasyEncrypt.encode(content))
                .observeOn(WBSchedulers.async())
                .flatMap(enContent -> {
                    // Both map values are strings; channelId is added as given, and a null
                    // channelId is stored in the map as null.
                    final Map<String, String> params = new HashMap<>(2);
                    params.put("isanchor", "0");
                    params.put("channelid", channelId);

                    RxRequest rxRequest = new RxRequest<>()
                            .setUrl(url)
                            .addParamMap(params)
                            .addParam("key", enContent.getAESKey())
                            .addParam("data", enContent.getEncodeContent())
                            .setMethod(1)
                            .setParser(new LivePlayerResultParser());

                    return RxDataManager.getHttpEngine().exec(rxRequest);
                });
    }

    /**
     * 请求直播详情
     */
    public static Observable<LiveDetailBean> reqLiveDetail(String url, String channelId, boolean isanchor) {
        // Requests live-room detail from the caller's url. isanchor true sends "1" and false sends
        // "0", next to channelId, and LiveDetailParser builds the LiveDetailBean.
        return Observable.just("")
                .map(it -> {
                    String rawContent = getToken();
                    return rawContent;
                })
                .observeOn(WBSchedulers.async())
                .map(content -> EasyEncrypt.encode(content))
                .observeOn(WBSchedulers.async())
                .flatMap(enContent -> {
                    final Map<String, String> params = new HashMap<>(2);
                    params.put("isanchor", isanchor ? "1" : "0");
                    params.put("channelid", channelId);

                    RxRequest rxRequest = new RxRequest<>()
                            .setUrl(url)
                            .addParamMap(params)
                            .addParam("key", enContent.getAESKey())
                            .addParam("data", enContent.getEncodeContent())
                            .setMethod(1)
                            .setParser(new LiveDetailParser());

                    return RxDataManager.getHttpEngine().exec(rxRequest);
                });
    }

    /**
     * 直播结束页接口
     */
    public static Observable<TribeLiveEndResponse> reqLiveEndData(String channelId, boolean isanchor) {
        // Loads end-page data for a live channel. The subscribeOn and observeOn here sit on the
        // outer chain, so the whole pipeline, token building included, starts on Schedulers.io(),
        // and the TribeLiveEndResponse arrives on the main thread.
        return Observable.just("")
                .map(it -> {
                    String rawContent = getToken();
                    return rawContent;
                })
                .observeOn(WBSchedulers.async())
                .map(content -> EasyEncrypt.encode(content))
                .observeOn(WBSchedulers.async())
                .flatMap(enContent -> {
                    final Map<String, String> params = new HashMap<>(2);
                    params.put("isanchor", isanchor ? "1" : "0");
                    params.put("channelid", channelId);

                    // The path is joined to LiveConstant.LIVE_URL_DOMAIN rather than the main API
                    // host, and the request uses method code 0.
                    String url = UrlUtils.newUrl(LiveConstant.LIVE_URL_DOMAIN, "api/detail/endpage");

                    RxRequest<TribeLiveEndResponse> rxRequest = new RxRequest<TribeLiveEndResponse>()
                            .setUrl(url)
                            .addParamMap(params)
                            .addParam("key", enContent.getAESKey())
                            .addParam("data", enContent.getEncodeContent())
                            .setMethod(0)
                            .setParser(new TribeLiveEndBeanParser());

                    return RxDataManager.getHttpEngine().exec(rxRequest);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 请求头衔
     */
    public static Observable<TribeLiveKolsResponse> reqUserKol(String targetUids) {
        // Requests title data for the users listed in targetUids, which is sent unchanged as one
        // string, so the caller builds any separators. Outer subscribeOn and observeOn put token
        // building on Schedulers.io() and delivery on the main thread.
        return Observable.just("")
                .map(it -> {
                    String rawContent = getToken();
                    return rawContent;
                })
                .observeOn(WBSchedulers.async())
                .map(content -> EasyEncrypt.encode(content))
                .observeOn(WBSchedulers.async())
                .flatMap(enContent -> {

                    String url = UrlUtils.newUrl(LiveConstant.LIVE_URL_DOMAIN, "api/detail/kol");

                    // The typed RxRequest<TribeLiveKolsResponse> ties the exec result to the
                    // parser's type without a raw cast.
                    RxRequest<TribeLiveKolsResponse> rxRequest = new RxRequest<TribeLiveKolsResponse>()
                            .setUrl(url)
                            .addParam("targetuids", targetUids)
                            .addParam("key", enContent.getAESKey())
                            .addParam("data", enContent.getEncodeContent())
                            .setMethod(0)
                            .setParser(new TribeLiveKolsBeanParser());

                    return RxDataManager.getHttpEngine().exec(rxRequest);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 请求红包信息
     */
    public static Observable<TribeLiveRedPacketResponse> reqLiveRedPacket(String channelId) {
        // Loads red-packet info for channelId. Unlike reqLiveEndData, the io and main-thread
        // schedulers apply only to the inner HTTP call, so token building still runs on the
        // subscribing thread.
        return Observable.just("")
                .map(it -> {
                    String rawContent = getToken();
                    return rawContent;
                })
                .observeOn(WBSchedulers.async())
                .map(content -> EasyEncrypt.encode(content))
                .observeOn(WBSchedulers.async())
                .flatMap(enContent -> {
                    String url = UrlUtils.newUrl(LiveConstant.LIVE_URL_DOMAIN, "api/gift/info");
                    // The raw RxRequest is built against LIVE_URL_DOMAIN with method code 0.
                    RxRequest rxRequest = new RxRequest()
                            .setUrl(url)
                            .addParam("channelid", channelId)
                            .addParam("key", enContent.getAESKey())
                            .addParam("data", enContent.getEncodeContent())
                            .setMethod(0)
                            .setParser(new TribeLiveRedPacketBeanParser());

                    return RxDataManager.getHttpEngine().exec(rxRequest)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                });
    }

    /**
     * 抢红包
     */
    public static Observable<TribeLiveGrabRedPacketResponse> grabRedPacket(String channelId, long id) {
        // Tries to grab red packet id in channelId. The long id is sent as decimal text under
        // sendRedPacketId, so 42 becomes "42", and the result arrives on the main thread.
        return Observable.just("")
                .map(it -> {
                    String rawContent = getToken();
                    return rawContent;
                })
                .observeOn(WBSchedulers.async())
                .map(content -> EasyEncrypt.encode(content))
                .observeOn(WBSchedulers.async())
                .flatMap(enContent -> {
                    String url = UrlUtils.newUrl(LiveConstant.LIVE_URL_DOMAIN, "api/gift/take");
                    // channelid is lowercase here, while deleteComment sends channelId in mixed
                    // case to the same domain.
                    RxRequest rxRequest = new RxRequest()
                            .setUrl(url)
                            // sendRedPacketId
                            .addParam("sendRedPacketId", String.valueOf(id))
                            .addParam("channelid", channelId)
                            .addParam("key", enContent.getAESKey())
                            .addParam("data", enContent.getEncodeContent())
                            .setMethod(0)
                            .setParser(new TribeLiveGradRedPacketParser());

                    return RxDataManager.getHttpEngine().exec(rxRequest)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                });
    }

    /**
     * 获取广告上报列表
     */
    public static Observable<PlanxADResponse> getPlanxAD(Activity context) {
        // Builds the ad request immediately on the calling thread, not at subscription, so the
        // Activity's full-screen state and density are read when getPlanxAD is called. No token
        // pair is sent. orientation is "90" in full screen and "0" otherwise, and a density of 3.0
        // gives pixelRatio "3.0".
        RxRequest rxRequest = new RxRequest()
                .setUrl(UrlUtils.newUrl(LiveConstant.NRAD_URL_DOMAIN, "router/ad/list"))
                .addParam("client", TribeConfig.client)
                .addParam("os", "1")
                .addParam("productId", TribeConfig.productId)
                .addParam("positionId", "1024")
                .addParam("pageNum", "0")
                .addParam("orientation", ScreenUtils.isFullScreen(context) ? "90" : "0")
                .addParam("pixelRatio", ScreenUtils.getDensity(context) + "") // 屏幕像素比
                .setMethod(0)
                .setParser(new PlanxADResponseParser());

        // Only subscribeOn is applied, so the PlanxADResponse is delivered on an io thread and the
        // caller must switch threads before updating views.
        return RxDataManager.getHttpEngine().exec(rxRequest)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 上报广告数据
     */
    public static Observable<String> doPlanxADRequest(String url) {
        // Sends a plain request, method code 0, to the report url as given. There are no params,
        // no token pair and no parser, and the request object is built at call time.
        RxRequest rxRequest = new RxRequest()
                .setUrl(url)
                .setMethod(0);
        // Delivery happens on the main thread.
        return RxDataManager.getHttpEngine().exec(rxRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 详情页标签批量接受
     */
    public static Observable<AcceptLabelResponse> acceptDetailLabel(final String labelId, final String targetuid, final String type) {
        // Accepts label labelId for user targetuid. type is forwarded unchanged, the request uses
        // method code 0, and the AcceptLabelResponse arrives on the main thread.
        return Observable.just("")
                .map(it -> {
                    String rawContent = getToken();
                    return rawContent;
                })
                .observeOn(WBSchedulers.async())
                .map(content -> EasyEncrypt.encode(content))
                .observeOn(WBSchedulers.async())
                .flatMap(enContent -> {
                    String url = PlatFormServiceRegistry.getAppInfoService().getMainApiHost();
                    url = UrlUtils.newUrl(url, "api/community/label/native/accept");

                    // The path is joined to the main API host read at subscription time; no
                    // securityCode is added.
                    RxRequest rxRequest = new RxRequest<>().setUrl(url)
                            .addParam("labelid", labelId)
                            .addParam("targetuid", targetuid)
                            .addParam("type", type)
                            .addParam("key", enContent.getAESKey())
                            .addParam("data", enContent.getEncodeContent())
                            .setMethod(0)
                            .setParser(new AcceptLabelResponseParser());

                    return RxDataManager.getHttpEngine().exec(rxRequest)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                });
    }

    /**
     * 详情页赞赏，url 为空时使用默认地址
     */
    public static Observable<TribeDetailAdmireResponse> rxPostAdmire(String url, String infoId, String defaultText,
                                                                     String text, String gradeId) {
        // Falls back to LiveConstant.TRIBE_DETAIL_ADMIRE when url is null or empty, decided when
        // rxPostAdmire is called rather than at subscription. For example, passing "" sends the
        // request to the default endpoint.
        String requestUrl = TextUtils.isEmpty(url) ? LiveConstant.TRIBE_DETAIL_ADMIRE : url;
        // The remaining steps follow the common pipeline; infoId, both text values, gradeId and a
        // fixed type "1" go with the token pair, and the result arrives on the main thread.
        return Observable.just("")
                .map(it -> getToken())
                .observeOn(WBSchedulers.async())
                .map(content -> EasyEncrypt.encode(content))
                .observeOn(WBSchedulers.async())
                .flatMap(enContent -> {
                    RxRequest rxRequest = new RxRequest()
                            .setUrl(requestUrl)
                            .addParam("infoId", infoId)
                            .addParam("default_text", defaultText)
                            .addParam("text", text)
                            .addParam("gradeId", gradeId)
                            .addParam("type", "1")
                            .addParam("key", enContent.getAESKey())
                            .addParam("data", enContent.getEncodeContent())
                            .setMethod(0)
                            .setParser(new TribeDetailAdmireParser());

                    return RxDataManager.getHttpEngine().exec(rxRequest)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                });
    }


    /**
     * 直播间弹幕回撤
     */
    public static Observable<TribeLiveCommentRollbackResponse> deleteComment(final String mid, String channelId) {
        // Asks the live domain to roll back chat message mid in channelId. mid is sent under the
        // key msgId, and the result arrives on the main thread.
        return Observable.just("")
                .map(it -> getToken())
                .observeOn(WBSchedulers.async())
                .map(content -> EasyEncrypt.encode(content))
                .observeOn(WBSchedulers.async())
                .flatMap(enContent -> {
                    // This path starts with a slash and is joined to LIVE_URL_DOMAIN with
                    // UrlUtils.newUrl.
                    String url = UrlUtils.newUrl(LiveConstant.LIVE_URL_DOMAIN, "/operate/rollbackcomment");
                    RxRequest rxRequest = new RxRequest()
                            .setUrl(url)
                            .addParam("msgId", mid)
                            .addParam("channelId", channelId)
                            .addParam("key", enContent.getAESKey())
                            .addParam("data", enContent.getEncodeContent())
                            .setMethod(0)
                            .setParser(new TribeLiveCommentRollbackParser());

                    return RxDataManager.getHttpEngine().exec(rxRequest)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                });
    }

    /**
     * 发起发布
     *
     * @param data 发布所带的数据
     * @return Observable
     */
    public static Observable<PublishResponse> requestPublish(@NonNull PublishData data) {
        // The one-slot array carries the encoded token from the map step to both flatMap steps,
        // because lambdas can only capture effectively final locals. Both the wbtk request and the
        // publish request send the same key and data, so they share one timestamp.
        EasyEncrypt.EncryptItem[] items = new EasyEncrypt.EncryptItem[1];
        // subscribeOn(Schedulers.io()) makes token building and encoding run on an io thread,
        // unlike the other chains, where they run on the subscribing thread.
        return Observable.just(0)
                .subscribeOn(Schedulers.io())
                .map(i -> getToken())
                .map(content -> {
                    // The map stores the encoded item and emits 0 only so the chain can continue;
                    // the next step reads items[0] instead of its input.
                    items[0] = EasyEncrypt.encode(content);
                    return 0;
                })
                // 请求wbtk
                .flatMap(i -> {
                    // First request: fetch the wbtk value needed by the publish call, sending only
                    // the token pair with method code 0.
                    String url = PlatFormServiceRegistry.getAppInfoService().getMainApiHost();
                    url = UrlUtils.newUrl(url, "api/community/pub/wbtk");
                    RxRequest<PublishParamResponse> rxRequest = new RxRequest<PublishParamResponse>()
                            .setUrl(url)
                            .addParam("key", items[0].getAESKey())
                            .addParam("data", items[0].getEncodeContent())
                            .setMethod(0)
                            .setParser(new PublishParamResponseParser());

                    // The publish step runs only after this request emits; if it errors, no
                    // publish request is sent.
                    return RxDataManager.getHttpEngine().exec(rxRequest);
                })
                // 发起发布
                .flatMap(response -> {
                    // Second request: the publish call itself, method code 1, against the main API
                    // host.
                    String url = PlatFormServiceRegistry.getAppInfoService().getMainApiHost();
                    url = UrlUtils.newUrl(url, "api/community/pub/publish");
                    RxRequest<PublishResponse> rxRequest = new RxRequest<PublishResponse>()
                            .setUrl(url);
                    // Every key in the optional JSON object becomes a request param with its
                    // optString value, added before the fixed params. A null object adds nothing.
                    if (data.getJsonObj() != null) {
                        JSONObject json = data.getJsonObj();
                        Iterator<String> it = json.keys();
                        // A failure while reading the keys is printed and swallowed, so the
                        // publish still goes out with the keys read so far plus the fixed params.
                        try {
                            while (it.hasNext()) {
                                String key = it.next();
                                rxRequest.addParam(key, json.optString(key));
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    // wbtk comes from the first response's data. video, pictures, pics and
                    // videoParams come from PublishData as given, next to the reused key and data.
                    rxRequest.addParam("wbtk", response.getData().getWbtk())
                            .addParam("video", data.getVideo())
                            .addParam("pictures", data.getPictures())
                            .addParam("key", items[0].getAESKey())
                            .addParam("data", items[0].getEncodeContent())
                            .addParam("pics", data.getPics())
                            .addParam("videoParams", data.getVideoParams())
                            .setMethod(1)
                            .setParser(new PublishResponseParser());
                    // The final observeOn moves delivery of the PublishResponse to the main
                    // thread.
                    return RxDataManager.getHttpEngine().exec(rxRequest);
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    // ================================= 直播相关接口 ===============================================

    /**
     * 请求用户token
     */
    public static Observable<LiveUserToken> getUserToken(String channelId) {
        // Requests a live token for channelId from the /operate/token path on LIVE_URL_DOMAIN,
        // with method code 0. No scheduler follows the HTTP call, so the caller picks the delivery
        // thread.
        return Observable.just("")
                .map(it -> {
                    String rawContent = getToken();
                    return rawContent;
                }).observeOn(WBSchedulers.async())
                .map(content -> EasyEncrypt.encode(content))
                .observeOn(WBSchedulers.async())
                .flatMap(enContent -> {
                    // The path has a leading slash, like deleteComment's, and is joined with
                    // UrlUtils.newUrl.
                    String url = UrlUtils.newUrl(LiveConstant.LIVE_URL_DOMAIN, "/operate/token");
                    RxRequest rxRequest = new RxRequest()
                            .setUrl(url)
                            .addParam("channelid", channelId)
                            .addParam("key", enContent.getAESKey())
                            .addParam("data", enContent.getEncodeContent())
                            .setMethod(0)
                            .setParser(new LiveUserTokenParser());

                    return RxDataManager.getHttpEngine().exec(rxRequest);
                });
    }

    /**
     * 提交数据，创建房间，开播等
     */
    public static Observable<LiveCreateRoomBean> createLiveRoom(int liveType, String coverUrl, String title,
                                                                String announcement, String contentType, String appointmentId,
                                                                String id, String path, int methodKey) {
        // Creates or updates a live room at path on LIVE_URL_DOMAIN_HTTPS. liveType is sent as
        // decimal text, and appointmentId and id are added only when non-empty. The HTTP method
        // code is chosen from methodKey.
        return Observable.just("")
                .map(it -> {
                    String rawContent = getToken();
                    return rawContent;
                }).observeOn(WBSchedulers.async())
                .map(content -> EasyEncrypt.encode(content))
                .observeOn(WBSchedulers.async())
                .flatMap(enContent -> {
                    // The map can hold up to seven entries, so with a capacity of 5 the HashMap
                    // may resize; the content is the same.
                    Map<String, String> map = new HashMap<>(5);
                    map.put("liveType", String.valueOf(liveType));
                    map.put("coverUrl", coverUrl);
                    map.put("title", title);
                    map.put("announcement", announcement);
                    map.put("contentType", contentType);
                    // A null or empty appointmentId is left out entirely rather than sent as an
                    // empty value.
                    if (!TextUtils.isEmpty(appointmentId)) {
                        map.put("appointmentId", appointmentId);
                    }
                    if (!TextUtils.isEmpty(id)) {
                        map.put("id", id);
                    }

                    // path is supplied by the caller, so this one method serves several live
                    // endpoints.
                    String url = UrlUtils.newUrl(LiveConstant.LIVE_URL_DOMAIN_HTTPS, path);
                    // methodKey 0 selects method code 1 and every other value selects code 0; for
                    // example, methodKey 0 gives 1 and methodKey 2 gives 0.
                    int method = methodKey == 0 ? 1 : 0;

                    // Map params are added before the token pair, and LiveCreateRoomBeanParser
                    // builds the LiveCreateRoomBean.
                    RxRequest rxRequest = new RxRequest()
                            .setUrl(url)
                            .addParamMap(map)
                            .addParam("key", enContent.getAESKey())
                            .addParam("data", enContent.getEncodeContent())
                            .setMethod(method)
                            .setParser(new LiveCreateRoomBeanParser());

                    return RxDataManager.getHttpEngine().exec(rxRequest);
                });
    }

    /**
     * 添加动态的参数
     */
    private static <T> void addDynamicParams(RxRequest<T> objableRxRequest, String paramsMap) {
        // Null or empty text returns early, so callers may pass an empty string when they have no
        // extra params.
        if (TextUtils.isEmpty(paramsMap)) {
            return;
        }
        // Any parse error, or error while adding, is caught and printed. Keys added before the
        // failure stay on the request, and the caller's request continues without the rest.
        try {
            JSONObject json = new JSONObject(paramsMap);
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                // optString turns each value into text; a nested object or array is added as its
                // JSON text.
                objableRxRequest.addParam(key, json.optString(key));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取 token
     */
    private static String getToken() {
        // Builds userId#imei#millis, for example "<uid>#<imei>#<millis>". Because
        // System.currentTimeMillis is read on every call, each subscription produces a different
        // token. StringBuffer appends a null part as the text "null", so a missing user id still
        // yields three parts.
        return new StringBuffer()
                .append(LoginPreferenceUtils.getUserId())
                .append("#")
                .append(PlatFormServiceRegistry.getAppInfoService().getImei(WubaTribeInitializer.getContext()))
                .append("#")
                .append(System.currentTimeMillis())
                .toString();
    }

}
