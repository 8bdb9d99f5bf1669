/*
 * Car trade-line Application that, at process start, registers this line's handlers with shared
 * platform registries: list adapters, a search page factory, hybrid action controllers, a React
 * Native package and IM message wrappers. It also listens for app background and foreground
 * broadcasts to feed PushLogManager timing, and registers a network-change receiver for the U2
 * SDK. Static accessors expose the application context, adapter and ad tag maps, and a
 * process-wide database master and session. getInstance stays null until onCreate runs, whereas
 * the adapter map and the database objects are created on first use.
 */
package com.dortefen.car;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dortefen.android.hybrid.Hybrid;
import com.dortefen.car.adapter.CarFindTempl;
import com.dortefen.car.controller.DCarPublishInputCtrl;
import com.dortefen.car.database.DaoMaster;
import com.dortefen.car.database.DaoSession;
import com.dortefen.car.hybrid.action.CarMediaPublishActionCtrl;
import com.dortefen.car.hybrid.action.CarMediaPublishActionNewCtrl;
import com.dortefen.car.hybrid.action.CarPublishBackActionCtrl;
import com.dortefen.car.hybrid.action.CarPublishGuideActionCtrl;
import com.dortefen.car.hybrid.action.CarScanVinCtrl;
import com.dortefen.car.hybrid.action.CarSelectActionCtrl;
import com.dortefen.car.hybrid.action.CarVoiceRecoActionCtrl;
import com.dortefen.car.hybrid.action.ChangeTabCtrl;
import com.dortefen.car.hybrid.action.GetFootPrintActionCtrl;
import com.dortefen.car.hybrid.action.LoadPageCtrl;
import com.dortefen.car.hybrid.controller.CarGetUsrInfoCtrl;
import com.dortefen.car.hybrid.controller.PublishSelecetdCtrl;
import com.dortefen.car.im.IMCarCardWrapper;
import com.dortefen.car.im.IMCarReceptWrapper;
import com.dortefen.car.im.autoreply.IMCarAutoReplyWrapper;
import com.dortefen.car.im.carsource.shopcard.IMCarNewShopCardWrapper;
import com.dortefen.car.im.carsource.sourcecard.IMCarSourceCardWrapper;
import com.dortefen.car.im.shopcard.IMCarShopCardWrapper;
import com.dortefen.car.page.CarFragmentPageFactory;
import com.dortefen.car.phoneverify.ctrl.CarPhoneLoginActionCtrl;
import com.dortefen.car.rn.CarRNPackage;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.PushLogManager;
import com.dortefen.car.youxin.gloabal.U2Global;
import com.dortefen.car.youxin.utils.NetWorkChangReceiver;
import com.dortefen.car.youxin.utils.XinToast;
import com.dortefen.imsg.chatbase.component.listcomponent.msgs.IMMsgWrappersManager;
import com.dortefen.rn.base.WubaBaseReactPackage;
import com.dortefen.rn.common.RNPackageContainer;
import com.dortefen.rn.common.RNPackageExport;
import com.dortefen.tradeline.adapter.AbsListDataAdapter;
import com.dortefen.tradeline.search.SearchFactoryUtils;
import com.dortefen.wubaplatformservice.application.BusinessRegisterApplication;

import java.util.HashMap;
import java.util.Map;

public class CarApplication extends BusinessRegisterApplication {

    /**
     * Key under which CarFragmentPageFactory is registered with SearchFactoryUtils.
     */
    public static final String TRADE_LINE = "car";

    /**
     * Filled in onCreate, and lazily by getAdapterMap if read first.
     */
    private static HashMap<String, Class<? extends AbsListDataAdapter>> mAdapterMap;

    /**
     * Initialised at declaration so getAdTagMap never returns null before onCreate; createAdTagMap
     * replaces it with a new map.
     */
    private static HashMap<String, String> mAdTagMap = new HashMap<String, String>();

    /**
     * Application context stored in onCreate; null before that.
     */
    private static Context carApplicationInstance;

    /**
     * Both are created on first call to getDaoMaster or getDaoSession and then shared for the life
     * of the process.
     */
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;

    /**
     * 监听前后台切换广播的接收
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as false, so it is treated as a return to the foreground and
            // updateFrontTime runs.
            boolean isBackground = intent.getBooleanExtra("app_background", false);
            if (isBackground) {
                PushLogManager.getInstance().saveBackGroundTime();
            } else {
                PushLogManager.getInstance().updateFrontTime();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // Must be set first, because the receiver registration, U2Global, XinToast and
        // registerWifi below all reach the context through getInstance.
        carApplicationInstance = getApplicationContext();

        createAdTagMap();

        mAdapterMap = CarFindTempl.getInstance().initAdapterMap();

        SearchFactoryUtils.getInstance().registerFactory(TRADE_LINE, new CarFragmentPageFactory());

        // Keys are the action names received from hybrid pages; values are the controller classes
        // passed to Hybrid.add for those actions.
        Map maps = new HashMap<>();
        maps.put("changetab", ChangeTabCtrl.class);
        maps.put("dalei_car_click", LoadPageCtrl.class);
        maps.put("get_footprint_action", GetFootPrintActionCtrl.class);
        maps.put("carnewselectdata", CarSelectActionCtrl.class);
        maps.put("car_photo_selector", CarMediaPublishActionCtrl.class);
        maps.put("car_photo_selector_new", CarMediaPublishActionNewCtrl.class);
        maps.put("open_yuyin", CarVoiceRecoActionCtrl.class);
        maps.put("publish_car_phone_logIn", CarPhoneLoginActionCtrl.class);
        maps.put("scan_vin", CarScanVinCtrl.class);
        maps.put("car_publish_input", DCarPublishInputCtrl.class);
        maps.put("usedcar_publish_mutiselect", PublishSelecetdCtrl.class);
        maps.put("car_get_user_info", CarGetUsrInfoCtrl.class);
        maps.put("publish_car_go_back", CarPublishBackActionCtrl.class);
        maps.put("show_publish_leadingpage", CarPublishGuideActionCtrl.class);
        Hybrid.add(maps);

        // 初始化log工具类
        CarActionLogUtils.init(getApplicationContext());

        // 要注册到RN库中
        RNPackageContainer.getInstance().registPackage(WubaBaseReactPackage.class, new RNPackageExport<WubaBaseReactPackage>() {
            @Override
            public WubaBaseReactPackage getPackage() {
                // A new CarRNPackage is built each time the container asks for the package.
                return new CarRNPackage();
            }
        });

        // 注册前后台切换广播
        LocalBroadcastManager.getInstance(carApplicationInstance).registerReceiver(mReceiver,
                new IntentFilter("com.dortefen.intent.action.APP_BACKGROUND"));
        // U2 sdk 初始化
        U2Global.init(CarApplication.getInstance());

        // Takes the application context so toasts do not hold an Activity.
        XinToast.initContext(CarApplication.getInstance());
        // Runs after U2Global.init, and stores its receiver in U2Global.
        registerWifi();

        // Six car card wrappers are added so IM chat lists can render these message types.
        IMMsgWrappersManager.getInstance().registerMsgWrapper(new IMCarCardWrapper());
        IMMsgWrappersManager.getInstance().registerMsgWrapper(new IMCarReceptWrapper());
        IMMsgWrappersManager.getInstance().registerMsgWrapper(new IMCarAutoReplyWrapper());
        IMMsgWrappersManager.getInstance().registerMsgWrapper(new IMCarShopCardWrapper());
        IMMsgWrappersManager.getInstance().registerMsgWrapper(new IMCarNewShopCardWrapper());
        IMMsgWrappersManager.getInstance().registerMsgWrapper(new IMCarSourceCardWrapper());
    }

    /**
     * 提供列表对应的adapter
     */
    public static HashMap<String, Class<? extends AbsListDataAdapter>> getAdapterMap() {
        // Covers callers that run before onCreate has filled the map.
        if (mAdapterMap == null) {
            mAdapterMap = CarFindTempl.getInstance().initAdapterMap();
        }
        return mAdapterMap;
    }

    /**
     * Returns the application context rather than the Application object, and null if onCreate has
     * not run yet.
     */
    public static Context getInstance() {
        return carApplicationInstance;
    }

    /**
     * 提供首页adapter对应的adtag
     */
    public static HashMap<String, String> getAdTagMap() {
        return mAdTagMap;
    }

    /**
     * 生成对应的adtag
     */
    private void createAdTagMap() {
        // Four list keys, each mapped to "1"; a new map is built on each call.
        mAdTagMap = new HashMap<String, String>();
        mAdTagMap.put("ershouche","1");
        mAdTagMap.put("huochec","1");
        mAdTagMap.put("gongchengc","1");
        mAdTagMap.put("kechec","1");
    }


    public static DaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            // The context is used only on the first call; the writable database is opened then, on
            // the calling thread.
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, "car_listdb.58", null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public static DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            // Ensures a master exists before newSession, so getDaoSession can be the first
            // database call; the session is cached and the same one is returned afterwards.
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;

    }


    /**
     * U2 sdk 网络变化监听注册
     */
    private void registerWifi() {
        // Kept in a static field of U2Global so other code can reach the same receiver instance.
        U2Global.netWorkChangReceiver = new NetWorkChangReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the application context, so it stays active for the whole process instead
        // of following one screen.
        CarApplication.getInstance().registerReceiver(U2Global.netWorkChangReceiver, mFilter);
    }
}
