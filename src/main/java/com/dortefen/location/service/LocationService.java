/*
 * Runs background device location as an Android service and turns each coordinate fix into a city,
 * region and business-area record fetched from a server. onStartCommand reads a command from the
 * intent's EXTRA bundle and starts, stops or resumes locating. A fix arrives in mLocCallBack,
 * which may start requestCityBusiness; the server result goes through the RxDataManager bus to
 * mLocationBussiness, then as a WubaLocationData to mLocationOver, which ends the cycle and
 * schedules the next run 5 minutes later. mLocStage, mLocationData, mOnlyLocation and
 * mIsForceLocate are the state these handlers share, and BroadcastContent events on the bus become
 * package-local broadcasts.
 */
package com.dortefen.location.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.Collector;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogFloatManager;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.location.LocationBaiduNew;
import com.dortefen.location.LocationFinishedListener;
import com.dortefen.location.model.LocationInfoBean;
import com.dortefen.location.model.MapZoomBean;
import com.dortefen.location.model.UnityLocateBean;
import com.dortefen.location.parsers.UnityLocateParser;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.SubscriberAdapter;
import com.dortefen.walle.ext.location.ILocation.WubaLocation;
import com.dortefen.walle.ext.location.ILocation.WubaLocationData;
import com.dortefen.walle.ext.location.LocationConstant;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * A started service: onBind returns null, and every request comes in through onStartCommand.
 */
public class LocationService extends Service {

    /**
     * Intent protocol: callers put COMMAND (CMD_START, CMD_STOP or CMD_RESUME) and FORCE_LOCATE in
     * a Bundle stored under EXTRA. Outgoing broadcasts carry their own Bundle under EXTRA, with
     * the WubaLocationData under RESULT.
     */
    public static final String RESULT = "location.result";
    public static final String COMMAND = "location.command";
    public static final String EXTRA = "location.extra";
    public static final int CMD_START = 1;
    public static final int CMD_STOP = 2;
    public static final int CMD_RESUME = 3;
    public static final String FORCE_LOCATE = "location.force_locate";
    public static final String TYPE_BAIDU = "baidu";
    /**
     * Used twice: as the delay before each repeat locate, and as the age that resumeLocation
     * compares against to decide between locating at once and waiting a full interval.
     */
    public static final int BACKGROUND_LOC_INTERVAL_TIME = 5 * 60 * 1000; // 后台定位5分钟
    private static final String TAG = LogUtil.makeLogTag(LocationService.class);
    private static final String KEY_TAG = LogUtil.makeKeyLogTag(LocationService.class);
    /**
     * Passed to LocationBaiduNew.startLocation at the start of every locate.
     */
    private static final int PARA_WAIT_CYCLE_BAIDU = 40 * 1000;
    /**
     * mLocStage moves BEGIN to REQEST_BUSINESS to OVER. requestLocation starts a locate only in
     * OVER, and mLocCallBack accepts a fix only in BEGIN.
     */
    private static final int LOCSTAGE_BEGIN = 1;//开始定位
    private static final int LOCSTAGE_REQEST_BUSINESS = 2;//请求商圈
    private static final int LOCSTAGE_OVER = 3;//结束
    /**
     * Metres, compared with the result of getDistance, which also returns metres.
     */
    private static final double REQUEST_BUSINESS_DISTANCE = 200; // 请求商圈的距离范围 200米
    private static final String WLOG_TAG = "[location]";
    public static final String LOCATION_CHANGE = "com.dortefen.android.core.LOCATION_CHANGE";
    public static final String LOCATION_FORCE_LOCATE_CHANGE = "com.dortefen.android.core.LOCATION_FORCE_LOCATE_CHANGE";
    public static final String LOCATION_INFO_BEAN_CHANGED = "com.dortefen.android.core.LOCATION_INFO_BEAN_CHANGED";
    
    public static final String LOCATION_LAST_LOCATION_CHANGE = "com.dortefen.android.core.LOCATION_LAST_LOCATION_CHANGE";

    public static final String ACTION_LOCATE = "com.dortefen.android.core.ACTION_LOCATE";
    
    /**
     * Mutable static debug overrides. They are copied into every outgoing broadcast, and when
     * WubaSettingCommon.DEBUG and SET_LOCATION_SIMULATION are both true, mLocCallBack replaces
     * each fix with these coordinates.
     */
    public static String SET_LOCATION_LAT;
    public static String SET_LOCATION_LON;
    public static boolean SET_LOCATION_SIMULATION;

    /**
     * Built once in onCreate. Every subscriber gets the same cached client, so the client is only
     * created on the first subscription.
     */
    private Observable<LocationBaiduNew> mBaiduLocationClient;
    /**
     * Holds only the in-flight area request, so onUnbind and onDestroy can cancel it.
     */
    private Subscription mSubscription;
    /**
     * Starts at OVER so that the first requestLocation call is allowed to start a locate.
     */
    public int mLocStage = LOCSTAGE_OVER;// 定位状态 默认为定位结束
    /**
     * Start time of the latest locate; resumeLocation measures elapsed time from it.
     */
    private long mLocTime = 0;// 定位时刻
    private boolean mIsStopLocation = false;// 是否主动停止定位

    /**
     * The latest accepted fix. requestCityBusiness and mLocationBussiness read its coordinates and
     * address, and mLocationOver clears it on states 4 and 5 and on state 3 without an exception.
     */
    private WubaLocation mOnlyLocation;// 保存定位到过商圈逻辑
    /**
     * Coordinates of the last area request; mLocCallBack measures the new fix's distance from it.
     */
    private WubaLocation mLastBusLocation;
    /**
     * Last area result with a non-empty city id. While it is null, every fix triggers an area
     * request.
     */
    private LocationInfoBean mLastSucInfoBean;
    private boolean mIsForceLocate;
    /**
     * Timing stamp for the on-screen log. It is set to mLocTime when a locate starts and reset
     * when a fix succeeds, so the area-request time is measured from the fix, not from the start.
     */
    private long mTestTag;

    /**
     * The current cycle state. It is broadcast from onCreate, reset to state 0 by requestLocation,
     * set to state 1 by requestCityBusiness, and replaced by each result that mLocationOver
     * receives.
     */
    private WubaLocationData mLocationData = new WubaLocationData(2, null, null);

    /**
     * The bus handlers and the repeat timers all observe on this one thread, so those handlers run
     * one at a time.
     */
    private Scheduler mLocationScheduler = RxUtils.createSingleThreadScheduler("LocationScheduler");

    // 定位结束接收
    private Subscriber<WubaLocationData> mLocationOver = new Subscriber<WubaLocationData>() {

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            LOGGER.d(TAG, "Location Over Error = " + e);
        }

        // Receives every WubaLocationData posted on the bus. That covers state 2 (locate failed),
        // 3 (area failed), 4 (area succeeded) and 5 (area skipped because the fix was close to the
        // previous one).
        @Override
        public void onNext(WubaLocationData locationData) {
            // The owner is copied from the cycle's current data before that data is replaced.
            // After an area request this is the fix's own owner. In the skipped case mLocationData
            // still holds requestLocation's empty state 0, so the owner becomes TYPE_BAIDU.
            if (locationData.location != null) {
                if (mLocationData != null && mLocationData.location != null) {
                    locationData.location.setOwner(mLocationData.location.owner);
                } else {
                    locationData.location.setOwner(TYPE_BAIDU);
                }
            }

            // An area failure that carries an exception keeps mOnlyLocation, and so does a locate
            // failure (state 2).
            if (locationData.state == 4
                    || locationData.state == 5
                    || (locationData.state == 3 && locationData.exception == null)) {
                mOnlyLocation = null;
            }
            LOGGER.d(TAG, "定位结束了，最后的结果为：" + locationData);
            Collector.write(WLOG_TAG, LocationService.class, "location finished, locationData=", locationData);
            // Reopens requestLocation for the next cycle; a requestLocation call made before this
            // point only updated the flags.
            mLocStage = LOCSTAGE_OVER;
            mLocationData = locationData;
            // Only forced locates get the final LOCATION_CHANGE broadcast. The force flag is then
            // cleared, and a FORCE_LOCATE_CHANGE with false is always sent.
            if (mIsForceLocate) {
                RxDataManager.getBus().post(new BroadcastContent(LOCATION_CHANGE, locationData, null, false));
            }
            mIsForceLocate = false;
            RxDataManager.getBus().post(new BroadcastContent(LOCATION_FORCE_LOCATE_CHANGE, null, false, null));
            // stopLocation only sets the flag, so a locate already running still finishes here; it
            // just schedules no repeat.
            if (!mIsStopLocation) {// 未主动请求停止，5分钟后重新定位
                Collector.write(WLOG_TAG, LocationService.class, "location finished, send repeat locate delay");
                Observable.just(1).delay(BACKGROUND_LOC_INTERVAL_TIME, TimeUnit.MILLISECONDS)
                        .observeOn(mLocationScheduler).subscribe(mLocationRepeat);
            }
        }
    };

    // An Observer, not a Subscriber: each subscribe wraps it afresh, so a completed repeat does not
    // unsubscribe the next one.
    private Observer<Integer> mLocationRepeat = new Observer<Integer>() {

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            LOGGER.d(TAG, "Location Repeat Error = " + e);
            Collector.write(WLOG_TAG, LocationService.class, e, "repeat location catch error");
        }

        @Override
        public void onNext(Integer integer) {
            Collector.write(WLOG_TAG, LocationService.class, "repeat location, mIsStopLocation=", mIsStopLocation);
            // Checked again when the delay ends, because a stop can arrive while the timer is
            // waiting.
            if (!mIsStopLocation) {
                requestLocation(false);
            }
        }
    };

    /**
     * Turns the area result from sendBusinessResultMsg into a state 4 or state 3 WubaLocationData,
     * which mLocationOver then receives.
     */
    private Subscriber<BusinessRequestHandlerObj> mLocationBussiness = new Subscriber<BusinessRequestHandlerObj>() {

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            LOGGER.d(TAG, "Location Bussiness Error = " + e);
            Collector.write(WLOG_TAG, LocationService.class, e, "location business catch error");
        }

        @Override
        public void onNext(BusinessRequestHandlerObj businessRequestHandlerObj) {
            boolean isLocSuc = false;
            LocationInfoBean locationInfoBean = businessRequestHandlerObj.locationInfoBean;
            Throwable exception = businessRequestHandlerObj.exception;
            // Success needs a non-null bean with a non-empty city id; anything else takes the
            // failure branch.
            if (locationInfoBean != null && !TextUtils.isEmpty(locationInfoBean.getCityId())) {
                mLastSucInfoBean = locationInfoBean;
                isLocSuc = true;
                LOGGER.d(TAG, "发送广播 ");
                RxDataManager.getBus().post(new BroadcastContent(LOCATION_INFO_BEAN_CHANGED, createWubaLocationByInfoBean(locationInfoBean)));
                ActionLogUtils.writeActionLogNC(LocationService.this, "locate",
                        "area", "successful", NetUtils.getNetType(LocationService.this));
            } else {
                ActionLogUtils.writeActionLogNC(LocationService.this, "locate",
                        "area", "failed", NetUtils.getNetType(LocationService.this), "businesserror");
            }

            // 获取定位数据
            String lat = null;
            String lon = null;
            String locationType = null;
            String address = null;
            // Coordinates and address come from the fix that started the request, not from the
            // server response.
            if (null != mOnlyLocation) {
                lat = mOnlyLocation.lat;
                lon = mOnlyLocation.lon;
                locationType = mOnlyLocation.locationType;
                address = mOnlyLocation.address;
            }

            if (isLocSuc) {
                LOGGER.d(TAG, "请求商圈成功 城市为：" + locationInfoBean.getCityName());
                WubaLocation wubaLocation = new WubaLocation(lat, lon, locationType, address,
                        locationInfoBean.getCityId(),
                        locationInfoBean.getCityDirName(),
                        locationInfoBean.getCityName(),
                        locationInfoBean.getParentCityId(),
                        locationInfoBean.getParentCityDirName(),
                        locationInfoBean.getParentCityName(),
                        locationInfoBean.getRegionId(),
                        locationInfoBean.getRegionDirName(),
                        locationInfoBean.getRegionName(),
                        locationInfoBean.getBusinessId(),
                        locationInfoBean.getBusinessDirName(),
                        locationInfoBean.getBusinessName(),
                        locationInfoBean.isAbroad());
                // Radius, direction, street and district exist only on the device fix, so they are
                // copied over.
                if (mOnlyLocation != null) {
                    wubaLocation.setRadius(mOnlyLocation.getRadius());
                    wubaLocation.setDerect(mOnlyLocation.getDerect());
                    wubaLocation.setStreet(mOnlyLocation.getStreet());
                    wubaLocation.setDistrict(mOnlyLocation.getDistrict());
                }
                // Posting this ends the cycle through mLocationOver.
                RxDataManager.getBus().post(new WubaLocationData(4, wubaLocation, exception));
                String ipLocationCity = locationInfoBean.getCityName();
                String ipLocationRegion = locationInfoBean.getRegionName();

                // Logs an "inaccuracy" action when the device address does not contain both the
                // server's city name and its region name.
                if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(ipLocationCity) && !TextUtils.isEmpty(ipLocationRegion)) {
                    if (!address.contains(ipLocationCity) || !address.contains(ipLocationRegion)) {
                        ActionLogUtils.writeActionLogNC(LocationService.this, "locate", "inaccuracy",
                                "baidu=" + address + "; wuba=" + ipLocationCity + ipLocationRegion);
                    }
                }

                // mTestTag was reset when the fix arrived, so this measures only the area request.
                long tag = mTestTag;
                long loadConsum = System.currentTimeMillis() - tag;
                addLog(LocationService.this, "请求商圈成功(" + locationInfoBean.getCityName()
                        + locationInfoBean.getRegionName() + locationInfoBean.getBusinessName()
                        + ")耗时:" + loadConsum + "ms");
                LOGGER.i(KEY_TAG, "Locating", "RequestAreaSuc",
                        "cityName=" + locationInfoBean.getCityName(),
                        "regionName=" + locationInfoBean.getRegionName(),
                        "businessName=" + locationInfoBean.getBusinessName(),
                        "consumeTime=" + loadConsum + "ms");
                Collector.write(WLOG_TAG, LocationService.class,
                        "location business succeed, cityId=", locationInfoBean.getCityId(),
                        ", cityName=", locationInfoBean.getCityName(),
                        ", regionName=", locationInfoBean.getRegionName(),
                        ", businessName=", locationInfoBean.getBusinessName(),
                        ", consumeTime=", loadConsum, "ms");
            } else {
                // Same coordinates as the success branch, with every area field null.
                WubaLocation wubaLocation = new WubaLocation(lat, lon, locationType, address,
                        null, null, null, null, null, null, null, null, null, null, null, null);
                if (mOnlyLocation != null) {
                    wubaLocation.setRadius(mOnlyLocation.getRadius());
                    wubaLocation.setDerect(mOnlyLocation.getDerect());
                    wubaLocation.setStreet(mOnlyLocation.getStreet());
                    wubaLocation.setDistrict(mOnlyLocation.getDistrict());
                }
                // State 3 keeps the exception. mLocationOver clears mOnlyLocation only when the
                // exception is null.
                RxDataManager.getBus().post(new WubaLocationData(3, wubaLocation, exception));
                // 定位失败，全局的locationInfoBean置为null,并且发送广播
                mLastSucInfoBean = null;
                // On this path locationInfoBean is null or has an empty city id; when it is null,
                // the broadcast carries no RESULT extra.
                RxDataManager.getBus().post(new BroadcastContent(LOCATION_INFO_BEAN_CHANGED, createWubaLocationByInfoBean(locationInfoBean)));
                long tag = mTestTag;
                long loadConsum = System.currentTimeMillis() - tag;
                addLog(LocationService.this, "请求商圈失败 耗时:" + loadConsum + "ms");
                LOGGER.i(KEY_TAG, "Locating", "RequestAreaFailed", "consumeTime=" + loadConsum + "ms");
                Collector.write(WLOG_TAG, LocationService.class, "location business failed, consumeTime=", loadConsum, "ms");
            }
        }
    };

    /**
     * Turns each BroadcastContent bus event into an Intent, so every broadcast in this service is
     * built here on mLocationScheduler.
     */
    private Subscriber<BroadcastContent> mLocationBroadcast = new SubscriberAdapter<BroadcastContent>() {

        @Override
        public void onError(Throwable e) {
            LOGGER.d(TAG, "Location Broadcast Error = " + e);
        }

        @Override
        public void onNext(BroadcastContent broadcastContent) {
            LOGGER.d(TAG, "发送广播调用");
            Collector.write(WLOG_TAG, LocationService.class,
                    "send broadcast, broadcastContent.action=", broadcastContent == null ? "null" : broadcastContent.action);
            // Null flags and a null location are left out of the bundle, so receivers must handle
            // those keys being absent.
            if (null == broadcastContent) {
                return;
            }
            LOGGER.d(TAG, "发送广播 = " + broadcastContent.action);
            Intent intent = new Intent(broadcastContent.action);
            Bundle bundle = new Bundle();
            // The simulation values are added to every broadcast, whichever action it is.
            bundle.putBoolean("location.simulation", SET_LOCATION_SIMULATION);
            bundle.putString("location.set_location_lat", SET_LOCATION_LAT);
            bundle.putString("location.set_location_lon", SET_LOCATION_LON);
            if (broadcastContent.location != null) {
                bundle.putParcelable(RESULT, broadcastContent.location);
            }
            if (broadcastContent.isForceLocate != null) {
                bundle.putBoolean("location.is_force_locate", broadcastContent.isForceLocate);
            }
            if (broadcastContent.isOnCreate != null) {
                bundle.putBoolean("location.is_on_create", broadcastContent.isOnCreate);
            }
            intent.putExtra(EXTRA, bundle);
            // Limits delivery to receivers in this app's own package.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
    };

    /**
     * Subscribes the three bus handlers and prepares the lazy client observable; nothing is
     * located until onStartCommand runs.
     */
    @Override
    public void onCreate() {
        // Loads split-install resources into the service before the base onCreate.
        SplitInstallHelper.loadResources(this);
        super.onCreate();
        LOGGER.d(TAG, "onCreate");
        Collector.write(WLOG_TAG, LocationService.class, "onCreate");
        // Each subscription observes on mLocationScheduler, so bus posts from any thread are
        // handled on that single thread.
        RxDataManager.getBus().observeEvents(BroadcastContent.class)
                .observeOn(mLocationScheduler).subscribe(mLocationBroadcast);
        RxDataManager.getBus().observeEvents(WubaLocationData.class)
                .observeOn(mLocationScheduler).subscribe(mLocationOver);
        RxDataManager.getBus().observeEvents(BusinessRequestHandlerObj.class)
                .observeOn(mLocationScheduler).subscribe(mLocationBussiness);
        // The create body runs on the first subscription only, on that subscriber's thread. If the
        // package lookup fails, the error is reported and no client is emitted.
        mBaiduLocationClient = Observable.create(new Observable.OnSubscribe<LocationBaiduNew>() {
            @Override
            public void call(Subscriber<? super LocationBaiduNew> subscriber) {
                LOGGER.d(TAG, "init baiduclient");
                Collector.write(WLOG_TAG, LocationService.class, "init baidu location client");
                ApplicationInfo appInfo = null;
                try {
                    appInfo = getPackageManager()
                            .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    subscriber.onError(e);
                }
                // After a failed lookup this returns without onNext, so later subscribers get only
                // the error.
                if (appInfo == null) {
                    return;
                }
                appInfo.metaData.getString("com.baidu.lbsapi.API_KEY");
                LocationClient mLocationClient = new LocationClient(LocationService.this);
                LocationClientOption option = new LocationClientOption();
                option.disableCache(true);//禁止启用缓存定位
                option.setPriority(2);//设置定位优先级
                option.setScanSpan(1);//设置定位间隔
                option.setIsNeedAddress(true);//是否需要地址信息
                option.setAddrType("all");//地址类型
                option.setCoorType("bd09ll");
                option.setOpenGps(true);//定位使用GPS
                mLocationClient.setLocOption(option);
                // The client reports fixes to mLocCallBack, which ties the location library into
                // the stage logic.
                LocationBaiduNew location = new LocationBaiduNew(LocationService.this, mLocCallBack, mLocationClient);
                location.setiActionLog(new IActionLog() {

                    @Override
                    public void actionLogParmas(String... params) {
                        ActionLogUtils.writeActionLogNC(LocationService.this, "locate", "locate", params);
                    }
                });
                // The one broadcast with isOnCreate true; it carries the initial state-2
                // mLocationData.
                RxDataManager.getBus().post(new BroadcastContent(LOCATION_CHANGE, mLocationData, null, true));
                subscriber.onNext(location);
                subscriber.onCompleted();
            }
        }).cache(1); // 缓存初始化好的定位客户端，只初始化一次
    }


    /**
     * Each call subscribes to the cached client: the first call creates it on mLocationScheduler,
     * and later calls receive the cached instance straight away.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        mBaiduLocationClient.subscribeOn(mLocationScheduler).subscribe(new SubscriberAdapter<LocationBaiduNew>() {
            @Override
            public void onNext(LocationBaiduNew location) {
                LOGGER.d(TAG, "onStartCommand onnext");
                // A restarted service can be handed a null intent; in that case nothing runs.
                if (null == intent) {
                    return;
                }
                Bundle bundle = intent.getBundleExtra(EXTRA);
                int cmd = bundle.getInt(COMMAND);
                boolean isForce = bundle.getBoolean(FORCE_LOCATE);
                // Any value other than the three commands, including a missing one (read as 0), is
                // ignored.
                switch (cmd) {
                    case CMD_START:
                        Collector.write(WLOG_TAG, LocationService.class, "onStartCommand, start locate");
                        requestLocation(isForce);
                        break;
                    case CMD_STOP:
                        Collector.write(WLOG_TAG, LocationService.class, "onStartCommand, stop locate");
                        stopLocation();
                        break;
                    case CMD_RESUME:
                        Collector.write(WLOG_TAG, LocationService.class, "onStartCommand, resume locate");
                        resumeLocation();
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                LOGGER.d(TAG, "onStartCommand", e);
                Collector.write(WLOG_TAG, LocationService.class, e, "onStartCommand catch error");
            }
        });
        // Returns the base Service result, so the system's restart behaviour is the Service
        // default.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 请求定位
     *
     * @param isForceLocate 是否强制定位
     */
    private void requestLocation(boolean isForceLocate) {
        // Even while a locate is running, this records the force flag and resets mLocationData to
        // state 0. A forced request made mid-cycle therefore still gets the final LOCATION_CHANGE
        // from mLocationOver.
        Collector.write(WLOG_TAG, LocationService.class, "request location, isForceLocate=", isForceLocate);
        mIsForceLocate = isForceLocate;
        RxDataManager.getBus().post(new BroadcastContent(LOCATION_FORCE_LOCATE_CHANGE, null, isForceLocate, null));
        mLocationData = new WubaLocationData(0, null, null);//重置默认中
        if (mIsForceLocate) {// 强制定位，发送一条开始定位消息
            RxDataManager.getBus().post(new BroadcastContent(LOCATION_CHANGE, mLocationData, null, false));
        }
        // 判断定位状态
        if (mLocStage != LOCSTAGE_OVER) {
            // A second locate is not started. The running one finishes and then schedules the
            // next.
            LOGGER.d(TAG, "正在定位中...");
            Collector.write(WLOG_TAG, LocationService.class, "request location, locate is not finished");
            return;
        } else {
            LOGGER.d(TAG, "定位开始...");
            Collector.write(WLOG_TAG, LocationService.class, "request location, start locate");
            // Read by resumeLocation to decide whether the next locate should start at once.
            mLocTime = System.currentTimeMillis();
            LOGGER.i(KEY_TAG, "Locating", "BeginLoc", "time=" + mLocTime);
            // 百度
            mBaiduLocationClient.subscribe(new Action1<LocationBaiduNew>() {
                @Override
                public void call(LocationBaiduNew locationBaiduNew) {
                    locationBaiduNew.startLocation(PARA_WAIT_CYCLE_BAIDU);
                }
            });
            // The stage is set after startLocation is requested but before any result. Because the
            // cached client is already built, the subscribe above delivers it straight away.
            mLocStage = LOCSTAGE_BEGIN;
            addLog(LocationService.this, "定位开始...");
            mTestTag = mLocTime;
        }
    }

    /**
     * Idempotent. It stops only the repeat scheduling; a running locate or area request continues
     * to completion.
     */
    private void stopLocation() {
        if (mIsStopLocation) {
            return;
        }
        LOGGER.d(TAG, "stopLocation");
        Collector.write(WLOG_TAG, LocationService.class, "stop location");
        // Both mLocationOver and mLocationRepeat check this flag before scheduling or starting
        // another locate.
        mIsStopLocation = true;
        long time = System.currentTimeMillis();
        LOGGER.i(KEY_TAG, "Locating", "stopLoc", "time=" + time);
        addLog(LocationService.this, "切入后台定位中断...");
    }

    /**
     * Does nothing unless stopLocation ran first, so repeated resumes do not queue extra timers.
     */
    private void resumeLocation() {
        if (!mIsStopLocation) {
            return;
        }
        LOGGER.d(TAG, "resumeLocation");
        mIsStopLocation = false;
        long time = System.currentTimeMillis();
        LOGGER.i(KEY_TAG, "Locating", "resumeLoc", "time=" + time);
        // Example: a locate started 420000 ms ago is past the 300000 ms interval and runs at once.
        // One started 120000 ms ago waits a full 300000 ms, not the remaining 180000 ms.
        long timeSpan = time - mLocTime;
        if (timeSpan >= BACKGROUND_LOC_INTERVAL_TIME) {
            addLog(LocationService.this, "重新开始定位...");
            Collector.write(WLOG_TAG, LocationService.class, "resume location, restart locate");
            Observable.just(1).observeOn(mLocationScheduler)
                    .subscribe(mLocationRepeat);
        } else {
            addLog(LocationService.this, "重新开始，5分钟后定位...");
            Collector.write(WLOG_TAG, LocationService.class, "resume location, restart locate delay ", BACKGROUND_LOC_INTERVAL_TIME, "ms");
            Observable.just(1).delay(BACKGROUND_LOC_INTERVAL_TIME, TimeUnit.MILLISECONDS)
                    .observeOn(mLocationScheduler)
                    .subscribe(mLocationRepeat);
        }
    }

    /**
     * 由LocationInfoBean构造只含城市商圈信息的定位数据
     */
    private WubaLocationData createWubaLocationByInfoBean(LocationInfoBean locationInfoBean) {
        // Returns a state-1 WubaLocationData with only the area fields set and null coordinates;
        // null input gives null, which yields a broadcast without RESULT.
        if (locationInfoBean == null) {
            return null;
        }
        return new WubaLocationData(1, new WubaLocation(
                null,
                null,
                null,
                null,
                locationInfoBean.getCityId(),
                locationInfoBean.getCityDirName(),
                locationInfoBean.getCityName(),
                locationInfoBean.getParentCityId(),
                locationInfoBean.getParentCityDirName(),
                locationInfoBean.getParentCityName(),
                locationInfoBean.getRegionId(),
                locationInfoBean.getRegionDirName(),
                locationInfoBean.getRegionName(),
                locationInfoBean.getBusinessId(),
                locationInfoBean.getBusinessDirName(),
                locationInfoBean.getBusinessName(),
                locationInfoBean.isAbroad()), null);
    }

    /**
     * Hands the message to LogFloatManager on the main thread, so it can be called from
     * mLocationScheduler or the location callback.
     */
    private void addLog(final Context context, String message) {
        Observable.just(message).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e("LocationService", "LogFloatManager添加log失败：" + e);
                    }

                    @Override
                    public void onNext(String message) {
                        LogFloatManager.addLog(context, message);
                    }
                });

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported.
        return null;
    }

    /**
     * 请求商圈信息
     */
    private void requestCityBusiness(final WubaLocation wubaLocation) {
        // Called only from mLocCallBack with a fix that has non-empty coordinates. It moves the
        // stage to REQEST_BUSINESS and posts the result through sendBusinessResultMsg.
        LOGGER.d(TAG, "定位成功，开始请求城市商圈...");
        Collector.write(WLOG_TAG, LocationService.class, "requestCityBusiness, start request city business");
        // Recorded before the request is sent, so the next fix's distance is measured from here
        // even if this request fails.
        mLastBusLocation = wubaLocation;
        mLocStage = LOCSTAGE_REQEST_BUSINESS;
        String lat = null;
        String lon = null;
        // State 1 means the fix succeeded and the area is being fetched; forced locates broadcast
        // it right away.
        mLocationData = new WubaLocationData(1, wubaLocation, null);// 定位成功，信息获取中...
        if (mIsForceLocate) {// 优先判断强制刷新逻辑，发生请求商圈，发送一条定位成功，信息获取中...的广播
            RxDataManager.getBus().post(new BroadcastContent(LOCATION_CHANGE, mLocationData, null, false));
        }
        if (mOnlyLocation != null) {
            lat = mOnlyLocation.lat;
            lon = mOnlyLocation.lon;
            String address = mOnlyLocation.address;
            LOGGER.d(TAG, "请求服务器的经纬度为： lat=" + lat + "; lon=" + lon + "; address=" + address);
        }
        // mOnlyLocation supplies the coordinates here, not the parameter; the caller sets both to
        // the same fix.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) return;
        // Falls back to "1" when no map version was ever saved. Each successful response saves a
        // new version through saveMapVersion.
        String mapVersion = LocationPersistentUtils.getMapVersion(this);
        if (TextUtils.isEmpty(mapVersion)) {
            mapVersion = "1";
        }
        Collector.write(WLOG_TAG, LocationService.class, "requestCityBusiness, lat=", lat, ", lon=", lon, ", mapVer=", mapVersion);
        // Kept in mSubscription so onUnbind and onDestroy can cancel it. Both callbacks end in
        // sendBusinessResultMsg, which continues the cycle on the bus.
        mSubscription = RxDataManager.getHttpEngine()
                .exec(createUnityLocateRequest(lon, lat, mapVersion))
                .subscribeOn(mLocationScheduler)
                .subscribe(new Subscriber<UnityLocateBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.d(TAG, "请求商圈失败 " + e);
                        Collector.write(WLOG_TAG, LocationService.class, e, "requestCityBusiness, request business failed catch error");
                        if (NetUtils.isConnect(LocationService.this)) {
                            ActionLogUtils.writeActionLogNC(LocationService.this, "locate",
                                    "area", "failed", NetUtils.getNetType(LocationService.this), "noresponse");
                        } else {
                            ActionLogUtils.writeActionLogNC(LocationService.this, "locate",
                                    "area", "failed", "noconnect", "noconnect");
                        }
                        LOGGER.s(new RuntimeException("请求商圈失败，错误信息为：" + e.toString()));
                        sendBusinessResultMsg(null, e);
                    }

                    @Override
                    public void onNext(UnityLocateBean unityLocateBean) {
                        LOGGER.d(TAG, "请求商圈成功  unityLocateBean  " + unityLocateBean);
                        Collector.write(WLOG_TAG, LocationService.class, "requestCityBusiness finished, unityLocateBean=", unityLocateBean);
                        MapZoomBean mapZoomBean = null;
                        LocationInfoBean info = null;
                        // A null response is treated like a missing info record and ends in the
                        // failure branch below.
                        if (unityLocateBean != null) {
                            mapZoomBean = unityLocateBean.getMapZoomBean();
                            info = unityLocateBean.getLocationInfoBean();
                        }
                        // Map zoom and distance are saved only when non-empty, but the version is
                        // saved whenever a zoom bean is present.
                        if (mapZoomBean != null) {
                            String mapZoom = mapZoomBean.getZoom();
                            String mapDistance = mapZoomBean.getMapDistance();
                            LocationPersistentUtils.saveMapVersion(LocationService.this, mapZoomBean.getVersion());
                            if (!TextUtils.isEmpty(mapZoom)) {
                                LocationPersistentUtils.saveMapZoom(LocationService.this, mapZoom);
                                LOGGER.d(TAG, "mapZoom:" + mapZoom);
                            }
                            if (!TextUtils.isEmpty(mapDistance)) {
                                LocationPersistentUtils.saveMapDistance(LocationService.this, mapDistance);
                                LOGGER.d(TAG, "mapDistance:" + mapDistance);
                            }
                        }
                        // 获取定位数据
                        String lat = null;
                        String lon = null;
                        String owner = null;
                        final String errorType = "GEOTAGerror_type=";

                        if (mOnlyLocation != null) {
                            lat = mOnlyLocation.lat;
                            lon = mOnlyLocation.lon;
                            String address = mOnlyLocation.address;
                            owner = mOnlyLocation.owner;
                            LOGGER.d(TAG, "商圈请求服务器的经纬度为： lat=" + lat + "; lon=" + lon + "; address=" + address);
                        }

                        // Three outcomes: no info or an empty city id are failures and return
                        // early; an empty region id is only logged and still counts as success.
                        if (info == null) {
                            LOGGER.s(new RuntimeException(errorType + "1,geo infocode is not 000000 & lat = " + lat + ", lon = " + lon));
                            Collector.write(WLOG_TAG, LocationService.class, "requestCityBusiness failed, info is null");
                            sendBusinessResultMsg(null, null);
                            return;
                        } else if (TextUtils.isEmpty(info.getCityId())) {
                            // A city-less answer still saves the coordinates and error type "1"
                            // before reporting failure.
                            LocationPersistentUtils.saveErrorType(LocationService.this, "1");
                            PublicPreferencesUtils.saveLat(lat);
                            PublicPreferencesUtils.saveLon(lon);
                            LOGGER.s(new RuntimeException(errorType + "3,geo get city null & lat = " + lat + ", lon = " + lon));
                            Collector.write(WLOG_TAG, LocationService.class, "requestCityBusiness failed, info.getCityId() is empty");
                            sendBusinessResultMsg(null, null);
                            return;
                        } else if (TextUtils.isEmpty(info.getRegionId())) {
                            // Processing continues after this, so the region fields saved below
                            // may be empty.
                            LOGGER.s(new RuntimeException(errorType + "2 ,geo get region null & lat = " + lat + ", lon = " + lon + ",CityDirName:" + info.getCityDirName()));
                            Collector.write(WLOG_TAG, LocationService.class, "requestCityBusiness, info.getRegionId() is empty");
                        }
                        // Persists the whole area record together with the fix's coordinates and
                        // owner before notifying the bus.
                        LocationPersistentUtils.saveLocationCityIsAbraod(LocationService.this, info.isAbroad());
                        LocationPersistentUtils.saveLocationCityId(LocationService.this, info.getCityId());
                        LocationPersistentUtils.saveLocationCityDirname(LocationService.this, info.getCityDirName());
                        LocationPersistentUtils.saveLocationCityName(LocationService.this, info.getCityName());
                        PublicPreferencesUtils.saveLocationRegionId(info.getRegionId());
                        LocationPersistentUtils.saveLocationRegionDirname(LocationService.this, info.getRegionDirName());
                        LocationPersistentUtils.saveLocationRegionName(LocationService.this, info.getRegionName());
                        PublicPreferencesUtils.saveLocationBusinessareaId(info.getBusinessId());
                        LocationPersistentUtils.saveLocationBusinessArea(LocationService.this, info.getBusinessDirName());
                        LocationPersistentUtils.saveLocationBusinessName(LocationService.this, info.getBusinessName());
                        PublicPreferencesUtils.saveLat(lat);
                        PublicPreferencesUtils.saveLon(lon);
                        PublicPreferencesUtils.saveOwner(owner);
                        // Passing info with a null exception makes mLocationBussiness take its
                        // success branch, because the city id was checked above.
                        sendBusinessResultMsg(info, null);
                        Collector.write(WLOG_TAG, LocationService.class, "requestCityBusiness succeed, info=", info);
                    }
                });

    }

    /**
     * Wraps the outcome for mLocationBussiness. A null info with a null exception is an empty
     * answer, and with an exception it is a network error.
     */
    private void sendBusinessResultMsg(LocationInfoBean info, Throwable tr) {
        BusinessRequestHandlerObj businessRequestHandlerObj = new BusinessRequestHandlerObj();
        businessRequestHandlerObj.exception = tr;
        businessRequestHandlerObj.locationInfoBean = info;
        LOGGER.d(TAG, "请求商圈完成，locationbean =  " + businessRequestHandlerObj.locationInfoBean);
        RxDataManager.getBus().post(businessRequestHandlerObj);
    }

    private RxRequest<UnityLocateBean> createUnityLocateRequest(String lon, String lat, String mapver) {
        LOGGER.d(TAG, "createUnityLocateRequest ");
        // The host comes from WubaSettingCommon.HOST.
        String url = UrlUtils.newUrl(WubaSettingCommon.HOST, "api/baseCore/unity/locate");
        RxRequest<UnityLocateBean> req = new RxRequest<>();
        req.setMethod(0);
        req.setUrl(url);
        // Parameters are passed through nvl, so null or blank values are sent as "" and the rest
        // are trimmed; note that lotid carries the longitude and latid the latitude.
        req.addParam("lotid", nvl(lon))
                .addParam("latid", nvl(lat))
                .addParam("version", nvl(mapver))
                .addParam("type", "2")
                .addParam("platform", nvl("1"))
                .setParser(new UnityLocateParser());
        Collector.write(WLOG_TAG, LocationService.class, "request city business, url=", url, ", params=", req.getParams());
        return req;
    }

    /**
     * Turns null or empty into "" and trims everything else.
     */
    private String nvl(String value) {
        if (TextUtils.isEmpty(value)) return "";
        return value.trim();
    }

    /**
     * 计算两位置之间的距离
     */
    private double getDistance(WubaLocation location1, WubaLocation location2) {
        // Converts degrees to radians and applies the spherical law of cosines with a 6371 km
        // radius, then multiplies by 1000 to get metres.
        final int R = 6371;//地球的半径，单位千米
        double latitude1 = 0;
        double longitude1 = 0;

        double latitude2 = 0;
        double longitude2 = 0;
        // A null location keeps coordinates 0,0, so with no earlier area request the new fix is
        // measured against that point and is far above 200 m.
        if (location1 != null) {
            latitude1 = Double.valueOf(location1.lat) * (Math.PI / 180.0);
            longitude1 = Double.valueOf(location1.lon) * (Math.PI / 180.0);
        }
        if (location2 != null) {
            latitude2 = Double.valueOf(location2.lat) * (Math.PI / 180.0);
            longitude2 = Double.valueOf(location2.lon) * (Math.PI / 180.0);
        }
        // Example: two points on the equator 0.001 degrees of longitude apart form an angle of
        // about 1.745e-5 rad, and 1.745e-5 times 6371000 gives about 111 m, which is under the 200
        // m threshold.
        double distance = Math.acos(Math.sin(latitude1) * Math.sin(latitude2) +
                Math.cos(latitude1) * Math.cos(latitude2) *
                        Math.cos(longitude2 - longitude1)) * R * 1000;

        LOGGER.d(TAG, "位置之间的距离:" + distance);
        // Every distance check also goes to the on-screen log.
        addLog(LocationService.this, "前后两次定位的位置之间的距离:" + distance);
        return distance;
    }


    /**
     * Receives each fix from LocationBaiduNew. Usable coordinates are always saved to preferences,
     * but the locate cycle moves on only when mLocStage is BEGIN.
     */
    private LocationFinishedListener mLocCallBack = new LocationFinishedListener() {

        @Override
        public void onLocationGeted(WubaLocation location) {
            // 调试模式下使用模拟坐标
            if (WubaSettingCommon.DEBUG && SET_LOCATION_SIMULATION) {
                location = new WubaLocation(SET_LOCATION_LAT, SET_LOCATION_LON);
            }

            // Saving and action logging happen even outside BEGIN, so fixes that arrive mid-cycle
            // still update the stored coordinates.
            if (null != location) {
                if (!TextUtils.isEmpty(location.lat) && !TextUtils.isEmpty(location.lon)) {
                    PublicPreferencesUtils.saveLon(location.lon);
                    PublicPreferencesUtils.saveLat(location.lat);
                    PublicPreferencesUtils.saveLocationType(location.locationType);
                    ActionLogUtils.writeActionLogNC(LocationService.this, "location", "global", LocationConstant.SECOND_DATAFORMAT.format(new Date()),
                            location.lon, location.lat, location.address);
                }
            }

            // Ignores fixes while an area request is running or after the cycle has ended;
            // requestCityBusiness itself moves the stage past BEGIN.
            if (LOCSTAGE_BEGIN != mLocStage)
                return;

            LOGGER.d(TAG, "定位回调，通知LocationService");
            if (location != null && !TextUtils.isEmpty(location.lat) && !TextUtils.isEmpty(location.lon)) {
                LocationPersistentUtils.saveLocationText(LocationService.this, location.address);
                // Must be set before getDistance and requestCityBusiness, because both read
                // mOnlyLocation.
                mOnlyLocation = location;

                Collector.write(WLOG_TAG, LocationService.class, "loc callback, locate success lat=", location.lat, ", lon=", location.lon);

                // Sends the raw fix right away as state 0, before any area lookup.
                RxDataManager.getBus().post(new BroadcastContent(LOCATION_LAST_LOCATION_CHANGE, new WubaLocationData(0, location, null)));

                // 如果距离和上次请求商圈的坐标在200米之间就不进行请求业务逻辑了，并且发送广播。
                boolean shouldRequestBusiness = getDistance(mOnlyLocation, mLastBusLocation) > REQUEST_BUSINESS_DISTANCE
                        || mIsForceLocate || mLastSucInfoBean == null;
                // An area request is made when the fix moved more than 200 m from the last
                // requested point, when the locate is forced, or when there is no successful area
                // yet. Otherwise state 5 ends the cycle and keeps the previous area.
                if (shouldRequestBusiness) {
                    requestCityBusiness(location);
                } else {
                    RxDataManager.getBus().post(new WubaLocationData(5, location, null));
                }
                // Resets mTestTag to now, so this log shows the locate time and the later area log
                // shows only the request time.
                long tag = mTestTag;
                mTestTag = System.currentTimeMillis();
                long loadConsum = mTestTag - tag;
                addLog(LocationService.this, "定位成功(" + location.lat + "," + location.lon + "," + location.address + ")耗时:" + loadConsum + "ms");

                // 表示百度上次定位成功
                PublicPreferencesUtils.saveLocationState("1");
                LOGGER.i(KEY_TAG, "Locating", "LocSuccess", "lat=" + location.lat, "lon=" + location.lon,
                        "address=" + location.address, "consumeTime=" + loadConsum + "ms");
            } else {
                // A missing fix or empty coordinates ends the cycle with state 2 and leaves
                // mOnlyLocation as it was.
                LOGGER.s(new RuntimeException("geo failed"));
                RxDataManager.getBus().post(new BroadcastContent(LOCATION_LAST_LOCATION_CHANGE, null));
                RxDataManager.getBus().post(new WubaLocationData(2, null, null));
                LocationPersistentUtils.saveErrorType(LocationService.this, "1");
                // 表示百度上次定位失败
                PublicPreferencesUtils.saveLocationState("0");
                long tag = mTestTag;
                long loadConsum = System.currentTimeMillis() - tag;
                addLog(LocationService.this, "定位失败 耗时:" + loadConsum + "ms");
                LOGGER.i(KEY_TAG, "Locating", "LocFailed", "consumeTime=" + loadConsum + "ms");
                Collector.write(WLOG_TAG, LocationService.class, "loc callback, locate failed, consumeTime=", loadConsum, "ms");
            }
        }
    };

    /**
     * Cancels only the in-flight area request.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // The in-flight area request and the bus subscriptions are cancelled. A delayed repeat
        // still fires, but finds the location stopped.
        super.onDestroy();
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mLocationBroadcast.unsubscribe();
        mLocationOver.unsubscribe();
        mLocationBussiness.unsubscribe();
        // With the flag set, mLocationOver and mLocationRepeat start no further locates.
        mIsStopLocation = true;
    }

    /**
     * Bus event from sendBusinessResultMsg to mLocationBussiness; it has its own class so it does
     * not reach the WubaLocationData subscriber.
     */
    private class BusinessRequestHandlerObj {
        public LocationInfoBean locationInfoBean;
        public Throwable exception;
    }

    /**
     * Bus event for mLocationBroadcast. The Boolean flags are nullable so that a null can mean
     * "leave this extra out of the broadcast".
     */
    private class BroadcastContent {
        public String action;
        public WubaLocationData location;
        public Boolean isForceLocate;
        public Boolean isOnCreate;

        /**
         * Leaves both flags null, so broadcasts built this way carry only the action, the
         * simulation values and the optional location.
         */
        public BroadcastContent(String action, WubaLocationData location) {
            this.action = action;
            this.location = location;
            isForceLocate = null;
            isOnCreate = null;
        }

        public BroadcastContent(String action, WubaLocationData location, Boolean isForceLocate, Boolean isOnCreate) {
            this.action = action;
            this.location = location;
            this.isForceLocate = isForceLocate;
            this.isOnCreate = isOnCreate;
        }
    }
}
