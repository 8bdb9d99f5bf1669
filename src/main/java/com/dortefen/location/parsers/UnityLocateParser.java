/*
 * Turns the JSON text of a locate response into a UnityLocateBean, filling its map zoom and
 * location info parts independently of each other. Empty content or a missing result object yields
 * an empty bean rather than an error; only malformed JSON throws. Every field is read with opt
 * methods, so absent keys become empty strings or false instead of failing.
 */
package com.dortefen.location.parsers;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.location.model.LocationInfoBean;
import com.dortefen.location.model.MapZoomBean;
import com.dortefen.location.model.UnityLocateBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the answer of api/baseCore/unity/locate:
 * {"infocode":"000000","result":{"locationInfo":{...},"mapZoom":{...}}}. The location info is
 * taken only when infocode is "000000"; the map zoom part whenever it is there.
 */
public class UnityLocateParser extends AbstractParser<UnityLocateBean> {

    public static final String CODE_OK = "000000";

    @Override
    public UnityLocateBean parse(String content) throws JSONException {
        // The bean is created first so each early return hands back this same non-null object.
        UnityLocateBean bean = new UnityLocateBean();
        if (TextUtils.isEmpty(content)) {
            return bean;
        }
        // Throws JSONException when the content is not a JSON object; it propagates to the caller.
        JSONObject json = new JSONObject(content);
        JSONObject result = json.optJSONObject("result");
        if (result == null) {
            return bean;
        }
        JSONObject map = result.optJSONObject("mapZoom");
        if (map != null) {
            MapZoomBean zoom = new MapZoomBean();
            zoom.setZoom(map.optString("zoom"));
            zoom.setMapDistance(map.optString("distance"));
            zoom.setCityName(map.optString("cityname"));
            zoom.setCityDir(map.optString("citydir"));
            zoom.setVersion(map.optString("version"));
            bean.setMapZoomBean(zoom);
        }
        JSONObject loc = result.optJSONObject("locationInfo");
        // infocode is read from the top level, not from result; a null loc or any other code
        // leaves the location info unset while the map zoom is kept.
        if (CODE_OK.equals(json.optString("infocode")) && loc != null) {
            LocationInfoBean info = new LocationInfoBean();
            info.setLatitude(loc.optString("lat"));
            info.setLongitude(loc.optString("lon"));
            info.setCityId(loc.optString("cityid"));
            info.setCityDirName(loc.optString("citydirname"));
            info.setCityName(loc.optString("cityname"));
            info.setRegionId(loc.optString("regionid"));
            info.setRegionDirName(loc.optString("regiondirname"));
            info.setRegionName(loc.optString("regionname"));
            info.setBusinessId(loc.optString("businessid"));
            info.setBusinessDirName(loc.optString("businessdirname"));
            info.setBusinessName(loc.optString("businessname"));
            // An absent isabroad is taken as false.
            info.setIsAbroad(loc.optBoolean("isabroad"));
            info.setParentCityId(loc.optString("parentcityid"));
            info.setParentCityDirName(loc.optString("parentcitydirname"));
            info.setParentCityName(loc.optString("parentcityname"));
            bean.setLocationInfoBean(info);
        }
        return bean;
    }
}
