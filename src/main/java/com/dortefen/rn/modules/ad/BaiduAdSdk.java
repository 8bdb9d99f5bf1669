/*
 * Exposes Baidu-style native feed ads to React Native JavaScript. requestBaiduFeedAd loads ads
 * through fetchFeedAd, stores the returned responses under their batchIds key and sends one map
 * per ad back to the JavaScript callback. Later, rewardBaiduFeedAd looks up a stored response by
 * batchIds and index and reports an impression or a click against a view in the React root
 * container. A batch must therefore be loaded and stored before its show or click reports can find
 * anything.
 */
package com.dortefen.rn.modules.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.dortefen.SkyDexFeed;
import com.dortefen.SkyDexFeedNetworkResponse;
import com.dortefen.SkyDexFeedRequestParameters;
import com.dortefen.commons.Collector;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.home.utils.ActionLogUtils;
import com.dortefen.mainframe.R;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaiduAdSdk extends WubaReactContextBaseJavaModule {

    private static final String TAG = "BaiduAdSdk";

    /**
     * Keyed by batchIds and filled only by onNativeLoad. A later successful load under the same
     * key replaces the earlier list. List positions match the order of the array sent to
     * JavaScript, so the index JavaScript uses refers to the same ad.
     */
    private Map<String, List<SkyDexFeedNetworkResponse>> mFeedResponseListMap = new HashMap<>();

    public BaiduAdSdk(ReactApplicationContextWrapper reactApplicationContextWrapper) {
        super(reactApplicationContextWrapper);
    }

    @ReactMethod
    public void requestBaiduFeedAd(String batchIds, String cat, String needID, final Callback callback) {

        Activity activity = getActivity();
        // Without an activity the callback still gets an empty array, so the JavaScript side is
        // not left waiting.
        if (activity == null) {
            LOGGER.e("WubaRN", "BaiduAdSdk: requestBaiduFeedAd getActivity is null");
            if (callback != null) {
                callback.invoke(new WritableNativeArray());
            }
            return;
        }

        // The arguments shift position here: cat becomes fetchFeedAd's placeId and needID becomes
        // its appId.
        fetchFeedAd(activity.getApplicationContext(), batchIds, cat, needID, callback);

    }

    @ReactMethod
    public void rewardBaiduFeedAd(String opt, String batchIds, String needID, String iosTag) {
        Activity activity = getActivity();
        if (activity == null) {
            LOGGER.e("WubaRN", "BaiduAdSdk: rewardBaiduFeedAd getActivity is null");
            return;
        }

        // The ad view is searched only inside the RN root container. If any lookup below fails,
        // the report is silently dropped.
        View rnReactRootContainer = activity.findViewById(R.id.activity_rn_common_react_root_container);
        if (rnReactRootContainer == null) {
            return;
        }

        // iosTag is parsed as an Android view id, and a non-numeric value makes Integer.parseInt
        // throw NumberFormatException.
        View view = rnReactRootContainer.findViewById(Integer.parseInt(iosTag));
        if (view == null) {
            return;
        }

        // Here needID is an index into the stored batch; for example "2" selects the third ad
        // returned for that batchIds.
        SkyDexFeedNetworkResponse skyDexFeedNetworkResponse = getResponseBy(batchIds, Integer.parseInt(needID));
        if (skyDexFeedNetworkResponse == null) {
            return;
        }

        // Any opt other than "show" or "click" does nothing.
        if (TextUtils.equals("show", opt)) {
            skyDexFeedNetworkResponse.recordImpression(view);
        } else if (TextUtils.equals("click", opt)) {
            skyDexFeedNetworkResponse.handleClick(view);
        }

    }

    private SkyDexFeedNetworkResponse getResponseBy(String batchIds, int index) {

        // Returns null for an unknown batch or an out-of-range index, so callers can treat both
        // cases the same way.
        if (!mFeedResponseListMap.containsKey(batchIds)) {
            return null;
        }

        List<SkyDexFeedNetworkResponse> skyDexFeedNetworkResponseList = mFeedResponseListMap.get(batchIds);
        if (index < 0 || index >= skyDexFeedNetworkResponseList.size()) {
            return null;
        }

        return skyDexFeedNetworkResponseList.get(index);
    }

    private void fetchFeedAd(final Context context, final String batchIds, String placeId, String appId, final Callback callback) {
        // A new SkyDexFeed is built for every request. The JavaScript callback is answered only
        // from onNativeFail (empty array) or onNativeLoad; the other listener methods just log.
        SkyDexFeed mAdFeedNative = new SkyDexFeed(context, placeId, appId, new SkyDexFeed.VideoCacheListener() {
            @Override
            public void onLpClosed() {
                LOGGER.e("WubaRN", "onLpClosed");
            }

            @Override
            public void onVideoDownloadFailed() {
                LOGGER.e("WubaRN", "onADExposed");
            }

            @Override
            public void onAdClick() {
                LOGGER.e("WubaRN", "onAdClick");
            }

            @Override
            public void onNativeFail(String errMsg) {
                Collector.write(TAG, BaiduAdSdk.class, "onNativeFail", errMsg);
                LOGGER.e("WubaRN", "onNativeFail: " + errMsg);
                ActionLogUtils.writeActionLog(context, "BaiduAdSdk", "onNativeFail", "-", errMsg);

                callback.invoke(new WritableNativeArray());
            }

            @Override
            public void onNativeLoad(List<SkyDexFeedNetworkResponse> svr) {
                LOGGER.e("WubaRN", "onNativeLoad");

                // A null or empty result leaves the map untouched, so any earlier list stored
                // under the same batchIds stays usable.
                if (svr == null || svr.size() == 0) {
                    callback.invoke(new WritableNativeArray());
                    return;
                }

                // The responses must be stored before the callback fires, because JavaScript may
                // report a show or click as soon as it receives the ads.
                mFeedResponseListMap.put(batchIds, svr);

                callback.invoke(parse(svr));
            }

            @Override
            public void onVideoDownloadSuccess() {
                LOGGER.e("WubaRN", "onVideoDownloadSuccess");
            }
        });

        SkyDexFeedRequestParameters.Builder builder = new SkyDexFeedRequestParameters.Builder();
        builder.downloadAppConfirmPolicy(1);

        SkyDexFeedRequestParameters skyDexFeedRequestParameters = builder.build();
        mAdFeedNative.makeRequest(skyDexFeedRequestParameters);
    }

    /**
     * Converts each response, in list order, into a JavaScript map with the texts, image URLs,
     * extra pictures, video data, brand and main picture size.
     */
    private WritableArray parse(List<SkyDexFeedNetworkResponse> list) {
        WritableArray writableArray = new WritableNativeArray();

        WritableMap writableMap;
        for (SkyDexFeedNetworkResponse bean : list) {
            writableMap = new WritableNativeMap();

            writableMap.putString("title", bean.getTitle());
            writableMap.putString("text", bean.getDesc());

            writableMap.putString("iconImageURLString", bean.getIconUrl());
            writableMap.putString("mainImageURLString", bean.getImageUrl());
            writableMap.putString("adLogoURLString", bean.getAdLogoUrl());
            writableMap.putString("baiduLogoURLString", bean.getLogoUrl());

            WritableArray morePicArray = new WritableNativeArray();
            // A null multi-picture list still produces an empty "morepics" array, so the key is
            // always present.
            if (bean.getMultiPicUrls() != null) {
                for (String url : bean.getMultiPicUrls()) {
                    morePicArray.pushString(url);
                }
            }
            writableMap.putArray("morepics", morePicArray);

            writableMap.putString("videoURLString", bean.getVideoUrl());
            writableMap.putInt("videoDuration", bean.getDuration());
            writableMap.putString("brandName", bean.getBrandName());
            // "materialType" is left out of the map entirely when the response has no material
            // type.
            if (bean.getMaterialType() != null) {
                writableMap.putString("materialType", bean.getMaterialType().getValue());
            }

            writableMap.putInt("w", bean.getMainPicWidth());
            writableMap.putInt("h", bean.getMainPicHeight());

            writableArray.pushMap(writableMap);
        }
        return writableArray;
    }
}
