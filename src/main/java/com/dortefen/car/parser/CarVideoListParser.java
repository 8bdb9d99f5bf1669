/*
 * Parses a video list response into CarNewVideoResponse: paging state from result, then one
 * CarVideoBean per infolist entry, plus the status code. Flat fields are read with optString and
 * optInt, while call info, picture URLs, share info and tags go to private helpers that each build
 * one sub-object. Empty or null input gives null; malformed text, or a nested key holding the
 * wrong JSON type, throws JSONException out of parse.
 */
package com.dortefen.car.parser;

import android.text.TextUtils;

import com.dortefen.car.model.CarVideoBean;
import com.dortefen.car.model.DVideoTagBean;
import com.dortefen.car.network.CarNewVideoResponse;
import com.dortefen.commons.network.parser.AbstractParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarVideoListParser extends AbstractParser<CarNewVideoResponse> {
    @Override
    public CarNewVideoResponse parse(String jsonString) throws JSONException {
        CarNewVideoResponse carNewVideoResponse = new CarNewVideoResponse();

        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(jsonString);
        // Without result the response carries no detailListMap, only the status code if present.
        if (jsonObject.has("result")) {
            carNewVideoResponse.detailListMap = new CarNewVideoResponse.Data();
            // getJSONObject throws when result is not an object, ending the whole parse.
            final JSONObject result = jsonObject.getJSONObject("result");
            carNewVideoResponse.detailListMap.current = result.optString("current");
            // Key names differ from field names in case: pagenum feeds pageNum, and infolist feeds
            // infoList below.
            carNewVideoResponse.detailListMap.pageNum = result.optInt("pagenum");
            carNewVideoResponse.detailListMap.slideplay = result.optBoolean("slideplay");
            carNewVideoResponse.detailListMap.lastPage = result.optBoolean("lastPage");
            if (result.has("infolist")) {
                // infoList is created before the loop, so an empty infolist array gives an empty
                // list, while a missing key leaves it unset.
                carNewVideoResponse.detailListMap.infoList = new ArrayList<>();
                JSONArray jsonArray = result.getJSONArray("infolist");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject videoJson = jsonArray.getJSONObject(i);
                    CarVideoBean videoBean = new CarVideoBean();
                    // Missing keys give "" for strings and 0 for videoHeight and videoWidth.
                    videoBean.videoURL = videoJson.optString("videoURL");
                    videoBean.videoHeight = videoJson.optInt("videoHeight");
                    videoBean.videoWidth = videoJson.optInt("videoWidth");
                    videoBean.cateId = videoJson.optString("cateId");
                    videoBean.desc = videoJson.optString("desc");
                    videoBean.gifUrl = videoJson.optString("gifUrl");
                    videoBean.infoId = videoJson.optString("infoId");
                    videoBean.title = videoJson.optString("title");
                    videoBean.price = videoJson.optString("price");
                    videoBean.unit = videoJson.optString("unit");
                    videoBean.userId = videoJson.optString("userId");
                    // Optional nested parts are parsed only when their keys exist, so an absent
                    // key leaves the field at its default, while a present key of the wrong type
                    // throws.
                    if (videoJson.has("callInfo")) {
                        videoBean.callInfo = parseCallInfo(videoJson.getJSONObject("callInfo"));
                    }
                    if (videoJson.has("detail_action")) {
                        // detail_action is kept as raw text; an object here arrives as its JSON
                        // string.
                        videoBean.detail_action = videoJson.optString("detail_action");
                    }
                    if (videoJson.has("infoLog")) {
                        videoBean.infoLog = videoJson.optString("infoLog");
                    }
                    if (videoJson.has("picUrl")) {
                        videoBean.picUrl = parsePicUrl(videoJson.getJSONArray("picUrl"));
                    }
                    if (videoJson.has("shareInfo")) {
                        videoBean.shareInfo = parseShareInfo(videoJson.getJSONObject("shareInfo"));
                    }
                    if (videoJson.has("sourceKey")) {
                        videoBean.sourceKey = videoJson.optString("sourceKey");
                    }
                    if (videoJson.has("tag")) {
                        videoBean.tag = parseTag(videoJson.getJSONArray("tag"));
                    }
                    carNewVideoResponse.detailListMap.infoList.add(videoBean);
                }

            }
        }
        if (jsonObject.has("status")) {
            // status is stored as text in code, so a numeric status arrives as its digits.
            carNewVideoResponse.code = jsonObject.optString("status");
        }
        return carNewVideoResponse;
    }

    /**
     * Reads content and url for each tag; an entry that is not an object throws JSONException, and
     * an empty array gives an empty list.
     */
    private List<DVideoTagBean> parseTag(JSONArray tagArray) throws JSONException {

        List<DVideoTagBean> list = new ArrayList<>();
        JSONObject jsonObject;
        DVideoTagBean videoTagBean;
        for (int i = 0; i < tagArray.length(); i++) {
            videoTagBean = new DVideoTagBean();
            jsonObject = tagArray.getJSONObject(i);
            videoTagBean.content = jsonObject.optString("content");
            videoTagBean.url = jsonObject.optString("url");
            list.add(videoTagBean);
        }
        return list;
    }

    /**
     * The top-level icon and title fill icon and text. The nested share object supplies action,
     * pagetype, type and extshareto, and its data object supplies content, title, mileage,
     * placeholder, picurl, boardtime, url and listname, so title here comes from share.data, not
     * from the outer title.
     */
    private CarVideoBean.ShareInfo parseShareInfo(JSONObject shareInfo) throws JSONException {

        CarVideoBean.ShareInfo shareInfo1 = new CarVideoBean.ShareInfo();

        shareInfo1.icon = shareInfo.optString("icon");
        shareInfo1.text = shareInfo.optString("title");
        if (shareInfo.has("share")) {
            JSONObject shareJson = shareInfo.getJSONObject("share");
            shareInfo1.action = shareJson.optString("action");
            shareInfo1.pagetype = shareJson.optString("pagetype");
            shareInfo1.type = shareJson.optString("type");
            shareInfo1.extshareto = shareJson.optString("extshareto");
            if (shareJson.has("data")) {
                JSONObject dataJson = shareJson.getJSONObject("data");
                shareInfo1.content = dataJson.optString("content");
                shareInfo1.title = dataJson.optString("title");
                shareInfo1.mileage = dataJson.optString("mileage");
                shareInfo1.placeholder = dataJson.optString("placeholder");
                shareInfo1.picurl = dataJson.optString("picurl");
                shareInfo1.boardtime = dataJson.optString("boardtime");
                shareInfo1.url = dataJson.optString("url");
                shareInfo1.listname = dataJson.optString("listname");
            }
        }
        return shareInfo1;
    }

    /**
     * Each entry is taken with getString, which turns non-string values into their text; the list
     * keeps the array's order.
     */
    private List<String> parsePicUrl(JSONArray picUrlJsonArray) throws JSONException {
        List<String> picUrlList = new ArrayList<>();
        for (int i = 0; i < picUrlJsonArray.length(); i++) {
            picUrlList.add(picUrlJsonArray.getString(i));
        }
        return picUrlList;
    }

    /**
     * Builds a DetailAction from action plus an optional content object that parseDetailContent
     * fills; a content key holding a non-object throws.
     */
    private CarVideoBean.DetailAction parseDetailAction(JSONObject detailActionJson) throws JSONException {
        CarVideoBean.DetailAction detailAction = new CarVideoBean.DetailAction();
        detailAction.action = detailActionJson.optString("action");
        if (detailActionJson.has("content")) {
            detailAction.content = parseDetailContent(detailActionJson.getJSONObject("content"));
        }

        return detailAction;
    }

    private CarVideoBean.Content parseDetailContent(JSONObject contentJson) {
        CarVideoBean.Content content = new CarVideoBean.Content();
        content.recomInfo = contentJson.optString("recomInfo");
        content.pre_info = contentJson.optString("pre_info");
        content.data_url = contentJson.optString("data_url");
        content.userID = contentJson.optString("userID");
        content.title = contentJson.optString("title");
        // Only a value whose text is exactly "true" sets use_cache; a missing key or any other
        // value gives false.
        content.use_cache = "true".equals(contentJson.optString("use_cache"));
        content.infoID = contentJson.optString("infoID");
        content.list_name = contentJson.optString("list_name");
        content.full_path = contentJson.optString("full_path");
        content.infoSource = contentJson.optString("infoSource");
        content.countType = contentJson.optString("countType");

        return content;
    }

    /**
     * Copies the seven call fields as strings with "" for missing keys, so isencrypt and len stay
     * text.
     */
    private CarVideoBean.CallInfo parseCallInfo(JSONObject callInfoJson) {
        CarVideoBean.CallInfo callInfo = new CarVideoBean.CallInfo();
        callInfo.isencrypt = callInfoJson.optString("isencrypt");
        callInfo.infoid = callInfoJson.optString("infoid");
        callInfo.title = callInfoJson.optString("title");
        callInfo.cateid = callInfoJson.optString("cateid");
        callInfo.username = callInfoJson.optString("username");
        callInfo.action = callInfoJson.optString("action");
        callInfo.len = callInfoJson.optString("len");
        return callInfo;
    }
}
