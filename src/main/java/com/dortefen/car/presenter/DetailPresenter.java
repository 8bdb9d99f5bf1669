/*
 * Loads the data for a car detail screen and reports loading progress back to CarDetailActivity.
 * requestDetail works out the city directory and the cache flag from the jump bean, clears a stale
 * cache entry, then calls requestDetailJson. That method either reads cached JSON through the
 * cache manager or builds request params and fetches through CarHttpApi; both run on the io
 * scheduler and deliver on the main thread. One shared subscriber tracks RUNNING/FINISHED status,
 * calls the activity's endXmlLoading, and writes monitor logs. mParams, mHandler, mCurDataType and
 * isNet are state shared between these steps, so requestDetail must run before anything reads
 * them.
 */
package com.dortefen.car.presenter;

import android.text.TextUtils;

import com.dortefen.WubaSetting;
import com.dortefen.car.activity.CarDetailActivity;
import com.dortefen.car.cache.CarDetailCacheManager;
import com.dortefen.car.exception.CarMsgException;
import com.dortefen.car.model.CarDetailJsonBean;
import com.dortefen.car.network.CarHttpApi;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.PrivatePreferencesUtils;
import com.dortefen.car.utils.PushLogManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.commons.sysextention.exception.MsgException;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.tradeline.detail.activity.DetailBaseActivity;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.detail.controller.DPreLoadingCtrl;
import com.dortefen.tradeline.detail.xmlparser.DBaseCtrlParser;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.tradeline.network.TradeLineHttpApi;
import com.dortefen.utils.ActivityUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DetailPresenter {


    /**
     * Static, yet assigned by each constructor call, so every instance logs with the tag passed to
     * the most recently built presenter.
     */
    private static String TAG;
    private CarDetailActivity mActivity;
    private DetailCtrlModel mModel;
    /**
     * Starts as PENDING, becomes RUNNING in the subscriber's onStart, and becomes FINISHED in
     * onNext, onCompleted or onError; getStatus exposes it.
     */
    private ConcurrentAsyncTask.Status mStatus = ConcurrentAsyncTask.Status.PENDING;
    private final JumpDetailBean mJumpDetailBean;
    /**
     * Stays null until requestDetail stores the caller's map; the request path creates it if still
     * null and overwrites its "params" key with the serialized carinfolog object.
     */
    private HashMap mParams;
    /**
     * Set by requestDetail and passed to the cache manager and the HTTP APIs, which deliver parsed
     * data through it.
     */
    private WubaHandler mHandler;
    CarDetailCacheManager mDetailCacheManager;
    /**
     * CacheData when the detail is served from cache, RequestData when it is fetched; only the
     * network path also pushes the value to the activity through setDatatype.
     */
    private DetailBaseActivity.DataType mCurDataType;
    /**
     * Set just before subscribing: false for a cache read, true for a network request. onNext
     * writes a success monitor log only when it is true.
     */
    private boolean isNet;

    public DetailPresenter(CarDetailActivity ctx, String TAG, CarDetailCacheManager cacheManager,
                           DetailBaseActivity.DataType mCurDataType, JumpDetailBean bean, DetailCtrlModel detailCtrlModel) {
        // Only stores collaborators; mParams and mHandler stay null until requestDetail is called.
        this.mActivity = ctx;
        this.TAG = TAG;
        this.mDetailCacheManager = cacheManager;
        this.mCurDataType = mCurDataType;
        mJumpDetailBean = bean;
        mModel = detailCtrlModel;
    }

    /**
     * 根据controllerName从XmlModel中查找Controller_parser
     */
    public DBaseCtrlParser matchCtrlParser(String controllerName,
                                           WubaHandler handler) {
        // Stays null when the presenter was built without a model, so callers must handle a null
        // parser.
        DBaseCtrlParser baseCtrlParser = null;
        if (mModel != null) {
            baseCtrlParser = mModel.matchCtrlParser(handler, controllerName);
        }
        return baseCtrlParser;
    }

    /**
     * 根据baseCtrlBean创建默认分割线
     */
    public DCtrl createDividerCtrl(DCtrl baseCtrlBean) {
        // Null when no model was supplied.
        DCtrl dividerCtrl = null;
        if (mModel != null) {
            dividerCtrl = mModel.createDividerCtrl(baseCtrlBean);
        }
        return dividerCtrl;
    }



    public ConcurrentAsyncTask.Status getStatus() {
        return mStatus;
    }

    public void cancel(boolean mayInterruptIfRunning) {
    }

    public void requestDetail(final JumpDetailBean jumpDetailBean, final String sidDict, WubaHandler handler, HashMap params)
    {
        this.mHandler = handler;
        this.mParams = params;

        // A non-empty local_name from the bean wins; when it is null or empty, the city directory
        // set on the activity is used instead.
        final String infoId = jumpDetailBean.infoID;
        final String cityDir;
        final String localName = ActivityUtils.getSetCityDir(mActivity);
        if(!TextUtils.isEmpty(jumpDetailBean.local_name)) {
            cityDir =jumpDetailBean.local_name;
        } else {
            cityDir = localName;
        }
        final String cacheSetting = jumpDetailBean.use_cache;
        final String preInfo = jumpDetailBean.pre_info;
        final String mUrl = jumpDetailBean.data_url;

        boolean isUseCache = false;
        // Preference key per info id, e.g. info id "123" gives "sp_detail_xml_json123".
        String CACHENAME = "sp_detail_xml_json" + infoId;
        // Boolean.parseBoolean accepts only "true" in any letter case, so null or any other text
        // keeps caching off.
        if (cacheSetting != null) {
            isUseCache = Boolean.parseBoolean(cacheSetting);
        }

        // With caching on and the per-info preference not equal to 1, the cached file is removed
        // first. The cache check in requestDetailJson then misses and falls through to the
        // network.
        if(isUseCache && PrivatePreferencesUtils.getInt(mActivity, CACHENAME) != 1)
        {
            mDetailCacheManager.clearCacheFileByInfoId(infoId);
        }
        // mHandler and mParams must already be stored above, because the request path and its
        // callbacks read them.
        requestDetailJson(sidDict,infoId,cityDir,isUseCache,preInfo,mUrl);

    }

    /**
     * Async task that loads the detail from cache or through TradeLineHttpApi, notifying the
     * activity before and after the work.
     */
    private class XmlTask extends ConcurrentAsyncTask<String, Void, Void> {
        private final String listName;
        private final String infoId;
        private final String cityDir;
        private final String dataUrl;
        private final String preInfo;
        private Exception mException;
        private boolean deleted = false;
        private final boolean isUseCache;
        private boolean hasPreInfo = false;
        private boolean isNeedLoadPreInfo = false;

        private XmlTask(String listName, String infoId, String cityDir, String cacheSetting,
                        String preInfo,String dataUrl) {
            this.listName = listName;
            this.infoId = infoId;
            this.cityDir = cityDir;
            this.preInfo = preInfo;
            this.dataUrl =dataUrl;

            // When the native cache IO setting is off, cache use and pre-info are both disabled
            // whatever the arguments say.
            if (!WubaSetting.NATIVE_CACHE_IO) {
                isUseCache = false;
                hasPreInfo = false;
            } else {
                if (cacheSetting != null) {
                    isUseCache = Boolean.parseBoolean(cacheSetting);
                } else {
                    isUseCache = false;
                }
                hasPreInfo = !TextUtils.isEmpty(preInfo);
            }
        }

        @Override
        protected void onPreExecute() {
            mActivity.preXmlLoading(isUseCache, infoId, hasPreInfo, isNeedLoadPreInfo);
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // A cache hit needs caching enabled and an existing cache for the id; the cache
                // manager then posts the parsed data through mHandler.
                if (isUseCache && mDetailCacheManager.hasCacheByInfoId(infoId)) {
                    mCurDataType = DetailBaseActivity.DataType.CacheData;
                    LOGGER.d(TAG, "has cache path=" + mDetailCacheManager.getCachePathByInfoId(infoId));

                    mDetailCacheManager.getCacheDetailXml(mHandler, mActivity, infoId);

                } else {
                    JSONObject commonData = null;

                    // A malformed commonData string throws JSONException, which the generic catch
                    // below stores in mException.
                    if (mJumpDetailBean.commonData != null) {
                        commonData = new JSONObject(mJumpDetailBean.commonData);
                    }

                    if (commonData != null) {
                        if (!TextUtils.isEmpty(mJumpDetailBean.recomLog)) {
                            commonData.put("recomLog", mJumpDetailBean.recomLog);
                        }
                    }

                    // With pre-info, a DPreLoadingCtrl is posted to the handler as message 1 when
                    // preloading is requested, and the type is then switched to RequestData for
                    // the real fetch.
                    if (hasPreInfo) {
                        if (isNeedLoadPreInfo) {
                            mCurDataType = DetailBaseActivity.DataType.PreData;
                            mActivity.setDatatype(mCurDataType);
                            try {
                                mHandler.obtainMessage(1,
                                        new DPreLoadingCtrl()).sendToTarget();
                            } catch (Exception e) {
                                LOGGER.d(TAG, e.getMessage(), e);
                            }
                        }
                        mCurDataType = DetailBaseActivity.DataType.RequestData;
                        mActivity.setDatatype(mCurDataType);
                    } else {
                        mCurDataType = DetailBaseActivity.DataType.RequestData;
                        mActivity.setDatatype(mCurDataType);
                    }

                    if (mParams == null) {
                        mParams = new HashMap();
                    }
                    if (mJumpDetailBean != null) {
                        JSONObject jsonObject = new JSONObject();
                        JSONObject carinfolog = new JSONObject();
                        // The carinfolog object starts from infoLog when present and gains the
                        // push protocol as "origin". For example, infoLog {"a":1} and protocol "p"
                        // give params {"carinfolog":{"a":1,"origin":"p"}}.
                        if (!TextUtils.isEmpty(mJumpDetailBean.infoLog)) {
                            carinfolog = new JSONObject(mJumpDetailBean.infoLog);
                        }
                        String protocol = PushLogManager.getInstance().getProtocol();
                        if (!TextUtils.isEmpty(protocol)) {
                            carinfolog.put("origin",protocol);
                        }
                        jsonObject.put("carinfolog",carinfolog);
                        mParams.put("params",jsonObject.toString());
                    }

                    TradeLineHttpApi.getDetailXmlExpand(mHandler, mActivity,
                            listName, infoId, cityDir, mDetailCacheManager
                                    .getCachePathByInfoId(infoId), dataUrl, mParams, commonData);
                }
            } catch (MsgException e) {
                // A MsgException is reported to endXmlLoading as the deleted flag; any other
                // exception is passed on as mException. Both are only logged here.
                deleted = true;
                LOGGER.e(TAG, "MsgException", e);
            } catch (Exception e) {
                mException = e;
                LOGGER.e(TAG, "Exception", e);
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            mActivity.endXmlLoading(hasPreInfo, deleted, mException, infoId);
        }


    }

    private void requestDetailJson(final String sidDict, final String infoId, final String cityDir, boolean isUseCache, final String preInfo, String dataUrl) {
        Observable<CarDetailJsonBean> observable = null;
        // Depends only on preInfo being non-empty, without the native cache IO check that XmlTask
        // applies.
        boolean hasPreInfo = !TextUtils.isEmpty(preInfo);
        LOGGER.e("test", "getJson");

        // Shared by the cache and network observables, so the status and completion handling are
        // identical for both sources.
        Subscriber subscriber = new Subscriber<CarDetailJsonBean>() {
            @Override
            public void onCompleted() {
                // Success is reported with deleted=false and no exception.
                mActivity.endXmlLoading(hasPreInfo, false, null, infoId);
                mStatus = ConcurrentAsyncTask.Status.FINISHED;
            }

            @Override
            public void onError(Throwable e) {
                // A CarMsgException is reported with deleted=true, any other error with
                // deleted=false; both are wrapped in a plain Exception for the activity.
                if (e instanceof CarMsgException) {
                    mActivity.endXmlLoading(hasPreInfo, true, new Exception(e), infoId);
                }else{
                    mActivity.endXmlLoading(hasPreInfo, false, new Exception(e), infoId);
                }
                mStatus = ConcurrentAsyncTask.Status.FINISHED;
                // Failure log with a null bean, so it carries no status or msg fields but does
                // include a timestamp.
                writeMontiorLog(null, infoId, cityDir, false);
            }

            @Override
            public void onNext(CarDetailJsonBean carDetailJsonBean) {
                mStatus = ConcurrentAsyncTask.Status.FINISHED;
                try {
                    // isNet is read when the item arrives, so it reflects the branch chosen before
                    // subscription.
                    if (isNet){
                        writeMontiorLog(carDetailJsonBean, infoId, cityDir, true);
                    }
                } catch (Exception ex) {
                    LOGGER.e(ex);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                mStatus = ConcurrentAsyncTask.Status.RUNNING;
            }
        };
        if (isUseCache){
            try {
                if (mDetailCacheManager.hasCacheByInfoId(infoId)){
                    // Cleared before subscribing so onNext writes no monitor log for cached data.
                    isNet = false;
                    mCurDataType = DetailBaseActivity.DataType.CacheData;
                    LOGGER.d(TAG, "has cache path=" + mDetailCacheManager.getCachePathByInfoId(infoId));
                    observable = Observable
                            .create(new Observable.OnSubscribe<CarDetailJsonBean>() {
                                @Override
                                public void call(Subscriber<? super CarDetailJsonBean> subscriber) {
                                    // Runs on the io scheduler: emits the single cached bean, then
                                    // completes, which triggers endXmlLoading.
                                    subscriber.onNext(mDetailCacheManager.getCacheDetailJson(mHandler, mActivity, infoId));
                                    subscriber.onCompleted();
                                }
                            });
                    observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(subscriber);
                    // Returning here skips the network request entirely.
                    return;
                }
            } catch (Exception e){
                // If the cache check itself throws, the error is only printed and the code falls
                // through to a network request.
                e.printStackTrace();
            }
        }
        try {
            JSONObject commonData = null;
            if (mJumpDetailBean.commonData != null) {
                commonData = new JSONObject(mJumpDetailBean.commonData);
            }

            if (commonData != null) {
                if (!TextUtils.isEmpty(mJumpDetailBean.recomLog)) {
                    commonData.put("recomLog", mJumpDetailBean.recomLog);
                }
            }

            // Both branches set RequestData and tell the activity before the fetch.
            if (hasPreInfo) {
                mCurDataType = DetailBaseActivity.DataType.RequestData;
                mActivity.setDatatype(mCurDataType);
            } else {
                mCurDataType = DetailBaseActivity.DataType.RequestData;
                mActivity.setDatatype(mCurDataType);
            }

            if (mParams == null) {
                mParams = new HashMap();
            }
            // Same params shape as the task path: "params" holds the stringified
            // {"carinfolog":{...}} object, with the push protocol added as "origin" when present.
            if (mJumpDetailBean != null) {
                JSONObject jsonObject = new JSONObject();
                JSONObject carinfolog = new JSONObject();
                if (!TextUtils.isEmpty(mJumpDetailBean.infoLog)) {
                    carinfolog = new JSONObject(mJumpDetailBean.infoLog);
                }
                String protocol = PushLogManager.getInstance().getProtocol();
                if (!TextUtils.isEmpty(protocol)) {
                    carinfolog.put("origin", protocol);
                }
                jsonObject.put("carinfolog", carinfolog);
                mParams.put("params", jsonObject.toString());
            }
            // Set before subscribing so onNext logs network results.
            isNet = true;
            observable = CarHttpApi.getDetail(dataUrl, mActivity, mHandler, sidDict, infoId, cityDir, mParams, commonData, mDetailCacheManager);
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Errors while building params or the observable, such as malformed commonData or
            // infoLog JSON, go straight to the activity. In that case there is no monitor log and
            // mStatus is unchanged.
            mActivity.endXmlLoading(hasPreInfo, false, ex, infoId);
        }
    }


    /**
     * Builds a JSON payload with the info id, location city, local name, request params and
     * network availability. It writes it as a "detail_montior" action log, under "normal_request"
     * on success or "error_request" on failure.
     */
    private void writeMontiorLog(CarDetailJsonBean carDetailJsonBean, String infoId, String cityDir, boolean isSuccess) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("infoID", infoId);
            jsonObject.put("locationcity", PublicPreferencesUtils.getLocationCityId());
            jsonObject.put("localname", StringUtils.nvl(cityDir));
            if (mJumpDetailBean != null) {
                JSONObject carInfoLogObj = new JSONObject();
                JSONObject carinfolog = new JSONObject();
                if (!TextUtils.isEmpty(mJumpDetailBean.infoLog)) {
                    carInfoLogObj = new JSONObject(mJumpDetailBean.infoLog);
                }
                String protocol = PushLogManager.getInstance().getProtocol();
                if (!TextUtils.isEmpty(protocol)) {
                    carInfoLogObj.put("origin", protocol);
                }
                carinfolog.put("carinfolog", carInfoLogObj);
                jsonObject.put("params", carinfolog.toString());
                if (mJumpDetailBean.commonData != null) {
                    JSONObject commonData = new JSONObject(mJumpDetailBean.commonData);
                    // sidDict is read from the bean's commonData, not taken from the request
                    // argument.
                    if(commonData.has("sidDict")) {
                        jsonObject.put("sidDict", commonData.get("sidDict").toString());
                    }
                }
                if (carDetailJsonBean != null) {
                    // The response status and msg are stored under "status" and "mag", only when a
                    // bean was received.
                    jsonObject.put("status", carDetailJsonBean.status);
                    jsonObject.put("mag", carDetailJsonBean.msg);
                }
            }
            String proj = isSuccess ? "normal_request" : "error_request";
            if (!isSuccess) {
                // Failures also record the current time in milliseconds as a string.
                jsonObject.put("time", System.currentTimeMillis() + "");
            }
            jsonObject.put("netAvailable", NetUtils.isConnect(mActivity));
            CarActionLogUtils.writeActionLog(mActivity,
                    "detail_montior", proj, mJumpDetailBean.full_path, "-",
                    null, jsonObject.toString());
        } catch (JSONException e) {
            // Only JSONException is caught here; other exceptions reach the caller, which in
            // onNext is inside its own try block.
            e.printStackTrace();
        }
    }
}
