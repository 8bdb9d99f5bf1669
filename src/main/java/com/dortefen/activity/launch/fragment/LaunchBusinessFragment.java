/*
 * Runs the business part of app launch: it shows an optional full-screen launch ad, tracks
 * location, and then routes the user to the right first screen. start() attaches the fragment to
 * the host activity's content container. onActivityCreated then registers a location observer and
 * either jumps straight to routing or measures the container and requests an ad sized to it. All
 * UI steps pass through mHandler messages: one shows the ad, one runs the skip countdown, and one
 * makes sure a city is set before calling onJumpToHome. onJumpToHome hands back to the step
 * callback, resolves a town for the town client package on first launch, or calls getReadyForHome,
 * which dispatches shortcuts, redirects, the leading page or HomeActivity and finishes the
 * activity. onDestroy releases the subscriptions, the observer and the layout listener.
 */
package com.dortefen.activity.launch.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.Constant;
import com.dortefen.WubaSetting;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.city.HotCityIntermediary;
import com.dortefen.activity.home.manager.HomeThumbManager;
import com.dortefen.activity.launch.LaunchActivity;
import com.dortefen.activity.launch.LeadingActivity;
import com.dortefen.activity.launch.WBTaskStackBuilder;
import com.dortefen.activity.launch.ad.LaunchAdController;
import com.dortefen.activity.launch.redirect.BusinessRedirectManager;
import com.dortefen.activity.launch.step.ILaunchAction;
import com.dortefen.activity.webactivity.CategoryListActivity;
import com.dortefen.application.AppHelper;
import com.dortefen.application.WubaHybridApplication;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.commons.utils.CheckPackageUtil;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.model.TownBean;
import com.dortefen.fragment.InfoListFragmentActivity;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.home.activity.HomeActivity;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.model.Pair;
import com.dortefen.plugins.weather.WeatherDetailActivity;
import com.dortefen.push.PushUtil;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.service.CommonUpdateService;
import com.dortefen.town.TownDataManager;
import com.dortefen.town.WubaTownApi;
import com.dortefen.town.databean.TownConverter;
import com.dortefen.town.databean.TownStatusResponse;
import com.dortefen.town.databean.WubaTownBean;
import com.dortefen.town.presenter.WubaTownHomeDataManager;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.PrivatePreferencesUtils;
import com.dortefen.utils.ShortcutUtils;
import com.dortefen.utils.WubaPersistentUtils;
import com.dortefen.utils.wifi.WifiScanner;
import com.dortefen.walle.ext.location.ILocation;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * A launch step: a launch sequence runs it through start() and receives errors or onNext through
 * the StepLifeCycleCallback it passes in.
 */
public class LaunchBusinessFragment extends Fragment implements ILaunchAction {

    private static final String TAG                    = "LaunchBusinessFragment";
    /**
     * Handler message code that starts routing; it shares the value 3 with BUTTON_STOP_SECOND, but
     * that one is a second count, not a message code.
     */
    private static final int WHAT_JUMP_MAIN            = 3;
    /**
     * Handler message code whose obj is a LaunchAdController.AdItemWrap ready to display.
     */
    private static final int SET_BITMAP_SUCCESS        = 1;
    /**
     * Starting value of the skip countdown. The first tick is sent at once and each later one
     * after 1000 ms, then a 500 ms tail follows 0, so auto-skip fires about 3.5 s after the ad
     * appears.
     */
    private static final int BUTTON_STOP_SECOND        = 3;
    /**
     * Handler message code for one countdown tick; arg1 carries the seconds left to show.
     */
    public static final int  SET_BUTTON_TIME           = 7;


    /**
     * Subscription to the ad request made in getAdData; onDestroy unsubscribes it and nulls it.
     */
    private Subscription mSubscription           = null;
    /**
     * Subscription to the town lookup in doChangeWubaTown; any earlier one is cancelled before it
     * is replaced.
     */
    private Subscription mSubscriptionGetAssets;
    /**
     * Set by start(); onJumpToHome uses it to hand control back for clipboard launches.
     */
    private StepLifeCycleCallback mStepCallback  = null;
    /**
     * Created only in getAdData, so it is null on paths that skip the ad; the ad display and click
     * handlers use it to report display and click URLs.
     */
    private LaunchAdController    mLaunchAdController;
    /**
     * Set by the location observer and passed to LeadingActivity.jumpFromLeading so the leading
     * flow knows whether a fix was obtained.
     */
    private boolean               mIsGeoSucccess = false;

    /**
     * Root view from onCreateView; its measured size decides the size of the requested ad.
     */
    View launchContainer;
    private int mContainerWidth;
    private int mContainerHeight;
    /**
     * Kept in a field so onDestroy can remove it if no layout pass ever fired it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;
    /**
     * Set only when a location update reports success (state 4); doTownPackage sends these to the
     * town status query and may send null if no fix has arrived yet.
     */
    private String mLat;
    private String mLon;

    /**
     * Receives location updates from AppHelper. It is registered in onActivityCreated and removes
     * itself once a final state arrives.
     */
    private Observer mLocationObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            // Updates can arrive after the host is gone; they are ignored so no state is written
            // for a dead screen.
            if (getActivity() == null || getActivity().isFinishing() || mLocationObserver == null) {
                return;
            }
            ILocation.WubaLocationData locationData = (ILocation.WubaLocationData) data;
            LOGGER.d(TAG, "locationData  " + locationData);
            if (locationData == null) {
                return;
            }
            // 4 为定位成功；2、3 为定位结束但未成功，此时不再监听
            switch (locationData.state) {
                // States 0 and 1 leave the observer registered so that a later success can still
                // fill mLat and mLon.
                case 0:
                case 1:
                    mIsGeoSucccess = false;
                    break;
                case 2:
                case 3:
                    mIsGeoSucccess = false;
                    AppHelper.get().removeLocationObserver(this);
                    break;
                case 4:
                    // The coordinates are kept for doTownPackage, which may run after the observer
                    // has already removed itself.
                    mLat = locationData.location.lat;
                    mLon = locationData.location.lon;
                    mIsGeoSucccess = true;
                    AppHelper.get().removeLocationObserver(this);
                    break;
                default:
                    break;
            }
        }
    };
    private TextView mJumpButton;
    /**
     * Serialises every launch UI step on the main thread. isFinished reports whether the host
     * activity is gone, and handleMessage checks the same condition before acting.
     */
    WubaHandler mHandler = new WubaHandler() {

        @Override
        public boolean isFinished() {
            return (getActivity() == null || getActivity().isFinishing());
        }

        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Inflates the ad layout from its ViewStub. An inflated ViewStub leaves the view
                // hierarchy, so a second ad message finds no stub and is dropped.
                case SET_BITMAP_SUCCESS: {
                    LaunchAdController.AdItemWrap adResult = (LaunchAdController.AdItemWrap) msg.obj;
                    if (adResult == null) {
                        return;
                    }
                    ViewStub stub = getView().findViewById(R.id.launch_download_stub);
                    if (stub == null) {
                        return;
                    }
                    View childView = stub.inflate();
                    final ImageView screenImageView = (ImageView) childView.findViewById(R.id.lanch_img);
                    final WubaDraweeView screenAdLogoView = (WubaDraweeView) getView().findViewById(R.id.ad_logo);
                    // The ad icon is shown only when the ad asks for a tip. Its URL comes from the
                    // ad item, and an empty URL leaves the view blank.
                    if (adResult.isShowTip()) {
                        screenAdLogoView.setVisibility(View.VISIBLE);
                        if (adResult.getAdItem() != null) {
                            loadImageUrl(adResult.getAdItem().getIconSrc(), screenAdLogoView);
                        }
                    } else {
                        screenAdLogoView.setVisibility(View.GONE);
                    }
                    // Captured for the click listener; an empty protocol makes the ad image do
                    // nothing when tapped.
                    final String jumpProtocol = adResult.getJumpProtocol();
                    screenImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(jumpProtocol)) {
                                return;
                            }
                            ActionLogUtils.writeActionLogNC(getActivity(), "adsplashscreen", "click", adResult.getAdItem().getInfoId(), "", "");
                            mLaunchAdController.report(adResult.getAdItem().getClickUrls(), false);
                            Intent intent = PageTransferManager.getJumpIntentByProtocol(getActivity(), jumpProtocol);
                            if (intent == null) {
                                return;
                            }
                            // The pending countdown tick is removed so that the auto-skip cannot
                            // route to home while the ad's target is opening; the "jumpToAd" flag
                            // records that the user left through the ad.
                            mHandler.removeMessages(SET_BUTTON_TIME);
                            PrivatePreferencesUtils.saveBoolean(getActivity().getApplicationContext(), "jumpToAd", true);
                            // The resolved intent goes to WBTaskStackBuilder, and the launch
                            // activity finishes so Back does not return to the splash screen.
                            WBTaskStackBuilder.startHomeAndTargetActivity(getActivity(), intent);
                            getActivity().finish();
                        }
                    });
                    // Shows the skip button and sends the first countdown tick.
                    initJumpButton(childView);
                    // Display URLs are reported only when a bitmap was actually set, so an ad
                    // without an image counts as not shown for that report, although the "show"
                    // action log below is still written.
                    if (adResult.getBitmap() != null) {
                        screenImageView.setImageBitmap(adResult.getBitmap());
                        mLaunchAdController.report(adResult.getAdItem().getDisplayUrls(), true);
                    }
                    if (adResult.getAdItem() != null) {
                        ActionLogUtils.writeActionLogNC(getActivity(), "adsplashscreen", "show", adResult.getAdItem().getInfoId(), "", "");
                    }
                    break;
                }
                // One countdown tick; setJumpButtonTime schedules the next tick or the final jump.
                case SET_BUTTON_TIME: {
                    int time = msg.arg1;
                    setJumpButtonTime(time);
                    break;
                }
                case WHAT_JUMP_MAIN: {
                    // If any of city id, directory or name is empty, a fixed default city is
                    // stored first so the screens after launch always have a current city.
                    if (TextUtils.isEmpty(PublicPreferencesUtils.getCityId())
                            || TextUtils.isEmpty(PublicPreferencesUtils.getCityDir())
                            || TextUtils.isEmpty(PublicPreferencesUtils.getCityName())) {
                        HotCityIntermediary.setCurCity(getContext(), "1", "北京", "bj", false);
                    }
                    // Marks in a shared static that the app has been entered, before routing
                    // starts.
                    Constant.DataBaseUpdate.isEnter = true;
                    LOGGER.d("home-dev", "WHAT_JUMP_MAIN");
                    onJumpToHome();

                    break;
                }
            }
        }
    };

    /**
     * Starts the Wi-Fi scan and push registration only while an activity is attached, using its
     * application context for the scan.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            WifiScanner.scanAllWifi(getActivity().getApplicationContext());
            LOGGER.d("58_push","初始化华为Push，Activity="+getActivity().getClass().getName());
            PushUtil.startHmsPush(getActivity());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is kept in a field so getContainerSizeAndData can read its size and attach a
        // layout listener.
        launchContainer = inflater.inflate(R.layout.launch_fragment, container, false);
        return launchContainer;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        boolean flag;
        // A stored giuid is logged on each launch; an empty value writes no log.
        String giuid = PrivatePreferencesUtils.getString(getActivity(), "giuid");
        if (!TextUtils.isEmpty(giuid)) {
            ActionLogUtils.writeActionLog(getActivity(), "main", "keepgiuid", "-", giuid);
        }
        // The observer is registered before any branch, so a fix can arrive while the ad is
        // showing and still reach mLat, mLon and mIsGeoSucccess.
        AppHelper.get().addLocationObserver(mLocationObserver);

        //首页顶部广告数据
        HomeThumbManager.getInstance(getActivity().getApplicationContext()).syncHomeAd();
        // This package variant never loads a launch ad and routes at once.
        if (CheckPackageUtil.isGanjiPackage()) {
            mHandler.obtainMessage(WHAT_JUMP_MAIN).sendToTarget();
        } else {
            // The ad is skipped on a first launch unless the WB_LEADING_ENABLE property is exactly
            // "false". Example: with the property "false" the flag is false, so even a first
            // launch loads the ad, and getReadyForHome later calls jumpFromLeading directly.
            flag = !"false".equals(WubaHybridApplication.getProperty("WB_LEADING_ENABLE")) && (isFirstLauch(getActivity()));

            if (flag) {
                mHandler.obtainMessage(WHAT_JUMP_MAIN).sendToTarget();
                // This return also skips the CommonUpdateService start below, so the update
                // service is not started on this path.
                return;
            }
            getContainerSizeAndData();
        }

        // The update service starts only for builds where WubaSetting.IS_BUILT_IN_MANUFACTURERS is
        // false.
        if (!WubaSetting.IS_BUILT_IN_MANUFACTURERS) {
            if (getContext() != null) {
                CommonUpdateService.startUpdate(getContext().getApplicationContext());
            }
        }
    }

    /**
     * Before the first layout pass the container measures 0 by 0, so the ad request waits for a
     * global layout callback that removes itself after firing once. Example: called from
     * onActivityCreated with width 0, it registers the listener, and the first layout with real
     * sizes calls getAdData. The null check keeps a second call from adding a second listener.
     */
    private void getContainerSizeAndData() {
        mContainerHeight = launchContainer.getHeight();
        mContainerWidth = launchContainer.getWidth();
        if (mContainerWidth != 0 && mContainerHeight != 0) {
            getAdData();
        } else {
            if (mOnGlobalLayoutListener == null) {
                mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        launchContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        mContainerHeight = launchContainer.getHeight();
                        mContainerWidth = launchContainer.getWidth();
                        getAdData();
                    }
                };
                launchContainer.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
            }
        }

    }

    /**
     * Builds a fresh LaunchAdController sized to the container and loads the ad on an IO thread,
     * with results on the main thread. Every outcome ends in a handler message, never in direct UI
     * work.
     */
    private void getAdData() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        mLaunchAdController = new LaunchAdController(activity);
        mLaunchAdController.setVisibleSize(mContainerWidth, mContainerHeight);
        mSubscription = mLaunchAdController.getAd(true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LaunchAdController.AdItemWrap>() {
            @Override
            public void onCompleted() {
                LOGGER.d("launch_ad", "showLaunchAd onComplete");
            }

            @Override
            public void onError(Throwable e) {
                // Any failure of the ad request falls back to routing, so launch never stalls on a
                // broken ad.
                if (!isUnsubscribed()) {
                    unsubscribe();
                }
                LOGGER.d("launch_ad", "showLaunchAd onError:" + e.getMessage());
                mHandler.obtainMessage(WHAT_JUMP_MAIN).sendToTarget();
            }

            @Override
            public void onNext(LaunchAdController.AdItemWrap adItemWrap) {
                LOGGER.d("launch_ad", "showLaunchAd onNext");
                // A null result or one past its timeout goes straight to routing. A valid one is
                // posted as SET_BITMAP_SUCCESS so the handler's finishing check applies before the
                // view is touched.
                if (adItemWrap != null && !adItemWrap.isTimeOut()) {
                    mHandler.obtainMessage(SET_BITMAP_SUCCESS, adItemWrap).sendToTarget();
                } else {
                    mHandler.obtainMessage(WHAT_JUMP_MAIN).sendToTarget();
                }
            }
        });
    }

    @Override
    public void start(Context context, final StepLifeCycleCallback callback) {
        this.mStepCallback = callback;

        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (activity.isFinishing() || fragmentManager.isDestroyed()) {
                if (callback != null) {
                    callback.onStepErr("Activity has been destroyed");
                }
                return;
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content, this);
            transaction.commitAllowingStateLoss();
        } else {
            if (callback != null) {
                callback.onStepErr("context is not an instance of FragmentActivity");
            }
        }
    }

    @Override
    public String getDescription() {
        return "开屏业务逻辑: 广告,定位等等";
    }

    /**
     * Shows the skip button with the full count but leaves it unclickable until the first tick,
     * sent right away, enables it. A tap cancels the countdown and routes at once through
     * WHAT_JUMP_MAIN.
     */
    private void initJumpButton(View layout) {
        mJumpButton = (TextView) layout.findViewById(R.id.btn_ads);
        mJumpButton.setVisibility(View.VISIBLE);
        mJumpButton.setText(String.format("%s  跳过", BUTTON_STOP_SECOND));
        mJumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHandler.removeMessages(SET_BUTTON_TIME);
                mHandler.sendEmptyMessage(WHAT_JUMP_MAIN);
                ActionLogUtils.writeActionLogNC(getActivity(), "adsplashscreen", "jump");
            }
        });
        mJumpButton.setClickable(false);
        Message message = mHandler.obtainMessage(SET_BUTTON_TIME);
        message.arg1 = BUTTON_STOP_SECOND;
        message.sendToTarget();
    }

    /**
     * Shows the remaining seconds and schedules the next step. Example: time 1 shows "1  跳过" and
     * posts 0 after 1000 ms; time 0 shows "0  跳过" and posts WHAT_JUMP_MAIN after 500 ms.
     */
    private void setJumpButtonTime(int time) {
        if (mJumpButton == null) {
            return;
        }
        mJumpButton.setClickable(true);
        mJumpButton.setVisibility(View.VISIBLE);
        mJumpButton.setText(String.format("%s  跳过", time));
        if (time <= 0) {
            mHandler.sendEmptyMessageDelayed(WHAT_JUMP_MAIN, 500);
        } else {
            Message message = mHandler.obtainMessage(SET_BUTTON_TIME);
            // The count is decremented before being stored in the next message, so each tick shows
            // one second less than the previous one.
            message.arg1 = --time;
            mHandler.sendMessageDelayed(message, 1000);
        }
    }

    /**
     * An empty URL or a detached fragment leaves the view unchanged.
     */
    private void loadImageUrl(String url, WubaDraweeView imageView) {
        if (TextUtils.isEmpty(url) || getActivity() == null) {
            return;
        }
        imageView.setImageURL(url);
    }

    /**
     * Chooses among three routes: handing back to the step callback for clipboard launches, town
     * resolution for the town client package on first launch, or the normal getReadyForHome.
     */
    public void onJumpToHome() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        Intent intent = getActivity().getIntent();
        // A clipboard launch returns control to the launch sequence only when a callback exists;
        // without one it falls through to normal routing.
        if (intent != null && intent.getBooleanExtra("is_from_clipboard", false)) {
            //从粘贴板过来
            if (mStepCallback != null) {
                mStepCallback.onNext();
                return;
            }
        }

        // The town package on its first launch marks the app as used before resolving a town, so a
        // later launch no longer counts as first unless the version changes.
        if ("com.dortefen.town.client".equals(getActivity().getPackageName()) && isFirstLauch(getActivity())) {
            LOGGER.d("home-dev", "TOWN_PACKAGE");
            PrivatePreferencesUtils.saveBoolean(getActivity().getApplicationContext(), "has_used_app", true);
            PrivatePreferencesUtils.saveBoolean(getActivity().getApplicationContext(), "from_launch", true);
            doTownPackage();
        } else {
            getReadyForHome(false);
        }
    }

    /**
     * Asks the server for a town at the stored coordinates. A valid positive status switches to
     * that town and continues to home with isTownSuccess true; every other outcome, including
     * errors, opens the town selection page.
     */
    private void doTownPackage() {
        LOGGER.d("LeadingActivity", "check town status");
        WubaTownApi.rxGetTownStatus(mLat, mLon)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<TownStatusResponse>() {
                    @Override
                    public void onNext(TownStatusResponse status) {
                        if (status != null && status.isDataValid() && status.status) {
                            //成功：存储到单例并请求小镇首页数据；
                            TownDataManager.setWubaTownSingleData(getActivity().getApplicationContext(), status);
                            if (status.data != null) {
                                TownDataManager.setWubaTownId(getActivity().getApplicationContext(), status.data.town_id);
                            }
                            // doChangeWubaTown does its database lookup asynchronously, so this
                            // catch covers only exceptions thrown while that lookup is being set
                            // up.
                            try {
                                doChangeWubaTown(getActivity().getApplicationContext());
                            } catch (Exception e) {
                                LOGGER.d("home-dev", "JumpToTownSelectActivity-Exception");
                                JumpToTownSelectActivity();
                                return;
                            }

                            // The town id, name and county are stored and the town home data is
                            // requested before getReadyForHome finishes this activity.
                            TownDataManager.setWubaTownId(getActivity().getApplicationContext(), status.data.town_id);
                            TownDataManager.setWubaTownName(getActivity().getApplicationContext(), status.data.town);
                            TownDataManager.setWubaTownCountryId(getActivity().getApplicationContext(), status.data.county_id);
                            WubaTownHomeDataManager.getInstance().rxAsyncRequestTownHomeJson(getActivity().getApplicationContext());
                            getReadyForHome(true);
                        } else {
                            //未定位到小镇，跳转小镇选择；
                            LOGGER.d("home-dev", "JumpToTownSelectActivity-status.isNotDataValid()");
                            JumpToTownSelectActivity();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is passed to RxWubaSubsriber, and then the user is sent to
                        // town selection so launch still ends on a screen.
                        super.onError(e);
                        LOGGER.d("home-dev", "JumpToTownSelectActivity-onError");
                        JumpToTownSelectActivity();
                        LOGGER.e("LeadingActivity", "fetch town status failed", e);
                    }
                });
    }

    /**
     * Stores a fixed fallback town id and name, requests that town's home data, then opens the
     * city change page with source "start" and the isFirst extra, and finishes the launch
     * activity.
     */
    private void JumpToTownSelectActivity() {
        TownDataManager.setWubaTownId(getActivity().getApplicationContext(), "110112109000");
        TownDataManager.setWubaTownName(getActivity().getApplicationContext(), "马驹桥镇");
        WubaTownHomeDataManager.getInstance().rxAsyncRequestTownHomeJson(getActivity().getApplicationContext());
        Uri jumpUri = null;
        try {
            jumpUri = new JumpEntity().setTradeline("core").setPagetype("changeCity").setParams(new JSONObject().put("source", "start").toString()).toJumpUri();
        } catch (JSONException e) {
            LOGGER.e("LeadingActivity", "jumpUri" + " Json data error" + e);
        }
        Intent intent = PageTransferManager.getJumpIntentByProtocol(getActivity(), jumpUri);
        intent.putExtra("isFirst", true);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    /**
     * Looks up the TownBean for the stored town id on the DAO's async stream and hands it to
     * executeChangeWubaTown on the main thread. It returns early when the fragment is detached, no
     * activity is attached, or no status is stored. Lookup errors are only printed.
     */
    public void doChangeWubaTown(final Context applicationContext) {
        LOGGER.d("home-dev", "doChangeWubaTown");
        if (isDetached() || getActivity() == null) {
            return;
        }
        final TownStatusResponse mTownStatusResponse = TownDataManager.getWubaTownSingleData(applicationContext);
        if (mTownStatusResponse == null) {
            return;
        }
        // A lookup still running from an earlier call is cancelled, so only the latest one can
        // switch the town.
        unsubscribeIfNotNull(mSubscriptionGetAssets);
        mSubscriptionGetAssets = DataCore.getInstance().getTownDAO()
                .getTownByIdAsync(mTownStatusResponse.data.town_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TownBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(final TownBean townBean) {
                        executeChangeWubaTown(applicationContext, townBean);
                    }
                });
    }

    /**
     * Converts the database row to a WubaTownBean. A failed conversion sends the user to town
     * selection; otherwise TownDataManager.changeWubaTown runs on an IO thread. The map passes
     * each Pair through unchanged, and results are ignored apart from logging errors.
     */
    private void executeChangeWubaTown(final Context applicationContext, TownBean townBean) {
        LOGGER.d("home-dev", "executeChangeWubaTown");
        WubaTownBean wubaTownBean = TownConverter.convert(townBean);
        if (wubaTownBean == null) {
            LOGGER.d("home-dev", "JumpToTownSelectActivity-wubaTownBean = null");
            JumpToTownSelectActivity();
            return;
        }

        TownDataManager.changeWubaTown(applicationContext, wubaTownBean).map(new Func1<Pair, Pair>() {
            @Override
            public Pair call(Pair pair) {
                return pair;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxWubaSubsriber<Pair>() {
            @Override
            public void onError(Throwable e) {
                LOGGER.e("home-dev", "changeWubaTown onError", e);
            }

            @Override
            public void onNext(Pair pair) {

            }
        });
    }

    /**
     * Routes to the first real screen in priority order: third-folder shortcut, home-screen
     * shortcut, business redirect, then the leading page or HomeActivity. Each route that starts
     * an activity finishes this one. isTownSuccess is true only when coming from a resolved town.
     */
    private void getReadyForHome(boolean isTownSuccess) {
        // The launched flag and LaunchActivity.mIsLauch are set before any routing, so they hold
        // even when a shortcut branch returns early.
        PrivatePreferencesUtils.saveBoolean(getActivity(), "app.launched", true);
        LaunchActivity.mIsLauch = true;
        Intent lastIntent = getActivity().getIntent();
        if (lastIntent == null) {
            return;
        }
        Bundle mapBundle = lastIntent.getExtras();

        if (handleThirdFolderShortCut(mapBundle)) {//三方文件夹快捷方式已处理跳转，直接return即可
            return;
        }

        // A shortcut with a page protocol opens that page. If the protocol cannot be resolved,
        // HomeActivity opens instead; NEW_TASK with CLEAR_TOP is added in both cases.
        if (mapBundle != null && ShortcutUtils.isShortcutIntent(mapBundle)) {//判断是否是快捷方式打开的应用
            String pageAction = mapBundle.getString("shortcut_protocol");
            if (!TextUtils.isEmpty(pageAction)) {
                Intent data = PageTransferManager.getJumpIntentByProtocol(getActivity(), pageAction);
                if (data == null) {
                    data = new Intent();
                    data.setClass(getActivity(), HomeActivity.class);
                }

                data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(data);
                getActivity().finish();
                ActivityUtils.acitvityTransition(getActivity(), R.anim.slide_in_right, R.anim.slide_out_right);
                return;
            } else {
                // A class-name shortcut maps the old names "CategoryListActivity" and
                // "InfoListActivityGroup" to their current classes. Any name that ShortcutUtils
                // does not accept as a shortcut page falls back to HomeActivity.
                Intent onlyIntent = new Intent();
                String infoListActivityName = lastIntent.getStringExtra("shortcut_intent_class");
                LOGGER.d("shortcut-dev", "className = " + infoListActivityName);
                if ("CategoryListActivity".equals(infoListActivityName)) {// 经典的类转换
                    infoListActivityName = CategoryListActivity.class.getCanonicalName();
                } else if ("InfoListActivityGroup".equals(infoListActivityName)) {
                    infoListActivityName = InfoListFragmentActivity.class.getCanonicalName();
                }
                onlyIntent.setClassName(getActivity(), ShortcutUtils.isShortcutPage(infoListActivityName)
                        ? infoListActivityName : HomeActivity.class.getName());
                String dataStr = mapBundle.getString("shortcut_title");

                // With page jump data, the PageJumpBean is tagged as coming from a shortcut and
                // given the shortcut title when one exists. If the bean cannot be read,
                // HomeActivity opens instead.
                if (mapBundle.containsKey("intent_data_tag_string")
                        && !TextUtils.isEmpty(mapBundle.getString("intent_data_tag_string"))) {
                    PageJumpBean bean = ShortcutUtils.getPageJumpFromIntent(mapBundle);
                    if (bean == null) {
                        onlyIntent.setClass(getActivity(), HomeActivity.class);
                        startActivity(onlyIntent);
                    } else {
                        bean.setSourceFlag(PageJumpBean.SourceFlag.SHORTCUT);
                        if (!TextUtils.isEmpty(dataStr)) {
                            bean.setTitle(dataStr);
                        }
                        String cateId = mapBundle.getString("cate_id");
                        onlyIntent.putExtra("list_name", mapBundle.getString("list_name"));
                        onlyIntent.putExtra("cate_id", cateId);
                        onlyIntent.putExtra("jump_bean", bean);
                        startActivity(onlyIntent);
                    }
                } else {
                    // Without jump data, the original extras are forwarded; a weather shortcut is
                    // routed to WeatherDetailActivity and gets the shortcut_intent flag added.
                    boolean processed = false;
                    String weatherName = WeatherDetailActivity.class.getCanonicalName();
                    if (weatherName.equals(infoListActivityName)) {
                        onlyIntent.setClass(getActivity(), WeatherDetailActivity.class);
                        mapBundle.putBoolean("shortcut_intent", true);
                        processed = true;
                    }
                    if (!TextUtils.isEmpty(dataStr) && !processed) {
                        mapBundle.putString("shortcut_title", dataStr);
                    }
                    onlyIntent.putExtras(mapBundle);
                    startActivity(onlyIntent);
                }
                getActivity().finish();
                ActivityUtils.acitvityTransition(getActivity(), 0, 0);
                return;
            }
        }

        LOGGER.d(TAG, "onInitFinish()****");
        // The business redirect is used only when the town was not resolved and
        // BusinessRedirectManager already has home page data and a redirect bean.
        if (!isTownSuccess && BusinessRedirectManager.INSTANCE.isHomePageDataSuccess()
                && (BusinessRedirectManager.INSTANCE.getBusinessRedirectBean() != null)) {
            BusinessRedirectManager.INSTANCE.jumpToHome(getActivity());
        } else {
            Intent intent = new Intent();

            // On first launch has_used_app is set, so isFirstLauch turns true again only after a
            // version update.
            if (isFirstLauch(getActivity())) {
                PrivatePreferencesUtils.saveBoolean(getActivity().getApplicationContext(), "has_used_app", true);
                PrivatePreferencesUtils.saveBoolean(getActivity().getApplicationContext(), "from_launch", true);

                // With the leading page disabled by the property, the geo and town flags go
                // straight to jumpFromLeading and LeadingActivity is not opened as a page.
                if ("false".equals(WubaHybridApplication.getProperty("WB_LEADING_ENABLE"))) {
                    LeadingActivity.jumpFromLeading(getActivity(), mIsGeoSucccess, isTownSuccess);
                    getActivity().finish();
                    ActivityUtils.acitvityTransition(getActivity(), 0, 0);
                    return;
                }
                intent.setClass(getActivity(), LeadingActivity.class);
            } else {
                // On a normal launch from_launch is cleared, and the town flag and the channel
                // value from the fragment arguments are forwarded to HomeActivity.
                PrivatePreferencesUtils.removePreference(getActivity().getApplicationContext(), "from_launch");
                intent.putExtra("isTownSuccess", isTownSuccess);
                intent.putExtra("hy_channel_enter_start_normal", getArguments().getInt("hy_channel_enter_start_normal"));
                intent.setClass(getActivity(), HomeActivity.class);
            }
            startActivity(intent);
        }
        // Finishes with no transition animation for both the redirect and the intent paths.
        getActivity().finish();
        ActivityUtils.acitvityTransition(getActivity(), 0, 0);
    }

    /**
     * 判断是否是第一次启动（首次启动或升级安装后启动）
     */
    public static boolean isFirstLauch(Context context) {
        //首次启动，或者是升级安装
        return !PrivatePreferencesUtils.getBoolean(context.getApplicationContext(), "has_used_app", false)
                || WubaPersistentUtils.versionIsUpdate(context);
    }

    /**
     * Returns true only when the bundle comes from a third-party folder shortcut, in which case it
     * has already started the target and finished the activity. The first such use after install
     * is recorded through WubaPersistentUtils.
     */
    private boolean handleThirdFolderShortCut(Bundle mapBundle) {
        if (isFromThirdFolderShortCut(mapBundle)) {
            //该代码段用于存储是否使用过第三方文件夹的快捷方式，用于判断安装后是否是第一次使用第三方快捷方式
            if (!WubaPersistentUtils.isInitedForThird(getActivity())) {
                WubaPersistentUtils.saveInitedForThird(getActivity());
            }
            String pageJumpStr = mapBundle.getString("jump_protocol");//二级页数据
            String cityId = mapBundle.getString("pre_key_third_folder_city_id");
            String cityDir = mapBundle.getString("pre_key_third_folder_city_dir");
            String cityName = mapBundle.getString("pre_key_third_folder_city_name");

            // The shortcut's city extras are attached only when the protocol resolves; the
            // HomeActivity fallback gets just the third_folder_shortcut_intent flag.
            if (!TextUtils.isEmpty(pageJumpStr)) {
                Intent data = PageTransferManager.getJumpIntentByProtocol(getActivity(), pageJumpStr);
                if (data == null) {//NPE
                    data = new Intent();
                    data.setClass(getActivity(), HomeActivity.class);
                } else {
                    data.putExtra("pre_key_third_folder_city_id", cityId);
                    data.putExtra("pre_key_third_folder_city_dir", cityDir);
                    data.putExtra("pre_key_third_folder_city_name", cityName);
                }
                data.putExtra("third_folder_shortcut_intent", true);
                startActivity(data);
                getActivity().finish();
            } else {
                // Without a protocol, the stored class name is opened if ShortcutUtils accepts it
                // as a shortcut page; otherwise HomeActivity opens.
                String className = mapBundle.getString("third_folder_class_name");
                Intent onlyIntent = new Intent();
                if (ShortcutUtils.isShortcutPage(className)) {
                    onlyIntent.setClassName(getActivity(), className);
                } else {
                    onlyIntent.setClass(getActivity(), HomeActivity.class);
                }
                startActivity(onlyIntent);
                getActivity().finish();
            }
            return true;
        }
        return false;
    }

    /**
     * Does nothing for null or already-ended subscriptions, so callers need no checks of their
     * own.
     */
    private void unsubscribeIfNotNull(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * A launch with no extras can never be a third-folder shortcut.
     */
    private boolean isFromThirdFolderShortCut(Bundle args) {
        if (args == null) {
            return false;
        }
        return ShortcutUtils.isThirdFolderShortcutIntent(args);
    }


    /**
     * Stops the ad request and the town lookup, removes the location observer, and removes the
     * layout listener in case the container was never laid out.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        unsubscribeIfNotNull(mSubscriptionGetAssets);
        AppHelper.get().removeLocationObserver(mLocationObserver);

        if ((mOnGlobalLayoutListener != null) && (launchContainer != null)) {
            launchContainer.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }

    }
}
