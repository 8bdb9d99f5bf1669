/*
 * Runs the business step of app start-up as a fragment: it scans Wi-Fi, starts push, registers a
 * location observer, syncs home thumbnails and then queues a jump toward the home page through one
 * main-thread handler. Every asynchronous result, such as a splash ad, the skip-button countdown
 * or a failure, is turned into a handler message, so view work and navigation happen on the main
 * thread. That work stops once the activity is gone or finishing. getReadyForHome is the single
 * exit: it routes to a shortcut target, a business redirect, the leading page or the category
 * home, and then finishes the activity. Town lookup by latitude and longitude is a separate Rx
 * chain that can also end in getReadyForHome or in the city-selection page.
 */
package com.norsafen.launch.fragment;

import android.content.ComponentName;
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
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;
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
import com.norsafen.R;
import com.norsafen.launch.EscMajiaLaunchActivity;
import com.norsafen.launch.LeadingActivity;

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
 * 启动流程中的业务步骤：定位、开屏广告等。
 */
public class LaunchBusinessFragment extends Fragment implements ILaunchAction {
    private static final java.lang.String TAG = "LaunchBusinessFragment";

    /**
     * Root view inflated in onCreateView; its size feeds the ad request, and it owns the global
     * layout listener that onDestroy detaches.
     */
    View launchContainer;
    /**
     * Container size in pixels, passed to LaunchAdController.setVisibleSize; it stays 0 until the
     * container has been laid out.
     */
    private int mContainerHeight;
    private int mContainerWidth;

    /**
     * Set by the location observer: true only after state 4. It is read only when a first launch
     * with the leading page disabled calls LeadingActivity.jumpFromLeading, so it reflects
     * whatever state was reached before the jump.
     */
    private boolean mIsGeoSucccess;
    /**
     * Latitude and longitude as strings, written only on a successful fix and read by
     * doTownPackage; they stay null if no fix arrived.
     */
    private String mLat;
    private String mLon;

    /**
     * Handler "what" for one countdown tick; the message's arg1 carries the seconds still to show.
     */
    public static final int SET_BUTTON_TIME = 7;

    private Subscription mSubscription = null;
    private LaunchAdController mLaunchAdController;

    private TextView mJumpButton;

    /**
     * Handler "what" codes. BUTTON_STOP_SECOND shares the value 3 with WHAT_JUMP_MAIN but never
     * clashes, because it is only used as a seconds count in arg1.
     */
    private static final int SET_BITMAP_SUCCESS = 1;
    private static final int WHAT_JUMP_MAIN = 3;
    private static final int BUTTON_STOP_SECOND = 3;

    /**
     * Set by start(); onJumpToHome uses it to hand control to the next launch step for clipboard
     * launches, and it stays null if the fragment was attached without start().
     */
    private StepLifeCycleCallback mStepCallback = null;

    /**
     * Holds the current town database lookup so that doChangeWubaTown can cancel an earlier one
     * and onDestroy can cancel the last one.
     */
    private Subscription mSubscriptionGetAssets;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            // The application context is passed so the Wi-Fi scan does not hold on to the
            // activity.
            WifiScanner.scanAllWifi(getActivity().getApplicationContext());

            // 华为推送初始化
            LOGGER.d("58_push", "初始化华为Push，Activity=" + getActivity().getClass().getName());
            // Push start-up receives the activity itself rather than the application context.
            PushUtil.startHmsPush(getActivity());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container.
        launchContainer = inflater.inflate(R.layout.launch_fragment, container, false);
        return launchContainer;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 获取保存的giuid
        String giuid = PrivatePreferencesUtils.getString(getActivity(), "giuid");
        // A saved value is logged only when it is non-empty; nothing is written back here.
        if (!TextUtils.isEmpty(giuid)) {
            ActionLogUtils.writeActionLog(getActivity(), "main", "keepgiuid", "-", giuid);
        }

        // 注册定位监听
        AppHelper.get().addLocationObserver(mLocationObserver);

        //同步首页缩略图
        HomeThumbManager.getInstance(getActivity().getApplicationContext()).syncHomeAd();


        // 赶集包直接跳转
        if (CheckPackageUtil.isGanjiPackage()) {
            mHandler.obtainMessage(WHAT_JUMP_MAIN).sendToTarget();
        }

        // The update service runs only in builds where IS_BUILT_IN_MANUFACTURERS is false, and
        // only while a context is attached.
        if (!WubaSetting.IS_BUILT_IN_MANUFACTURERS && getContext() != null) {
            CommonUpdateService.startUpdate(getContext().getApplicationContext());
        }

        // Both this and the earlier send run inside this main-thread callback before the handler
        // can run, so removeMessages drops any jump queued above and exactly one WHAT_JUMP_MAIN is
        // pending afterwards, whatever the package check returned.
        mHandler.removeMessages(WHAT_JUMP_MAIN);
        mHandler.obtainMessage(WHAT_JUMP_MAIN).sendToTarget();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pending Rx work and the location observer are released here, so no callback reaches a
        // destroyed fragment through them.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        unsubscribeIfNotNull(mSubscriptionGetAssets);
        AppHelper.get().removeLocationObserver(mLocationObserver);

        // The layout listener removes itself after its first call; this covers the case where
        // layout never happened before destruction.
        if (mOnGlobalLayoutListener != null && launchContainer != null) {
            launchContainer.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
    }

    /**
     * Reads the container size and requests the ad at once if both sides are non-zero. Before the
     * first layout the size is 0×0, so a one-shot global layout listener waits for layout, reads
     * the real size and then requests. The null check keeps a second call from adding a second
     * listener.
     */
    private void getContainerSizeAndData() {

        mContainerHeight = launchContainer.getHeight();
        mContainerWidth = launchContainer.getWidth();

        //宽高不为0时直接获取广告数据，否则等布局完成后再获取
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
     * Creates a fresh LaunchAdController sized to the container, loads the ad on the io scheduler
     * and delivers it on the main thread. Each outcome is posted to mHandler instead of touching
     * views here: an error, a null result or a timed-out result posts WHAT_JUMP_MAIN, and a usable
     * result posts SET_BITMAP_SUCCESS carrying the wrapper. Returns without requesting if the
     * fragment is detached.
     */
    private void getAdData() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        mLaunchAdController = new LaunchAdController(activity);
        mLaunchAdController.setVisibleSize(mContainerWidth, mContainerHeight);
        mLaunchAdController.getAd(true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LaunchAdController.AdItemWrap>() {
                    @Override
                    public void onCompleted() {
                        LOGGER.d("launch_ad", "showLaunchAd onComplete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The subscriber unsubscribes itself before falling back to the home jump,
                        // so the ad stream delivers nothing further.
                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }
                        LOGGER.d("launch_ad", "showLaunchAd onError:" + e.getMessage());
                        mHandler.obtainMessage(WHAT_JUMP_MAIN).sendToTarget();
                    }

                    @Override
                    public void onNext(LaunchAdController.AdItemWrap adItemWrap) {
                        LOGGER.d("launch_ad", "showLaunchAd onNext");
                        if (adItemWrap == null || adItemWrap.isTimeOut()) {
                            mHandler.obtainMessage(WHAT_JUMP_MAIN).sendToTarget();
                        } else {
                            mHandler.obtainMessage(SET_BITMAP_SUCCESS, adItemWrap).sendToTarget();
                        }
                    }
                });
    }

    /**
     * Launch-step entry point. It keeps the callback, then puts this fragment into R.id.content of
     * the host activity. commitAllowingStateLoss lets the commit go through even after the
     * activity saved its state. If the context is not a FragmentActivity, or that activity is
     * finishing or its manager destroyed, onStepErr is reported and no fragment is added.
     */
    @Override
    public void start(Context context, StepLifeCycleCallback callback) {
        this.mStepCallback = callback;

        if (context instanceof FragmentActivity) {
            FragmentActivity activity = ((FragmentActivity) context);
            FragmentManager supportFragmentManager = activity.getSupportFragmentManager();

            if (activity.isFinishing() || supportFragmentManager.isDestroyed()) {
                if (callback != null) {
                    callback.onStepErr("Activity has been destroyed");
                }
                return;
            }

            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.replace(R.id.content, this);
            transaction.commitAllowingStateLoss();

        } else {
            if (callback != null) {
                callback.onStepErr("context is not an instance of FragmentActivity");
            }
        }
    }

    /**
     * Shows the skip button with the initial count and wires its click to stop the countdown and
     * jump home at once. The button starts non-clickable, and the first tick, sent immediately
     * with arg1 = BUTTON_STOP_SECOND, makes it clickable.
     */
    private void initJumpButton(View view) {
        mJumpButton = view.findViewById(R.id.btn_ads);
        mJumpButton.setVisibility(View.VISIBLE);
        mJumpButton.setText(String.format("%s  %s", BUTTON_STOP_SECOND, "跳过"));
        mJumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHandler.removeMessages(SET_BUTTON_TIME);
                mHandler.sendEmptyMessage(WHAT_JUMP_MAIN);
                ActionLogUtils.writeActionLogNC(getActivity(),
                        "adsplashscreen", "jump");
            }
        });
        mJumpButton.setClickable(false);

        Message msg = mHandler.obtainMessage(SET_BUTTON_TIME);
        msg.arg1 = BUTTON_STOP_SECOND;
        msg.sendToTarget();
    }

    /**
     * One countdown tick. Example starting at 3: the button shows 3, then 2, 1 and 0 one second
     * apart, and at 0 a WHAT_JUMP_MAIN is posted 500 ms later, so the ad stays about 3.5 s unless
     * it is skipped or clicked. Returns silently if the button was never initialised.
     */
    private void setJumpButtonTime(int second) {
        if (mJumpButton == null) {
            return;
        }
        mJumpButton.setClickable(true);
        mJumpButton.setVisibility(View.VISIBLE);
        mJumpButton.setText(String.format("%s  %s", second, "跳过"));
        if (second <= 0) {
            mHandler.sendEmptyMessageDelayed(WHAT_JUMP_MAIN, 500);
        } else {
            Message message = mHandler.obtainMessage(SET_BUTTON_TIME);
            message.arg1 = second - 1;
            mHandler.sendMessageDelayed(message, 1000);
        }
    }

    /**
     * Nothing is loaded for an empty URL or once the fragment is detached; the view keeps whatever
     * it showed before.
     */
    private void loadImageUrl(String logoUrl, WubaDraweeView mAdLogo) {
        if (TextUtils.isEmpty(logoUrl) || getActivity() == null) {
            return;
        } else {
            mAdLogo.setImageURL(logoUrl);
        }
    }

    /**
     * Single dispatcher for ad display, countdown ticks and the home jump. Every message is
     * dropped once the activity is null or finishing, so delayed ticks or jumps that are still
     * queued after the user leaves do nothing.
     */
    WubaHandler mHandler = new WubaHandler() {
        @Override
        public boolean isFinished() {
            return getActivity() == null || getActivity().isFinishing();
        }

        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null || getActivity().isFinishing())
                return;

            switch (msg.what) {
                case SET_BITMAP_SUCCESS:
                    final LaunchAdController.AdItemWrap result = (LaunchAdController.AdItemWrap) msg.obj;
                    if (result == null) return;

                    // A ViewStub is replaced by its layout on inflate, so if a second
                    // SET_BITMAP_SUCCESS arrives, the stub is no longer found and the method
                    // returns before inflating twice.
                    ViewStub launchDownloadStub = (ViewStub) getView().findViewById(R.id.launch_download_stub);
                    if (launchDownloadStub == null) return;

                    View inflateView = launchDownloadStub.inflate();

                    ImageView mAdImage = (ImageView) inflateView.findViewById(R.id.lanch_img);
                    // The logo comes from the fragment's own layout, not from the inflated stub,
                    // and shows only when the wrapper asks for the tip.
                    WubaDraweeView mAdLogo = (WubaDraweeView) getView().findViewById(R.id.ad_logo);

                    if (result.isShowTip()) {
                        mAdLogo.setVisibility(View.VISIBLE);
                        if (result.getAdItem() != null) {
                            loadImageUrl(result.getAdItem().getIconSrc(), mAdLogo);
                        }
                    } else {
                        mAdLogo.setVisibility(View.GONE);
                    }

                    // Captured as final so the click listener below can use it after this message
                    // is handled.
                    final String jumpProtocol = result.getJumpProtocol();

                    // An ad click with an empty protocol, or one the transfer manager cannot turn
                    // into an intent, is ignored and the countdown keeps running. A valid click
                    // reports the click URLs, stops the countdown so it cannot also jump home,
                    // records the jumpToAd flag, opens home with the target on top, and finishes
                    // this activity.
                    mAdImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(jumpProtocol)) {
                                return;
                            }
                            ActionLogUtils.writeActionLogNC(getActivity(),
                                    "adsplashscreen", "click", result.getAdItem().getInfoId(), "", "");

                            //上报广告点击
                            mLaunchAdController.report(result.getAdItem().getClickUrls(), false);

                            Intent intent = PageTransferManager.getJumpIntentByProtocol(getActivity(), jumpProtocol);
                            if (intent == null) {
                                return;
                            }
                            mHandler.removeMessages(SET_BUTTON_TIME);
                            PrivatePreferencesUtils.saveBoolean(getActivity().getApplicationContext(), "jumpToAd", true);
                            WBTaskStackBuilder.startHomeAndTargetActivity(getActivity(), intent);
                            getActivity().finish();
                        }
                    });

                    // The countdown starts only once an ad is actually being shown; without an ad,
                    // only WHAT_JUMP_MAIN drives the exit.
                    initJumpButton(inflateView);

                    // Display URLs are reported only when a bitmap is set, while the "show" action
                    // log below needs only a non-null ad item.
                    if (result.getBitmap() != null) {
                        mAdImage.setImageBitmap(result.getBitmap());

                        //上报广告展示
                        mLaunchAdController.report(result.getAdItem().getDisplayUrls(), true);
                    }

                    if (result.getAdItem() != null) {
                        ActionLogUtils.writeActionLogNC(getActivity(),
                                "adsplashscreen", "show", result.getAdItem().getInfoId(), "", "");
                    }
                    break;

                case WHAT_JUMP_MAIN:
                    // If any of the three stored city values (id, directory, name) is empty, a
                    // fixed default city is written before leaving, so the next screen always
                    // finds a city.
                    if (TextUtils.isEmpty(PublicPreferencesUtils.getCityId()) || TextUtils.isEmpty(PublicPreferencesUtils.getCityDir()) || TextUtils.isEmpty(PublicPreferencesUtils.getCityName())) {
                        HotCityIntermediary.setCurCity(getContext(), "1", "北京", "bj", false);
                    }
                    // Global flag read elsewhere; it is set on every jump toward home, whichever
                    // way the jump was triggered.
                    Constant.DataBaseUpdate.isEnter = true;
                    // 进入首页
                    LOGGER.d("home-alice", "WHAT_JUMP_MAIN");
                    onJumpToHome();
                    break;

                case SET_BUTTON_TIME:
                    setJumpButtonTime(msg.arg1);
                    break;
            }
        }
    };


    /**
     * 定位监听
     */
    private Observer mLocationObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            // Location updates are ignored once the activity is gone or finishing.
            if (getActivity() == null || getActivity().isFinishing() || mLocationObserver == null) {
                return;
            }
            ILocation.WubaLocationData wubaLocationData = (ILocation.WubaLocationData) arg;
            LOGGER.d(TAG, "locationData  " + wubaLocationData);
            if (wubaLocationData == null) {
                return;
            }
            // States outside 0 to 4 fall through with no change, so the observer keeps waiting.
            // States 2, 3 and 4 are final and remove it.
            switch (wubaLocationData.state) {
                case 0:
                case 1:
                    // 定位中
                    mIsGeoSucccess = false;
                    break;
                case 2:
                case 3:
                    // 定位失败
                    mIsGeoSucccess = false;
                    // 定位完成,去掉观察者
                    AppHelper.get().removeLocationObserver(this);
                    break;
                case 4:
                    // 定位成功,从地理位置获取经纬度
                    mLat = wubaLocationData.location.lat;
                    mLon = wubaLocationData.location.lon;
                    mIsGeoSucccess = true;
                    // 定位完成,去掉观察者
                    AppHelper.get().removeLocationObserver(this);
                    break;
            }
        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;

    /**
     * 根据经纬度查询乡镇状态
     */
    private void doTownPackage() {
        LOGGER.d("LeadingActivity", "check town status");
        WubaTownApi.rxGetTownStatus(mLat, mLon)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<TownStatusResponse>() {
                    @Override
                    public void onNext(TownStatusResponse townStatusResponse) {
                        if (townStatusResponse != null && townStatusResponse.isDataValid() && townStatusResponse.status) {
                            TownDataManager.setWubaTownSingleData(getActivity().getApplicationContext(), townStatusResponse);
                            if (townStatusResponse.data != null) {
                                TownDataManager.setWubaTownId(getActivity().getApplicationContext(), townStatusResponse.data.town_id);
                            }
                            try {
                                // An exception thrown while starting the town change falls back to
                                // the selection page, but the statements after this block still
                                // run.
                                doChangeWubaTown(getActivity().getApplicationContext());
                            } catch (Exception e) {
                                LOGGER.d("home-alice", "JumpToTownSelectActivity-Exception");
                                JumpToTownSelectActivity();
                            }
                            TownDataManager.setWubaTownId(getActivity().getApplicationContext(), townStatusResponse.data.town_id);
                            TownDataManager.setWubaTownName(getActivity().getApplicationContext(), townStatusResponse.data.town);
                            TownDataManager.setWubaTownCountryId(getActivity().getApplicationContext(), townStatusResponse.data.county_id);
                            WubaTownHomeDataManager.getInstance().rxAsyncRequestTownHomeJson(getActivity().getApplicationContext());
                            getReadyForHome(true);
                        } else {
                            LOGGER.d("home-alice", "JumpToTownSelectActivity-status.isNotDataValid()");
                            JumpToTownSelectActivity();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LOGGER.d("home-alice", "JumpToTownSelectActivity-onError");
                        JumpToTownSelectActivity();
                        LOGGER.e("LeadingActivity", "fetch town status failed", e);
                    }
                });
    }

    /**
     * 设置默认乡镇并跳转到城市选择页
     */
    private void JumpToTownSelectActivity() {
        // Stores a fixed default town id and name and starts the town home JSON request. It then
        // builds a jump URI for the change-city page with params {"source":"start"}, marks the
        // intent with isFirst = true, starts it and finishes this activity. If the JSON cannot be
        // built, jumpUri becomes null and is still passed on.
        TownDataManager.setWubaTownId(getActivity().getApplicationContext(), "110112109000");
        TownDataManager.setWubaTownName(getActivity().getApplicationContext(), "马驹桥镇");
        WubaTownHomeDataManager.getInstance().rxAsyncRequestTownHomeJson(getActivity().getApplicationContext());
        Uri jumpUri;
        try {
            jumpUri = new JumpEntity().setTradeline("core").setPagetype("changeCity")
                    .setParams(new JSONObject().put("source", "start").toString()).toJumpUri();
        } catch (JSONException e) {
            LOGGER.e("LeadingActivity", "jumpUri Json data error" + e);
            jumpUri = null;
        }
        Intent intent = PageTransferManager.getJumpIntentByProtocol(getActivity(), jumpUri);
        intent.putExtra("isFirst", true);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    /**
     * Reads the town status saved by doTownPackage, cancels any earlier lookup, and looks the town
     * up by id in the local database, delivered on the main thread. A found row continues in
     * executeChangeWubaTown, and errors are only printed. It does nothing when the fragment is
     * detached or no status is stored.
     */
    public void doChangeWubaTown(final Context context) {
        LOGGER.d("home-alice", "doChangeWubaTown");
        if (isDetached() || getActivity() == null) {
            return;
        }
        TownStatusResponse townStatusResponse = TownDataManager.getWubaTownSingleData(context);
        if (townStatusResponse == null) {
            return;
        }
        unsubscribeIfNotNull(mSubscriptionGetAssets);
        mSubscriptionGetAssets = DataCore.getInstance().getTownDAO().getTownByIdAsync(townStatusResponse.data.town_id)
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
                    public void onNext(TownBean townBean) {
                        executeChangeWubaTown(context, townBean);
                    }
                });
    }

    /**
     * Converts the database row. A null conversion sends the user to the town selection page.
     * Otherwise the town change runs on the io scheduler; the map is an identity step, and both
     * onNext and onError ignore their results.
     */
    private void executeChangeWubaTown(Context context, TownBean townBean) {
        LOGGER.d("home-alice", "executeChangeWubaTown");
        WubaTownBean wubaTownBean = TownConverter.convert(townBean);
        if (wubaTownBean == null) {
            LOGGER.d("home-alice", "JumpToTownSelectActivity-wubaTownBean = null");
            JumpToTownSelectActivity();
            return;
        }
        TownDataManager.changeWubaTown(context, wubaTownBean)
                .map(new Func1<Pair, Pair>() {
                    @Override
                    public Pair call(Pair pair) {
                        return pair;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<Pair>() {
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Pair pair) {
                    }
                });
    }

    /**
     * For a launch marked is_from_clipboard, control passes to the next launch step instead of
     * home, but only if a step callback was given; otherwise the normal home route is taken.
     */
    public void onJumpToHome() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Intent intent = getActivity().getIntent();
        if (intent != null && intent.getBooleanExtra("is_from_clipboard", false)) {
            if (mStepCallback != null) {
                mStepCallback.onNext(); // 跳转剪贴板
                return;
            }
        }
        getReadyForHome(false);
    }

    /**
     * 程序入口的唯一出口
     *
     * @param isTownSuccess
     */
    private void getReadyForHome(boolean isTownSuccess) {
        PrivatePreferencesUtils.saveBoolean(getActivity(), "app.launched", true);
        EscMajiaLaunchActivity.mIsLauch = true;
        // 获取Intent
        Intent getIntent = getActivity().getIntent();
        if (getIntent == null) {
            return;
        }
        Bundle extras = getIntent.getExtras();

        if (handleThirdFolderShortCut(extras)) {
            return;
        }
        // 桌面快捷方式
        if (extras != null && ShortcutUtils.isShortcutIntent(extras)) {
            final Intent intent = new Intent();
            String classNameShortCut = getIntent.getStringExtra("shortcut_intent_class");
            LOGGER.d("bob", "className = " + classNameShortCut);

            // Short names stored in older shortcuts are mapped to full class names. Example:
            // "CategoryListActivity" becomes CategoryListActivity's canonical name. If
            // ShortcutUtils does not accept the result as a shortcut page, the default category
            // activity is used instead.
            if ("CategoryListActivity".equals(classNameShortCut)) {
                classNameShortCut = CategoryListActivity.class.getCanonicalName();
            } else if ("InfoListActivityGroup".equals(classNameShortCut)) {
                classNameShortCut = InfoListFragmentActivity.class.getCanonicalName();
            }
            intent.setClassName(getActivity(), ShortcutUtils.isShortcutPage(classNameShortCut)
                    ? classNameShortCut : "com.dortefen.car.majia.CarMajiaCategoryFragmentActivity");
            String shortCutTitle = extras.getString("shortcut_title");

            // Shortcuts that carry a page-jump payload open the resolved list page with its
            // category and title. If the payload cannot be parsed, the component is reset to the
            // default category activity.
            if (extras.containsKey("intent_data_tag_string")
                    && !TextUtils.isEmpty(extras.getString("intent_data_tag_string"))) {
                PageJumpBean pageJumpBean = ShortcutUtils.getPageJumpFromIntent(extras);
                if (pageJumpBean == null) {
                    // 容错
                    intent.setComponent(new ComponentName(getActivity(), "com.dortefen.car.majia.CarMajiaCategoryFragmentActivity"));
                    startActivity(intent);
                } else {
                    pageJumpBean.setSourceFlag(PageJumpBean.SourceFlag.SHORTCUT);
                    // 如果快捷方式title没设置，跳过的列表页默认的title作为title
                    if (!TextUtils.isEmpty(shortCutTitle)) {
                        pageJumpBean.setTitle(shortCutTitle);
                    }
                    String cateIdShortCut = extras.getString("cate_id");
                    intent.putExtra("list_name", extras.getString("list_name"));
                    intent.putExtra("cate_id", cateIdShortCut);
                    intent.putExtra("jump_bean", pageJumpBean);
                    startActivity(intent);
                }
            } else {
                // 天气详情的快捷方式
                if (WeatherDetailActivity.class.getCanonicalName().equals(classNameShortCut)) {
                    intent.setClass(getActivity(), WeatherDetailActivity.class);
                    extras.putBoolean("shortcut_intent", true);
                } else if (!TextUtils.isEmpty(shortCutTitle)) {
                    extras.putString("shortcut_title", shortCutTitle);
                }
                intent.putExtras(extras);
                startActivity(intent);
            }
            getActivity().finish();
            ActivityUtils.acitvityTransition(getActivity(), 0, 0);
            return;
        }
        LOGGER.d(TAG, "onInitFinish()****");

        // 业务重定向
        if (!isTownSuccess && BusinessRedirectManager.INSTANCE.isHomePageDataSuccess() && BusinessRedirectManager.INSTANCE.getBusinessRedirectBean() != null) {
            BusinessRedirectManager.INSTANCE.jumpToHome(getActivity());

        } else {

            Intent intent = new Intent();
            // Counts as a first launch when has_used_app was never saved or the app version
            // changed. Example: after an upgrade, versionIsUpdate returns true even though
            // has_used_app is true, so the leading flow runs again.
            if (isFirstLauch(getActivity())) {
                PrivatePreferencesUtils.saveBoolean(getActivity().getApplicationContext(), "has_used_app", true);
                PrivatePreferencesUtils.saveBoolean(getActivity().getApplicationContext(), "from_launch", true);

                // 新手引导开启控制
                if ("false".equals(WubaHybridApplication.getProperty("WB_LEADING_ENABLE"))) {
                    LeadingActivity.jumpFromLeading(getActivity(), mIsGeoSucccess, isTownSuccess);
                    // 关闭当前Activity
                    getActivity().finish();
                    ActivityUtils.acitvityTransition(getActivity(), 0, 0);
                    return;
                }

                intent.setClass(getActivity(), LeadingActivity.class);
            } else {
                // For returning users, the from_launch marker is cleared and the town result plus
                // an int argument are passed on. getArguments() must be non-null here, or this
                // line throws.
                PrivatePreferencesUtils.removePreference(getActivity().getApplicationContext(), "from_launch");
                intent.putExtra("isTownSuccess", isTownSuccess);
                intent.putExtra("hy_channel_enter_start_normal",
                        getArguments().getInt("hy_channel_enter_start_normal"));
                intent.setComponent(new ComponentName(getActivity(), "com.dortefen.car.majia.CarMajiaCategoryFragmentActivity"));

            }
            startActivity(intent);
        }

        // Passing 0 for both animations ends the launch screen without a visible transition.
        getActivity().finish();
        ActivityUtils.acitvityTransition(getActivity(), 0, 0);
    }

    /**
     * Static so that other screens can ask the same question; it uses the application context for
     * both checks.
     */
    public static boolean isFirstLauch(Context context) {
        return !PrivatePreferencesUtils.getBoolean(context.getApplicationContext(), "has_used_app", false) ||
                WubaPersistentUtils.versionIsUpdate(context);
    }

    @Override
    public String getDescription() {
        return "开屏业务逻辑: 广告,定位等等";
    }


    /**
     * 处理第三方打包的时候对应文件夹图标的点击情况
     */
    private boolean handleThirdFolderShortCut(Bundle extras) {

        if (isFromThirdFolderShortCut(extras)) {
            if (!WubaPersistentUtils.isInitedForThird(getActivity())) {
                WubaPersistentUtils.saveInitedForThird(getActivity());
            }
            String jumpProtocol = extras.getString("jump_protocol");

            String cityId = extras.getString("pre_key_third_folder_city_id");
            String cityDir = extras.getString("pre_key_third_folder_city_dir");
            String cityName = extras.getString("pre_key_third_folder_city_name");
            if (!TextUtils.isEmpty(jumpProtocol)) {
                Intent intent = PageTransferManager.getJumpIntentByProtocol(getActivity(), jumpProtocol);
                if (intent == null) {
                    //容错
                    intent = new Intent();
                    intent.setComponent(new ComponentName(getActivity(), "com.dortefen.car.majia.CarMajiaCategoryFragmentActivity"));
                } else {
                    intent.putExtra("pre_key_third_folder_city_id", cityId);
                    intent.putExtra("pre_key_third_folder_city_dir", cityDir);
                    intent.putExtra("pre_key_third_folder_city_name", cityName);
                }
                intent.putExtra("third_folder_shortcut_intent", true);
                startActivity(intent);
                getActivity().finish();
            } else {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(getActivity(), "com.dortefen.car.majia.CarMajiaCategoryFragmentActivity"));
                startActivity(intent);
                getActivity().finish();
            }
            return true;
        }
        return false;
    }

    /**
     * Skips subscriptions that are null or already cancelled, so it can be called more than once
     * for the same field.
     */
    private void unsubscribeIfNotNull(Subscription subscription) {
        if (subscription != null) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }

    /**
     * 判断是否是第三方打包快捷方式图标启动
     *
     * @param extras
     * @return
     */
    private boolean isFromThirdFolderShortCut(Bundle extras) {
        // A launch with no extras is never treated as a folder shortcut.
        if (extras == null) return false;
        return ShortcutUtils.isThirdFolderShortcutIntent(extras);
    }

}
