/*
 * Builds GET requests against WubaSettingCommon.HOST for a location's town status and for the
 * towns near it, each returning the shared http engine's Observable. Both send lat and lon as
 * query parameters, an absent coordinate as an empty string; they differ only in path and parser.
 */
package com.dortefen.town;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxJsonStringParser;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.rx.RxDataManager;
import com.dortefen.town.databean.TownStatusResponse;
import com.dortefen.town.databean.WubaTownWrapper;
import com.dortefen.town.paser.WubaTownStatusParser;

import org.json.JSONException;

import rx.Observable;

/**
 * The town api on the app host: whether a location is in a town, and the towns near it.
 */
public final class WubaTownApi {

    static final String PATH_STATUS = "api/town/status";
    static final String PATH_NEAR = "api/town/near";

    private WubaTownApi() {
    }

    /**
     * WubaTownStatusParser.parse reads the body into a status flag and an optional town.
     */
    public static Observable<TownStatusResponse> rxGetTownStatus(String lat, String lon) {
        RxRequest<TownStatusResponse> request = new RxRequest<TownStatusResponse>()
                .setUrl(UrlUtils.newUrl(WubaSettingCommon.HOST, PATH_STATUS))
                .setMethod(RxRequest.GET)
                .addParam("lat", lat == null ? "" : lat)
                .addParam("lon", lon == null ? "" : lon)
                .setParser(new WubaTownStatusParser());
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * Asks the near path. parseWrapper turns the body into a WubaTownWrapper, and an empty body
     * gives an empty nearTowns list.
     */
    public static Observable<WubaTownWrapper> rxGetWubaTownStatus(String lat, String lon) {
        RxRequest<WubaTownWrapper> request = new RxRequest<WubaTownWrapper>()
                .setUrl(UrlUtils.newUrl(WubaSettingCommon.HOST, PATH_NEAR))
                .setMethod(RxRequest.GET)
                .addParam("lat", lat == null ? "" : lat)
                .addParam("lon", lon == null ? "" : lon)
                .setParser(new RxJsonStringParser<WubaTownWrapper>() {
                    @Override
                    public WubaTownWrapper parse(String content) throws JSONException {
                        return WubaTownStatusParser.parseWrapper(content);
                    }
                });
        return RxDataManager.getHttpEngine().exec(request);
    }
}
