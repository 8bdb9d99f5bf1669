/*
 * Builds the circle-map requests and returns the Observable from the shared RxDataManager HTTP
 * engine for each one. Every call builds a new RxRequest with method, full URL, parameters and a
 * CommonParser for its answer class. Numbers are sent as text through String.valueOf. The class
 * holds no mutable state.
 */
package com.dortefen.msgcenter.circlemap.net;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.msgcenter.circlemap.net.request.CircleMapDataRequest;
import com.dortefen.msgcenter.circlemap.net.request.HomeDataRequest;
import com.dortefen.msgcenter.circlemap.net.request.PubRelationshipRequest;
import com.dortefen.msgcenter.circlemap.net.request.RelationShipRequest;
import com.dortefen.rn.net.CommonParser;
import com.dortefen.rx.RxDataManager;

import rx.Observable;

/**
 * 圈子地图的网络请求，走项目的RxDataManager网络引擎，回答按json解析为各Request类。
 * 地址（在HTTP_API_DOMAIN下，取值于此）：
 * GET circle/map/home {lat, lon} 当前位置所在的圈子；
 * GET circle/map/users {areaid, zoom, nelat, nelon, swlat, swlon, page, type} 可见范围内的一页用户；
 * POST circle/relation/change {touid, areaid, operation} 改变与用户的关系（1 喜欢，2 不喜欢，0 解除）；
 * POST circle/relation/pubchange {touid, areaid, operation, infoid} 同上，关系来自发布的内容。
 */
public class CircleNet {

    private static final String PATH_HOME = "circle/map/home";
    private static final String PATH_USERS = "circle/map/users";
    private static final String PATH_RELATION = "circle/relation/change";
    private static final String PATH_PUB_RELATION = "circle/relation/pubchange";

    /**
     * Created eagerly and without fields, so every caller shares one stateless instance.
     */
    private static final CircleNet INSTANCE = new CircleNet();

    private CircleNet() {
    }

    public static CircleNet getInstance() {
        return INSTANCE;
    }

    public Observable<HomeDataRequest> getHomeData() {
        RxRequest<HomeDataRequest> request = new RxRequest<HomeDataRequest>()
                .setMethod(RxRequest.GET)
                .setUrl(WubaSettingCommon.HTTP_API_DOMAIN + PATH_HOME)
                .addParam("lat", PublicPreferencesUtils.getLat())
                .addParam("lon", PublicPreferencesUtils.getLon())
                .setParser(new CommonParser<>(HomeDataRequest.class));
        return RxDataManager.getHttpEngine().exec(request);
    }

    public Observable<CircleMapDataRequest> getCircleMapData(String areaId, float zoom, double northeastLat, double northeastLon,
                                                             double southwestLat, double southwestLon, int page, String type) {
        RxRequest<CircleMapDataRequest> request = new RxRequest<CircleMapDataRequest>()
                .setMethod(RxRequest.GET)
                .setUrl(WubaSettingCommon.HTTP_API_DOMAIN + PATH_USERS)
                .addParam("areaid", areaId)
                .addParam("zoom", String.valueOf(zoom))
                .addParam("nelat", String.valueOf(northeastLat))
                .addParam("nelon", String.valueOf(northeastLon))
                .addParam("swlat", String.valueOf(southwestLat))
                .addParam("swlon", String.valueOf(southwestLon))
                .addParam("page", String.valueOf(page))
                .addParam("type", type)
                .setParser(new CommonParser<>(CircleMapDataRequest.class));
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * The operation int is sent as decimal text, so 1 becomes "1".
     */
    public Observable<RelationShipRequest> changeRelationship(String userId, String areaId, int operation) {
        RxRequest<RelationShipRequest> request = new RxRequest<RelationShipRequest>()
                .setMethod(RxRequest.POST)
                .setUrl(WubaSettingCommon.HTTP_API_DOMAIN + PATH_RELATION)
                .addParam("touid", userId)
                .addParam("areaid", areaId)
                .addParam("operation", String.valueOf(operation))
                .setParser(new CommonParser<>(RelationShipRequest.class));
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * Same as changeRelationship plus infoid, for the case where the relationship comes from
     * published content.
     */
    public Observable<PubRelationshipRequest> changePubRelationship(String userId, String areaId, int operation, String infoId) {
        RxRequest<PubRelationshipRequest> request = new RxRequest<PubRelationshipRequest>()
                .setMethod(RxRequest.POST)
                .setUrl(WubaSettingCommon.HTTP_API_DOMAIN + PATH_PUB_RELATION)
                .addParam("touid", userId)
                .addParam("areaid", areaId)
                .addParam("operation", String.valueOf(operation))
                .addParam("infoid", infoId)
                .setParser(new CommonParser<>(PubRelationshipRequest.class));
        return RxDataManager.getHttpEngine().exec(request);
    }
}
