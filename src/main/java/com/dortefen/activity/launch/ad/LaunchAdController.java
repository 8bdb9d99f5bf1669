/*
 * Decides which splash-screen ad to show at launch and fetches its image, with a per-city JSON
 * cache on disk and a network request as fallback. getAd is the entry point: getAdJson tries
 * getLocalCache, which reads the cached JSON for the current city and picks the first ad whose end
 * time has not passed. If there is no usable cached ad, it calls requestAds, but only on WiFi or
 * 4G. getAdResult then loads the image through getAdImage and builds the jump protocol, and a
 * timeout read from preferences bounds the whole chain. requestAds writes the cache, the timeout
 * and the refresh-in-home flag to preferences, which later getAd and refreshCache calls read.
 */
package com.dortefen.activity.launch.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dortefen.WubaSetting;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.launch.ad.bean.AdItem;
import com.dortefen.activity.launch.ad.bean.LaunchAdBean;
import com.dortefen.activity.launch.ad.parser.LaunchAdParser;
import com.dortefen.application.AppHelper;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.deviceinfo.DeviceInfoGather;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.picture.ImageLoaderUtils;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.storage.module.file.StorageFileConfig;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.PrivatePreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LaunchAdController {
    /**
     * Log tag shared by every log call in this class, except those in getUserAgent.
     */
    public static final String TAG = "launch_ad";

    /**
     * Response code that marks a usable ad response; any other code is treated as an error and is
     * never cached.
     */
    private static final String DATA_STATUS_CODE_NORMAL = "200";

    private static final String CACHE_FILE_NAME = "launch_ad";

    private static final String SP_KEY_AD_VIEW_SIZE = "key_ad_view_size";

    /**
     * Upper bound and fallback, in milliseconds, for the getAd timeout: the saved value is capped
     * to this and used when nothing is saved.
     */
    private static final long DEFAULT_LAUNCH_AD_REQUEST_TIME_OUT = 2000;

    private static final String SP_KEY_LAUNCH_AD_TIME_OUT = "launch_ad_request_time_out";

    /**
     * Directory for the per-city ad JSON cache; the key inside it is "launch_ad_" plus the city
     * name.
     */
    private static final String CACHE_DATA_DIR = AppCommonInfo.sDatadir + File.separator + CACHE_FILE_NAME;

    private static final String SP_KEY_LAUNCH_NEED_REQUEST_IN_HOME = "launch_ad_need_request_in_home";

    private Context mContext;

    /**
     * Requested splash size as "height_width". The field initializer runs before the constructor
     * body, so this value is the fallback getViewSizeFromSp returns when nothing is saved.
     */
    private String mPixel = "1610_1242";

    public LaunchAdController(Context context) {
        // Keeps only the application context, so the controller can outlive the screen that
        // created it.
        mContext = context.getApplicationContext();
        mPixel = getViewSizeFromSp();
    }

    /**
     * Reads the selected city each time it is subscribed, not once, so cache keys and request
     * parameters follow a city change between calls.
     */
    private Observable<String> getCityName() {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String cityName = ActivityUtils.getSetCityDir(mContext);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(cityName);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * 请求广告数据
     *
     * @param isRecordRequestPeriod 是否记录请求链接的时间
     */
    private Observable<AdItemWrap> requestAds(final boolean isRecordRequestPeriod) {
        // Emits one AdItemWrap; its ad is null for an empty list, a non-200 code or a null bean.
        // Network errors are logged and flag a home-screen refresh, but are passed on as errors
        // rather than as a wrap.
        LOGGER.d(TAG, "请求广告数据");
        final String url = UrlUtils.newUrl(WubaSetting.MOBILE_API_HOME, "appadv/splashscreenadv");
        return getCityName()
                .concatMap(new Func1<String, Observable<AdItemWrap>>() {
                    @Override
                    public Observable<AdItemWrap> call(final String cityName) {
                        // Sends both a custom "userAgent" header from DeviceInfoGather and the
                        // standard WebView-style "User-Agent" header.
                        final RxRequest request = new RxRequest<>()
                                .setUrl(url)
                                .addParam("city", cityName)
                                .addParam("splash_size", mPixel)
                                .addHeader("userAgent", DeviceInfoGather.getCurrentUserAgent())
                                .addHeader("User-Agent", getDefaultUserAgent())
                                .setParser(new LaunchAdParser());
                        // Start time captured per request so that requestTime "0" logs the JSON
                        // round-trip duration on both success and error.
                        final long startTime = System.currentTimeMillis();

                        return RxDataManager.getHttpEngine().exec(request)
                                .doOnError(new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        LOGGER.e(TAG, "请求广告json出错", throwable);
                                        // A failed request marks the cache as stale, so
                                        // refreshCache will try again later from the home screen.
                                        setNeedRefreshCacheInHome(true);
                                        if (isRecordRequestPeriod) {
                                            ActionLogUtils.writeActionLogNC(mContext, "adsplashscreen", "requestTime", "0", System.currentTimeMillis() - startTime + "");
                                        }
                                        // requestResult "2" covers both network errors and non-200
                                        // responses; "0" is an empty ad list and "1" is at least
                                        // one ad.
                                        ActionLogUtils.writeActionLogNC(mContext, "adsplashscreen", "requestResult", "2");
                                    }
                                })
                                .concatMap(new Func1<LaunchAdBean, Observable<? extends AdItemWrap>>() {
                                    @Override
                                    public Observable<? extends AdItemWrap> call(LaunchAdBean launchAdBean) {
                                        if (isRecordRequestPeriod) {
                                            ActionLogUtils.writeActionLogNC(mContext, "adsplashscreen", "requestTime", "0", System.currentTimeMillis() - startTime + "");
                                        }
                                        // Any response that parses clears the stale flag, even a
                                        // non-200 one.
                                        setNeedRefreshCacheInHome(false);
                                        AdItemWrap adItemWrap = new AdItemWrap();

                                        // Runs before the code check and saves only 200 responses.
                                        // A 200 response with an empty list still overwrites the
                                        // previous cache, so later cache reads find no ad.
                                        saveAdsJsonToCache(launchAdBean);

                                        if (launchAdBean != null) {
                                            LOGGER.d(TAG, "请求下来的广告json数据为:" + launchAdBean.getJson());
                                            if (TextUtils.equals(DATA_STATUS_CODE_NORMAL, launchAdBean.getCode())) {
                                                if (launchAdBean.getAdItems() == null || launchAdBean.getAdItems().size() == 0) {
                                                    ActionLogUtils.writeActionLogNC(mContext, "adsplashscreen", "requestResult", "0");
                                                    adItemWrap.setAdItem(null);
                                                    return Observable.just(adItemWrap);
                                                }

                                                ActionLogUtils.writeActionLogNC(mContext, "adsplashscreen", "requestResult", "1");

                                                // First ad in list order whose end time has not
                                                // passed; it can be null if every ad has expired.
                                                AdItem adItem = getAvalibleAd(launchAdBean.getAdItems(), false);
                                                long timeout = DEFAULT_LAUNCH_AD_REQUEST_TIME_OUT;

                                                // The ad's requestTime, in milliseconds, becomes the
                                                // next getAd timeout, capped at the default. For
                                                // example, "1500" gives 1500 and "3000" gives 2000.
                                                // A parse failure, including when no ad is current,
                                                // leaves 2000.
                                                try {
                                                    long time = Long.parseLong(adItem.getRequestTime());
                                                    timeout = time > DEFAULT_LAUNCH_AD_REQUEST_TIME_OUT ? DEFAULT_LAUNCH_AD_REQUEST_TIME_OUT : time;
                                                } catch (Exception e) {
                                                    LOGGER.e(TAG, "parse request time err", e);
                                                }

                                                // Saved for the next launch; getAd reads it before
                                                // this request has finished.
                                                PrivatePreferencesUtils.saveLong(mContext, SP_KEY_LAUNCH_AD_TIME_OUT, timeout);

                                                LOGGER.d(TAG, "请求广告数据成功");
                                                adItemWrap.setAdItem(adItem);
                                                return Observable.just(adItemWrap);
                                            }

                                            ActionLogUtils.writeActionLogNC(mContext, "adsplashscreen", "requestResult", "2");


                                            adItemWrap.setAdItem(null);
                                            return Observable.just(adItemWrap);
                                        } else {
                                            LOGGER.e(TAG, "请求下来的广告json数据为空");
                                            adItemWrap.setAdItem(null);
                                            return Observable.just(adItemWrap);
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * 缓存广告json数据
     */
    private void saveAdsJsonToCache(final LaunchAdBean launchAdBean) {
        // Null beans and non-200 codes are not written, so a failed request keeps the last good
        // cache.
        if (launchAdBean == null || (launchAdBean != null && !DATA_STATUS_CODE_NORMAL.equals(launchAdBean.getCode()))) {
            return;
        }

        final String jsonStr = launchAdBean.getJson();
        final StorageFileConfig fileCache = new StorageFileConfig();
        // Fresh and expire times of Long.MAX_VALUE keep the cached JSON until it is overwritten.
        fileCache.setParentDirPath(CACHE_DATA_DIR)
                .setFreshTime(Long.MAX_VALUE)
                .setExpireTime(Long.MAX_VALUE);
        LOGGER.d(TAG, "缓存广告数据到本地");
        // The write runs asynchronously on the IO scheduler, with its own subscription that is
        // independent of the caller's chain.
        getCityName()
                .concatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String cityname) {
                        return RxDataManager.getInstance()
                                .createFilePersistent(fileCache)
                                .putStringAsync("launch_ad_" + cityname, jsonStr);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        LOGGER.e(TAG, "保存广告缓存完成");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(TAG, "保存广告缓存错误", e);
                    }

                    @Override
                    public void onNext(Object aBoolean) {
                    }
                });
    }


    /**
     * 获取图片
     */
    private Observable<AdItemWrap> getAdImage(final AdItemWrap adItemWrap, final boolean isRecordTime) {
        // Emits null when there is no wrap or no image URL; otherwise it emits the same wrap with
        // its bitmap set, which is null if the image could not be loaded.
        return Observable.create(new Observable.OnSubscribe<AdItemWrap>() {
            @Override
            public void call(Subscriber<? super AdItemWrap> subscriber) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }

                Bitmap bitmap = null;
                if (adItemWrap == null) {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                    return;
                }
                final AdItem adItem = adItemWrap.getAdItem();
                if (adItem == null || TextUtils.isEmpty(adItem.getSupplyValue())) {
                    LOGGER.d(TAG, "广告图片url为空");
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                    return;
                }

                final Uri uri = Uri.parse(adItem.getSupplyValue());
                final ImageLoaderUtils loaderUtils = ImageLoaderUtils.getInstance();

                // Downloads only on a cache miss. requestTime "1" then logs how long
                // requestResources took, and only when isRecordTime is set.
                if (!loaderUtils.exists(uri)) {
                    final long startTime = System.currentTimeMillis();
                    LOGGER.d(TAG, "下载广告图片:" + uri.toString());
                    loaderUtils.requestResources(uri);
                    if (isRecordTime) {
                        ActionLogUtils.writeActionLogNC(mContext, "adsplashscreen", "requestTime", "1", System.currentTimeMillis() - startTime + "");
                    }
                }

                // Checked a second time so that a failed download leaves the bitmap null instead
                // of decoding a missing file.
                if (loaderUtils.exists(uri)) {
                    String path = loaderUtils.getRealPath(uri);
                    LOGGER.d(TAG, "从本地获取广告图片:" + path);
                    bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap != null) {
                        // Approximate memory size of the decoded bitmap: bytes per row times the
                        // number of rows.
                        LOGGER.d(TAG, "加载到内存中的图片大小为(byte):" + (bitmap.getRowBytes() * bitmap.getHeight()));
                    }
                }
                // The bitmap is written into the caller's wrap, which getAdResult then inspects.
                adItemWrap.setBitmap(bitmap);

                if (bitmap != null) {
                    LOGGER.d(TAG, "获取广告图片成功");
                } else {
                    LOGGER.d(TAG, "从本地获取广告图片失败");
                }
                // The unsubscribe check is repeated because decoding can take long enough for the
                // subscriber to leave.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(adItemWrap);
                    subscriber.onCompleted();
                }
            }
        });
    }


    /**
     * 获取缓存中的广告数据
     */
    private Observable<AdItem> getLocalCache() {
        // Uses the same directory and never-expire settings as saveAdsJsonToCache, so reads hit
        // what was written.
        final StorageFileConfig fileCache = new StorageFileConfig();
        fileCache.setParentDirPath(CACHE_DATA_DIR)
                .setFreshTime(Long.MAX_VALUE)
                .setExpireTime(Long.MAX_VALUE);


        // Emits null for an empty cache, for JSON that fails to parse, or when every cached ad has
        // expired.
        return getCityName().concatMap(new Func1<String, Observable<AdItem>>() {
            @Override
            public Observable<AdItem> call(String cityname) {
                return RxDataManager.getInstance()
                        .createFilePersistent(fileCache)
                        .getStringAsync("launch_ad_" + cityname, "")
                        .concatMap(new Func1<String, Observable<AdItem>>() {
                            @Override
                            public Observable<AdItem> call(String s) {
                                AdItem adItem;
                                LOGGER.d(TAG, "获取到的本地缓存数据为 " + s);
                                if (TextUtils.isEmpty(s)) {
                                    LOGGER.d(TAG, "本地缓存数据为空");
                                    adItem = null;
                                    return Observable.just(adItem);
                                } else {
                                    LaunchAdBean adBean;

                                    try {
                                        LOGGER.d(TAG, "解析本地缓存数据");
                                        // Cached JSON goes through the same parser as a live
                                        // response, because it is the raw response text.
                                        adBean = new LaunchAdParser().parse(s);
                                    } catch (Exception e) {
                                        LOGGER.e(TAG, "解析本地缓存数据出错!", e);
                                        adItem = null;
                                        return Observable.just(adItem);
                                    }

                                    // The true flag is passed through to isAdItemAvalible, whose
                                    // check does not read it, so cached ads and fresh ads follow
                                    // the same end-time rule.
                                    adItem = getAvalibleAd(adBean.getAdItems(), true);

                                    if (adItem == null) {
                                        LOGGER.e(TAG, "本地没有可用的广告缓存 !");
                                    } else {
                                        LOGGER.d(TAG, "成功从本地获取到可用的广告数据 !");
                                    }

                                    return Observable.just(adItem);
                                }
                            }
                        });
            }
        });
    }

    /**
     * 保存是否需要在首页刷新广告缓存
     **/
    public void setNeedRefreshCacheInHome(boolean need) {
        // Stored in preferences, so the flag survives process restarts between launch and home
        // screen.
        PrivatePreferencesUtils.saveBoolean(mContext, SP_KEY_LAUNCH_NEED_REQUEST_IN_HOME, need);
    }

    public boolean isNeedRefreshCacheInHome() {
        return PrivatePreferencesUtils.getBoolean(mContext, SP_KEY_LAUNCH_NEED_REQUEST_IN_HOME, false);
    }

    /**
     * 更新 广告缓存数据
     */
    public void refreshCache() {
        if (!isNeedRefreshCacheInHome()) {
            LOGGER.d(TAG, "不需要刷新广告缓存数据");
            return;
        }

        if (!NetUtils.isWifiOr4G(mContext)) {
            LOGGER.d(TAG, "2G 或 3G 网络下, 不刷新广告缓存");
        } else {
            LOGGER.d(TAG, "4G 或 WIFI 下,请求网络更新广告缓存数据");
            // The false argument skips requestTime logging here; results are discarded because
            // only the cache and image side effects matter.
            requestAds(false)
                    .concatMap(new Func1<AdItemWrap, Observable<AdItemWrap>>() {
                        @Override
                        public Observable<AdItemWrap> call(AdItemWrap adItemWrap) {
                            return getAdImage(adItemWrap, false);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<AdItemWrap>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(AdItemWrap adItemWrap) {

                        }
                    });
        }
    }

    /**
     * 设置广告显示尺寸
     */
    private void setViewSize2Sp(String pixel) {
        PrivatePreferencesUtils.saveString(mContext, SP_KEY_AD_VIEW_SIZE, pixel);
    }

    /**
     * 获取广告显示尺寸
     */
    private String getViewSizeFromSp() {
        // Falls back to the current mPixel, which is the default "1610_1242" when called from the
        // constructor.
        return PrivatePreferencesUtils.getStringWithValue(mContext, SP_KEY_AD_VIEW_SIZE, mPixel);
    }


    /**
     * An ad is current while now is at or before its end data, read as epoch milliseconds. For
     * example, an end of 1000 with now at 999 is current, and a non-numeric end is never current.
     */
    private boolean isAdItemAvalible(AdItem adItem, boolean isCacheJson) {
        if (adItem == null) {
            return false;
        } else {
            long endTime;
            String endTimeStr = adItem.getEndData();
            try {
                endTime = Long.parseLong(endTimeStr);
            } catch (NumberFormatException e) {
                return false;
            }

            long currentTime = System.currentTimeMillis();
            return currentTime <= endTime;
        }
    }

    /**
     * 获取广告的json数据
     *
     * @param needGetNewAd 是否请求一次新的广告数据(冷启动)
     */
    private Observable<AdItemWrap> getAdJson(final boolean needGetNewAd) {
        // Cache first. With no cached ad, WiFi or 4G fetches online and slower networks emit null.
        // With a cached ad, the cached ad is always returned.
        return getLocalCache()
                .concatMap(new Func1<AdItem, Observable<? extends AdItemWrap>>() {
                    @Override
                    public Observable<? extends AdItemWrap> call(AdItem adItem) {
                        if (adItem == null) {
                            if (NetUtils.isWifiOr4G(mContext)) {
                                LOGGER.d(TAG, "网络状态为 WIFI 或 4G,请求广告数据 ");
                                return requestAds(true);
                            } else {
                                LOGGER.d(TAG, "网络状态为 2G 或 3G,跳转到首页");
                                return Observable.just(null);
                            }
                        } else {
                            if (NetUtils.isWifiOr4G(mContext)) {
                                if (!needGetNewAd) {
                                    LOGGER.d(TAG, "网络状态为 WIFI 或 4G,热启动不请求广告数据 不更新广告json数据缓存及图片缓存");
                                } else {
                                    LOGGER.d(TAG, "网络状态为 WIFI 或 4G,冷启动请求一次广告数据,更新广告json数据缓存及图片缓存");
                                    // Cold start with a cached ad: a background refresh updates
                                    // the JSON cache and image for next time, while this launch
                                    // keeps using the cached ad.
                                    requestAds(true)
                                            .concatMap(new Func1<AdItemWrap, Observable<?>>() {
                                                @Override
                                                public Observable<?> call(final AdItemWrap adItemWrap) {
                                                    if (adItemWrap == null) {
                                                        return Observable.just(null);
                                                    } else {
                                                        return getAdImage(adItemWrap, true);
                                                    }
                                                }
                                            })
                                            .subscribeOn(Schedulers.io())
                                            .subscribe(new Subscriber<Object>() {
                                                @Override
                                                public void onCompleted() {

                                                }

                                                @Override
                                                public void onError(Throwable e) {

                                                }

                                                @Override
                                                public void onNext(Object o) {

                                                }
                                            });
                                }
                            }

                            LOGGER.d(TAG, "使用本地缓存的广告数据!");

                            AdItemWrap adItemWrap = new AdItemWrap();
                            adItemWrap.setAdItem(adItem);
                            return Observable.just(adItemWrap);
                        }
                    }
                });
    }

    /**
     * Returns the first current ad in list order, or null for a null or empty list or when none is
     * current.
     */
    private AdItem getAvalibleAd(ArrayList<AdItem> adItems, boolean fromCache) {
        if (adItems != null && adItems.size() != 0) {
            AdItem adItem = null;
            for (AdItem item : adItems) {
                boolean isAvailable = isAdItemAvalible(item, fromCache);
                if (isAvailable) {
                    adItem = item;
                    break;
                }
            }
            return adItem;
        }

        return null;
    }


    private static final String DATA_STATUS_CODE_THIRD_ERR = "-200";
    private static final String DATA_STATUS_CODE_SYS_ERR = "-100";
    private static final String DATA_STATUS_CODE_THIRD_NULL = "-300";


    /**
     * Emits null when there is no ad or no image, a wrap with isTimeOut set when the saved timeout
     * passes first, or a wrap with the ad, bitmap, tip flag and jump protocol.
     */
    public Observable<AdItemWrap> getAd(boolean needGetNewAd) {

        // This timeout was written by the previous successful request, or is the 2000 ms default.
        final long timeout = PrivatePreferencesUtils.getLong(mContext, SP_KEY_LAUNCH_AD_TIME_OUT, DEFAULT_LAUNCH_AD_REQUEST_TIME_OUT);
        LOGGER.d(TAG, "广告超时时间为(毫秒): " + timeout);

        return getAdJson(needGetNewAd)
                .concatMap(new Func1<AdItemWrap, Observable<AdItemWrap>>() {
                    @Override
                    public Observable<AdItemWrap> call(AdItemWrap adItem) {
                        if (adItem == null || adItem.getAdItem() == null) {
                            LOGGER.d(TAG, "无法获取广告json数据!跳转到首页");
                            return Observable.just(null);
                        }

                        LOGGER.d(TAG, "成功获取到可用的广告json数据");
                        // Only wraps that hold an ad reach the image step, so getAdImage's null-ad
                        // branch is not hit from here.
                        return getAdResult(adItem);
                    }
                })
                .timeout(timeout, TimeUnit.MILLISECONDS, Observable.create(new Observable.OnSubscribe<AdItemWrap>() {
                    @Override
                    public void call(Subscriber<? super AdItemWrap> subscriber) {
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }

                        LOGGER.d(TAG, "获取广告超时,超时时间为(毫秒): " + timeout);

                        AdItemWrap timeOutWrap = new AdItemWrap();
                        timeOutWrap.setTimeOut(true);

                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(timeOutWrap);
                            subscriber.onCompleted();
                        }
                    }
                }));
    }

    private Observable<AdItemWrap> getAdResult(final AdItemWrap adItemWrap) {
        return getAdImage(adItemWrap, true)
                .concatMap(new Func1<AdItemWrap, Observable<? extends AdItemWrap>>() {
                    @Override
                    public Observable<? extends AdItemWrap> call(AdItemWrap adItemWrap) {
                        // Without a decoded bitmap the ad is dropped entirely, even if its JSON
                        // was valid.
                        if (adItemWrap == null || adItemWrap.getBitmap() == null) {
                            LOGGER.d(TAG, "没有获取到广告图片");
                            return Observable.just(null);
                        } else {
                            LOGGER.d(TAG, "获取广告业务数据成功,交给显示层处理");
                            // The tip is shown only when the ad has a non-empty icon source.
                            adItemWrap.setShowTip(!TextUtils.isEmpty(adItemWrap.getAdItem().getIconSrc()));
                            adItemWrap.setJumpProtocol(generateJumpProtocol(adItemWrap.getAdItem().getTitle(), adItemWrap.getAdItem().getUrl(), adItemWrap.getAdItem().getJumpAction()));
                            return Observable.just(adItemWrap);
                        }
                    }
                });

    }

    /**
     * Builds the JSON sent on tap. A non-empty jumpAction is returned as is; otherwise an empty
     * URL gives null, and any other URL is wrapped in a core pagetrans TransferBean.
     */
    private String generateJumpProtocol(String title, String url, String jumpAction) {

        if (!TextUtils.isEmpty(jumpAction)) {
            return jumpAction;
        }

        if (title == null) {
            title = "";
        }

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        TransferBean transferBean = new TransferBean();
        transferBean.setTradeline("core");
        transferBean.setAction("pagetrans");

        JSONObject contentObj = new JSONObject();
        try {
            contentObj.put("title", title);
            String pagetype = "link";

            // The marker is stripped and switches pagetype to "common". For example,
            // "page#usecommonpage=1" becomes url "page" with pagetype "common", while any other
            // URL keeps pagetype "link".
            if (url.contains("#usecommonpage=1")) {
                pagetype = "common";
                url = url.replace("#usecommonpage=1", "");
            }

            contentObj.put("url", url);
            contentObj.put("pagetype", pagetype);
            contentObj.put("webloadingmaidian", "adsplashscreen");
        } catch (Exception e) {
            LOGGER.e(TAG, "getJumpProtocol", e);
        }

        transferBean.setContent(contentObj.toString());
        return transferBean.toJson();
    }

    /**
     * Calls each report URL, for example impression or click trackers, on the IO scheduler. When
     * isDisplay is set, it logs whether all, none or some of the calls failed.
     */
    public void report(final ArrayList<String> urls, final boolean isDisplay) {
        if (urls == null || urls.size() == 0) {
            return;
        }

        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // Each error callback adds one entry, so the list's size is the failure count
                // compared against urls.size().
                final ArrayList<String> errs = new ArrayList<>();
                for (String url : urls) {
                    RxRequest request = new RxRequest<>()
                            .setUrl(url)
                            .addHeader("User-Agent", getDefaultUserAgent());
                    RxDataManager.getHttpEngine().exec(request)
                            .subscribeOn(Schedulers.immediate())
                            .subscribe(new Subscriber<Object>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    errs.add("");
                                }

                                @Override
                                public void onNext(Object o) {

                                }
                            });
                }

                if (isDisplay) {
                    // reportResult "2" means every call failed, "0" means none failed and "1"
                    // means some failed.
                    if (errs.size() == urls.size()) {
                        LOGGER.e(TAG, "全部上报失败");
                        ActionLogUtils.writeActionLogNC(mContext, "adsplashscreen", "reportResult", "2");
                    } else if (errs.size() == 0) {
                        LOGGER.e(TAG, "全部上报成功");
                        ActionLogUtils.writeActionLogNC(mContext, "adsplashscreen", "reportResult", "0");
                    } else {
                        LOGGER.e(TAG, "部分上报成功");
                        ActionLogUtils.writeActionLogNC(mContext, "adsplashscreen", "reportResult", "1");
                    }
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }


    /**
     * Volatile so that the double-checked locking below publishes the fully built string to other
     * threads.
     */
    private static volatile String sDefaultUserAgent;

    /**
     * Resolved once per process, using the application context, and shared by all instances.
     */
    public static String getDefaultUserAgent() {
        if (sDefaultUserAgent == null) {
            synchronized (LaunchAdController.class) {
                if (sDefaultUserAgent == null) {
                    sDefaultUserAgent = getUserAgent(AppHelper.getApp());
                }
            }
        }
        return sDefaultUserAgent;
    }

    private static String getUserAgent(final Context context) {
        String userAgent = null;

        // Tries three sources in order: the static WebSettings default on API 17 and above, a
        // WebView instance's user-agent string, then DeviceInfoGather. Each later source is used
        // only when the earlier ones gave null or blank.
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
                LOGGER.e("LaunchAdController", "getDefaultUserAgent, userAgent=" + userAgent);
            } catch (Throwable t) {
                LOGGER.e("LaunchAdController", "getDefaultUserAgent.error", t);
            }
        }

        if (userAgent == null || userAgent.trim().isEmpty()) {
            try {
                WebView webview = new WebView(context);
                userAgent = webview.getSettings().getUserAgentString();
                LOGGER.e("LaunchAdController", "WebView.getUserAgentString, userAgent=" + userAgent);
            } catch (Throwable t) {
                LOGGER.e("LaunchAdController", "WebView.getUserAgentString.error", t);
            }
        }

        if (userAgent == null || userAgent.trim().isEmpty()) {
            userAgent = DeviceInfoGather.getCurrentUserAgent();
        }

        return userAgent;
    }

    /**
     * Zero in either dimension is ignored. Otherwise the size is stored as "height_width", for
     * example width 1242 and height 1610 give "1610_1242", and is saved for the next constructor
     * call.
     */
    public void setVisibleSize(int visibleWidth, int visibleHeight) {
        if (visibleWidth == 0 || visibleHeight == 0) {
            return;
        }

        mPixel = String.format("%s_%s", visibleHeight, visibleWidth);
        setViewSize2Sp(mPixel);
    }

    /**
     * Result carrier passed along the Rx chain and returned to the caller. A timeout produces a
     * wrap with isTimeOut set and no ad, and a shown ad has its bitmap set and usually a jump
     * protocol.
     */
    public static class AdItemWrap {
        private AdItem adItem;

        private Bitmap bitmap;

        private boolean isShowTip;

        private boolean isTimeOut;

        private String jumpProtocol;

        public AdItem getAdItem() {
            return adItem;
        }

        public void setAdItem(AdItem adItem) {
            this.adItem = adItem;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public boolean isShowTip() {
            return isShowTip;
        }

        public void setShowTip(boolean isShowTip) {
            this.isShowTip = isShowTip;
        }

        public boolean isTimeOut() {
            return isTimeOut;
        }

        public void setTimeOut(boolean isTimeOut) {
            this.isTimeOut = isTimeOut;
        }

        public String getJumpProtocol() {
            return jumpProtocol;
        }

        public void setJumpProtocol(String jumpProtocol) {
            this.jumpProtocol = jumpProtocol;
        }
    }
}
