/*
 * Fetches, over HTTP on the io scheduler, the operation data for the current city and pages of
 * nearby posts per category. It parses the JSON bodies into beans and reports each result to the
 * Handler given at construction as a Message. getADData saves a body that parsed under a key
 * ending in the city dir of that request, and getLocalAD reads that body back for whatever city is
 * current. Request failures reach the handler as a null bean or a result with null posts, not as
 * exceptions.
 */
package com.dortefen.home.discover;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.entity.Group;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.utils.PreferencesContextUtils;
import com.dortefen.utils.PrivatePreferencesUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import rx.schedulers.Schedulers;

/**
 * Loads the discover data for the current city and hands it to the page's handler: the operation
 * data (HANDLER_TYPE_AD, obj a DiscoverADBean or null) and a page of nearby posts of a category
 * (HANDLER_TYPE_NAER, obj a DiscoverNearResult, arg1 the page; null posts when the request
 * failed). The last operation data of each city is kept for the next start.
 */
public class DiscoverController {
    private static final String TAG = "DiscoverController";
    static final String AD_PATH = "/api/discover/operation";
    static final String NEAR_PATH = "/api/discover/near";
    /**
     * Prefix of the preference key; the city dir is appended, so each city keeps its own last
     * body.
     */
    private static final String AD_CACHE_KEY = "discover_ad_data_";

    /**
     * Receives every result; Handler.sendMessage queues it on the handler's looper thread, which
     * is how results leave the io thread.
     */
    private final Handler mHandler;

    public DiscoverController(Handler handler) {
        mHandler = handler;
    }

    /**
     * A page of nearby posts with the category they belong to.
     */
    public static class DiscoverNearResult {
        private final Group<DiscoverBean.DiscoverNearBean> nearDatas;
        private final String cateid;

        public DiscoverNearResult(Group<DiscoverBean.DiscoverNearBean> nearDatas, String cateid) {
            this.nearDatas = nearDatas;
            this.cateid = cateid;
        }

        public Group<DiscoverBean.DiscoverNearBean> getNearDatas() {
            return nearDatas;
        }

        public String getCateid() {
            return cateid;
        }
    }

    /**
     * Delegates to DiscoverFragment's static helper.
     */
    public String getCityDir(Context context) {
        return DiscoverFragment.getCityDir(context);
    }

    /**
     * The operation data saved for the current city, or null.
     */
    public DiscoverBean.DiscoverADBean getLocalAD() {
        // Looks up with the city dir current now, not the one of any earlier request; a missing
        // key yields the empty default.
        String json = PrivatePreferencesUtils.getStringWithValue(PreferencesContextUtils.getContext(),
                AD_CACHE_KEY + PublicPreferencesUtils.getCityDir(), "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // A saved body that no longer parses is logged and treated as absent rather than
            // thrown.
            return parseAD(json);
        } catch (JSONException e) {
            LOGGER.e(TAG, "getLocalAD", e);
            return null;
        }
    }

    public void getADData() {
        // Captured once so the body is saved under the city it was asked for, even if the current
        // city changes before the answer.
        final String cityDir = PublicPreferencesUtils.getCityDir();
        RxRequest<String> request = new RxRequest<String>()
                .setUrl(WubaSettingCommon.HOST + AD_PATH)
                .addParam("city", cityDir)
                .setParser(new AbstractParser<String>() {
                    @Override
                    public String parse(String content) {
                        return content;
                    }
                });
        RxDataManager.getHttpEngine().exec(request)
                .subscribeOn(Schedulers.io())
                .subscribe(new RxWubaSubsriber<String>() {
                    @Override
                    public void onNext(String content) {
                        DiscoverBean.DiscoverADBean bean = null;
                        try {
                            bean = parseAD(content);
                            // Written only after parseAD succeeded, so an unreadable body never
                            // replaces the last good one.
                            PrivatePreferencesUtils.saveString(PreferencesContextUtils.getContext(),
                                    AD_CACHE_KEY + cityDir, content);
                        } catch (JSONException e) {
                            LOGGER.e(TAG, "getADData", e);
                        }
                        // Sent even when parsing failed; then obj is null, the same as for a
                        // failed request.
                        send(DiscoverFragment.HANDLER_TYPE_AD, bean, 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        send(DiscoverFragment.HANDLER_TYPE_AD, null, 0);
                    }
                });
    }

    public void getNearData(final int pager, final String cateId) {
        RxRequest<Group<DiscoverBean.DiscoverNearBean>> request = new RxRequest<Group<DiscoverBean.DiscoverNearBean>>()
                .setUrl(WubaSettingCommon.HOST + NEAR_PATH)
                .addParam("city", PublicPreferencesUtils.getCityDir())
                .addParam("cateid", cateId == null ? "" : cateId)
                .addParam("page", String.valueOf(pager))
                .addParam("lat", PublicPreferencesUtils.getLat())
                .addParam("lon", PublicPreferencesUtils.getLon())
                .setParser(new AbstractParser<Group<DiscoverBean.DiscoverNearBean>>() {
                    @Override
                    public Group<DiscoverBean.DiscoverNearBean> parse(String content) throws JSONException {
                        return parseNear(content);
                    }
                });
        RxDataManager.getHttpEngine().exec(request)
                .subscribeOn(Schedulers.io())
                .subscribe(new RxWubaSubsriber<Group<DiscoverBean.DiscoverNearBean>>() {
                    @Override
                    public void onNext(Group<DiscoverBean.DiscoverNearBean> beans) {
                        // The requested page rides in arg1 and the category in the result, so each
                        // answer can be matched to the page and tab it was asked for.
                        send(DiscoverFragment.HANDLER_TYPE_NAER, new DiscoverNearResult(beans, cateId), pager);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Null posts mark a failure, whereas parseNear returns an empty Group when
                        // there is simply no data.
                        send(DiscoverFragment.HANDLER_TYPE_NAER, new DiscoverNearResult(null, cateId), pager);
                    }
                });
    }

    private void send(int what, Object obj, int arg1) {
        // obtainMessage takes a pooled Message already targeted at mHandler.
        Message message = mHandler.obtainMessage(what, obj);
        message.arg1 = arg1;
        mHandler.sendMessage(message);
    }

    /**
     * {"ad_operation":[{"oid","title","pic","action"}],"cf_operation":{"isShow","action"},
     * "near_cate":[{"cateid","name"}]}
     */
    static DiscoverBean.DiscoverADBean parseAD(String content) throws JSONException {
        // Throws JSONException only when the body is not a JSON object; a missing or mistyped
        // section is skipped and leaves the matching bean field unset.
        JSONObject json = new JSONObject(content);
        DiscoverBean.DiscoverADBean bean = new DiscoverBean.DiscoverADBean();
        JSONArray ads = json.optJSONArray("ad_operation");
        if (ads != null) {
            ArrayList<DiscoverBean.DiscoverADOperationBean> operations = new ArrayList<>();
            for (int i = 0; i < ads.length(); i++) {
                JSONObject ad = ads.optJSONObject(i);
                // Entries that are not objects are dropped, so the list can be shorter than the
                // array.
                if (ad == null) {
                    continue;
                }
                DiscoverBean.DiscoverADOperationBean operation = new DiscoverBean.DiscoverADOperationBean();
                operation.setOid(ad.optString("oid"));
                operation.setTitle(ad.optString("title"));
                operation.setPic(ad.optString("pic"));
                operation.setAction(ad.optString("action"));
                operations.add(operation);
            }
            bean.setAd_operation(operations);
        }
        JSONObject sns = json.optJSONObject("cf_operation");
        if (sns != null) {
            DiscoverBean.DiscoverSNSItemBean snsBean = new DiscoverBean.DiscoverSNSItemBean();
            // A missing isShow reads as "0"; other missing strings read as "" from optString.
            snsBean.isShow = sns.optString("isShow", "0");
            snsBean.action = sns.optString("action");
            bean.setCf_operation(snsBean);
        }
        JSONArray cates = json.optJSONArray("near_cate");
        if (cates != null) {
            ArrayList<DiscoverTab> tabs = new ArrayList<>();
            for (int i = 0; i < cates.length(); i++) {
                JSONObject cate = cates.optJSONObject(i);
                if (cate != null) {
                    // Example: [{"cateid":"12","name":"a"},7] yields one tab, ("12","a"), because
                    // the 7 is not an object.
                    tabs.add(new DiscoverTab(cate.optString("cateid"), cate.optString("name")));
                }
            }
            bean.setNear_cate(tabs);
        }
        return bean;
    }

    /**
     * {"data":[{"mid","title","desc","pic","action","time"}]}
     */
    static Group<DiscoverBean.DiscoverNearBean> parseNear(String content) throws JSONException {
        Group<DiscoverBean.DiscoverNearBean> beans = new Group<>();
        // An absent or non-array "data" gives null here, and the loop guard turns that into an
        // empty Group.
        JSONArray data = new JSONObject(content).optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item == null) {
                continue;
            }
            DiscoverBean.DiscoverNearBean bean = new DiscoverBean.DiscoverNearBean();
            // A missing or non-numeric mid becomes 0.
            bean.setMid(item.optLong("mid"));
            bean.setTitle(item.optString("title"));
            bean.setDesc(item.optString("desc"));
            bean.setPic(item.optString("pic"));
            bean.setAction(item.optString("action"));
            bean.setTime(item.optString("time"));
            beans.add(bean);
        }
        return beans;
    }
}
