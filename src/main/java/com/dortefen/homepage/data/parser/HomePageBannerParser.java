/*
 * Collects the banner's ads into a HomePageBannerBean, keeping only ads with an image. When none
 * remain it returns null rather than throwing, which leaves the section out. The bean is built
 * from the whole json text, together with the ad list and the two request ids.
 */
package com.dortefen.homepage.data.parser;

import com.dortefen.homepage.data.bean.HomePageBannerBean;
import com.dortefen.homepage.data.exception.HomePageParserException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The operation banner: the ads (picture, title, action, click and show tracking urls) with the
 * request ids; ads without a picture are left out, and a banner with none is not shown.
 */
public class HomePageBannerParser extends HomePageItemParser<HomePageBannerBean> {

    @Override
    public HomePageBannerBean parse(JSONObject json) throws HomePageParserException {
        JSONArray array = json.optJSONArray("adsinfo");
        List<HomePageBannerBean.AdsInfo> ads = new ArrayList<>();
        // A missing or non-array adsinfo ends the loop at once and so leads to the null result.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject ad = array.optJSONObject(i);
            // Non-object entries and ads with an empty imageSrc are skipped; every other field may
            // be empty.
            if (ad == null || ad.optString("imageSrc").isEmpty()) {
                continue;
            }
            HomePageBannerBean.AdsInfo info = new HomePageBannerBean.AdsInfo(ad.optString("adTitle"));
            info.setImageSrc(ad.optString("imageSrc"));
            info.setAction(ad.optString("action"));
            info.setAdClickUrl(ad.optString("adClickUrl"));
            info.setShowTrackUrl(ad.optString("showTrackUrl"));
            info.setExpirationTime(ad.optString("expirationTime"));
            info.setEntityType(ad.optString("entityType"));
            info.setUserId(ad.optString("userId"));
            info.setAdKey(ad.optString("adKey"));
            info.setAdType(ad.optString("adType"));
            ads.add(info);
        }
        if (ads.isEmpty()) {
            return null;
        }
        // The raw json text goes into the constructor; json is non-null here, since optJSONArray
        // above already needed it.
        HomePageBannerBean bean = new HomePageBannerBean(json.toString());
        bean.setAdsinfo(ads);
        bean.setPvId(json.optString("pvId"));
        bean.setReqId(json.optString("reqId"));
        return bean;
    }
}
