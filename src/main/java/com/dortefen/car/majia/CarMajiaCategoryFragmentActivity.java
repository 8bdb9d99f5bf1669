/*
 * Runs startup work for this app's category home screen, which extends
 * CarCategoryFragmentActivity. In onCreate it records the task id and reads the login state,
 * calling LoginClient.checkPPU when the user is logged in. It reports device info and a collector
 * header through Rx subscriptions held in one CompositeSubscription, starts a screen-state
 * listener and logs device details. On the first install it shows the privacy dialog; on later
 * launches it runs the update check instead. It also forwards city results to the list fragment,
 * opens an APK installer for request code 1000, and loads split-install resources on every
 * resource or asset lookup.
 */
package com.dortefen.car.majia;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.core.os.TraceCompat;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.application.WubaHybridApplication;
import com.dortefen.car.R;
import com.dortefen.car.activity.CarCategoryFragmentActivity;
import com.dortefen.car.fragment.CarListFragment;
import com.dortefen.car.majia.utils.CarMajiaJumpUtils;
import com.dortefen.car.majia.utils.PakageUtils;
import com.dortefen.car.utils.AppUpdateTool;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.FileUtils;
import com.dortefen.car.view.CarFilterToast;
import com.dortefen.certify.CertifyApp;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.home.ChangeCityWatched;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.search.nearby.CityStateObserver;
import com.dortefen.service.PublicService;
import com.dortefen.utils.ActivityTask;
import com.dortefen.utils.CollectorHelper;
import com.dortefen.utils.DeviceUtil;
import com.dortefen.utils.PrivatePreferencesUtils;
import com.dortefen.utils.ScreenListener;
import com.dortefen.utils.WubaPersistentUtils;
import com.dortefen.xxzl.deviceid.CidEventListener;
import com.dortefen.xxzl.deviceid.DeviceIdSDK;
import com.dortefen.xxzl.deviceid.UpdateListener;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CarMajiaCategoryFragmentActivity extends CarCategoryFragmentActivity {

    private final String TAG = CarMajiaCategoryFragmentActivity.class.getSimpleName();

    private String mLoginUserId;
    private boolean mLoginStatus;
    CityStateObserver cityStateObserver = new CityStateObserver();
    /**
     * Stays null until sendDeviceActionLog creates it; later subscriptions are added to the same
     * instance.
     */
    private CompositeSubscription mSubscriptions;
    private ChangeCityWatched mChangeCityWatched;

    private ScreenListener mScreenListener;
    private CidEventListener mCidEventListener;

    private boolean mIsCanRetryCheckPPU = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate and before the dialogs below, so the login state and the
        // subscription container already exist.
        initFullConfig();
        // Resets the extra on this activity's intent, so any later read of it returns false.
        if (getIntent().getBooleanExtra("is_from_launchactivity", false)) {
            getIntent().putExtra("is_from_launchactivity", false);
        }

        // The first-install flag is cleared before the dialog is shown, so the privacy dialog
        // appears once per install even if the user never presses confirm.
        boolean isFirstInstall = WubaPersistentUtils.getIsFirstInstall(getApplicationContext());
        if (isFirstInstall) {
            WubaPersistentUtils.setIsFirstInstall(getApplicationContext(),false);
            CarMajiaAracyDialog dialog = new CarMajiaAracyDialog(this);
            dialog.setCancelable(true);
            dialog.setOnClickListener(new CarMajiaAracyDialog.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The privacy link opens the privacy page and leaves the dialog open; only the
                    // confirm button dismisses it.
                    if(v.getId() == R.id.copyright_privacy_text){
                        CarMajiaJumpUtils.Companion.jumpToPrivacyPage(CarMajiaCategoryFragmentActivity.this);
                    }else if(v.getId() == R.id.confirm_btn){
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        } else {
            //版本号升级功能，暂时在首工程使用
            AppUpdateTool.getInstance().checkUpdate(this, AppCommonInfo.sChannelId, false);
        }
        //判断有无检测应用的安装包
        checkPckage();
        //埋点
        ActionLogUtils.writeActionLog(this, "shouye", "show", "4,29");
    }

    /**
     * 检测应用的安装包
     */
    private void checkPckage() {

        PakageUtils.isAvilible(this, "com.norsafen");
        CarActionLogUtils.writeActionLog(this, "majia", "install", "", "", null);
        // The stored "uninstall" count defaults to 0; a positive value, which the positive button
        // below saves as 1, adds a log event that carries the count.
        int uninstall = PrivatePreferencesUtils.getInt(this, "uninstall", 0);
        if (uninstall>0){
            CarActionLogUtils.writeActionLog(this, "majia", "uninstall-count", "", "", null,String.valueOf(uninstall));
        }
        final CarMajiaDialog dialog = new CarMajiaDialog(this);
        dialog.setMsg("您手机同时存在两个相同版本的应用，建议执行清理");
        dialog.setOnClickListener(new CarMajiaDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button logs its own event before the shared dismiss; only the positive
                // branch starts removal of the named package and saves the uninstall marker.
                if (v.getId() == R.id.negativeButton) {
                    CarActionLogUtils.writeActionLog(CarMajiaCategoryFragmentActivity.this, "majia", "uninstall-cancel", "", "", null);
                    CarFilterToast.showToast(CarMajiaCategoryFragmentActivity.this, "亲，建议执行清理哦", Toast.LENGTH_LONG);

                } else if (v.getId() == R.id.positiveButton) {
                    CarActionLogUtils.writeActionLog(CarMajiaCategoryFragmentActivity.this, "majia", "uninstall-positive", "", "", null);
                    PakageUtils.unInstall(CarMajiaCategoryFragmentActivity.this, "com.norsafen");
                    PrivatePreferencesUtils.saveInt(CarMajiaCategoryFragmentActivity.this, "uninstall", 1);

                }
                dialog.dismiss();
            }
        });

    }

    private void initFullConfig() {
        LOGGER.d(TAG, "onCreate");

        ActivityTask.setHomeActivityTaskId(getTaskId());

        //是否登录成功状态的判断
        mLoginUserId = LoginClient.getUserID(this);
        // The user id is read whatever the state, but checkPPU is requested only when LoginClient
        // reports a logged-in user.
        mLoginStatus = LoginClient.isLogin(this);
        if (mLoginStatus){
            //已经登录
            LoginClient.checkPPU(false);
        }

        getIntent().getBooleanExtra("isTownSuccess", false);

        //上报设备信息
        sendDeviceActionLog();

        //华为渠道渠道来源信息上报
        if ("huawei".equals("wuba")) {
            reportHWChannelInfo(this);
        }
        //监听锁屏和解锁事件
        monitorScreenStatus();

        //设备信息日志上报
        DeviceUtil.actionLogDeviceInfo(this);

        // Must run after sendDeviceActionLog, which creates mSubscriptions; called earlier, adding
        // the header subscription would hit a null container.
        writeHeaderToCollector();

        TraceCompat.endSection();
    }

    private void writeHeaderToCollector () {
        Subscription subscription = CollectorHelper.writeHeader( this);
        // A null subscription means no header write was started, so nothing is tracked.
        if (subscription != null) {
            mSubscriptions.add(subscription);
        }
    }

    /**
     * 上报设备信息
     */
    private void sendDeviceActionLog() {
        // The sizes and device type are gathered on the io scheduler and logged on the main thread
        // as one four-entry map; free storage is formatted with 2 decimal places, while memory and
        // total storage use 0.
        Subscription subscription = Observable.create(new Observable.OnSubscribe<HashMap<String, Object>>() {
            @Override
            public void call(Subscriber<? super HashMap<String, Object>> subscriber) {
                String memSize = DeviceUtil.formatKbSize(DeviceUtil.getTotalMemorySize(CarMajiaCategoryFragmentActivity.this), 0);
                String totalSize = DeviceUtil.formatKbSize(DeviceUtil.getStorageTotalSize(), 0);
                String freeSize = DeviceUtil.formatKbSize(DeviceUtil.getStorageAvailableSize(), 2);
                String deviceType = DeviceUtil.getDeviceType(CarMajiaCategoryFragmentActivity.this);

                HashMap<String, Object> hashMap = new HashMap<>(4);
                hashMap.put("mem_size", memSize);
                hashMap.put("total_size", totalSize);
                hashMap.put("free_size", freeSize);
                hashMap.put("device_type", deviceType);

                subscriber.onNext(hashMap);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxWubaSubsriber<HashMap<String, Object>>() {
            @Override
            public void onNext(HashMap<String, Object> stringObjectHashMap) {
                ActionLogUtils.writeActionLogWithMap(CarMajiaCategoryFragmentActivity.this, "start", "device_info", "", stringObjectHashMap);
            }
        });
        // Creates the container if it is still null, then adds the device-info subscription so it
        // is held together with the others.
        mSubscriptions = RxUtils.createCompositeSubscriptionIfNeed(mSubscriptions);
        mSubscriptions.add(subscription);
    }

    private void monitorScreenStatus() {

        mScreenListener = new ScreenListener();
        // All three callbacks write one shared IS_APP_SCREEN_ON flag: unlock and screen-on set it
        // to true, and screen-off sets it to false.
        mScreenListener.begin(getApplicationContext(), new ScreenListener.ScreenStateListener() {
            @Override
            public void onUserPresent() {
                //解锁状态
                com.dortefen.im.utils.PrivatePreferencesUtils.saveBoolean("IS_APP_SCREEN_ON", true);
            }

            @Override
            public void onScreenOn() {
                //屏幕处于亮屏状态
                com.dortefen.im.utils.PrivatePreferencesUtils.saveBoolean("IS_APP_SCREEN_ON", true);
            }

            @Override
            public void onScreenOff() {
                //屏幕处于灭屏状态
                com.dortefen.im.utils.PrivatePreferencesUtils.saveBoolean("IS_APP_SCREEN_ON", false);
            }
        });
    }

    private void reportHWChannelInfo(final Context context) {
        try {
            // The service is looked up by name and invoked by reflection, so this class has no
            // compile-time link to it; any Throwable from lookup, construction or the call is only
            // logged.
            Class<?> aClass = Class.forName("com.dortefen.service.HuaWeiBizChannelInfoService");
            Method reportChannelInfo = aClass.getDeclaredMethod("reportChannelInfo");
            Constructor<?> constructor = aClass.getConstructor(Context.class);
            Object instance = constructor.newInstance(context);
            reportChannelInfo.invoke(instance);
        } catch (Throwable e) {
            LOGGER.e(TAG, "", e);
        }
    }

    /**
     * Registers an update listener that saves the device id, smart id and SId and then removes
     * itself, adds the cid callback at most once per activity, and then initialises the SDK with
     * the current user id and starts certification; triggerType is used only as a log field.
     */
    private void initDeviceIdSDK(String triggerType) {
        try {
            DeviceIdSDK.addUpdateListener(CarMajiaCategoryFragmentActivity.this, new UpdateListener() {
                @Override
                public void onUpdate(String deviceId, String error) {
                    // The callback's deviceId and error arguments are not read; each value is
                    // fetched from DeviceIdSDK again.
                    PublicPreferencesUtils.saveXXZLDeviceId(DeviceIdSDK.getDeviceId(CarMajiaCategoryFragmentActivity.this.getApplicationContext()));
                    PublicPreferencesUtils.saveXXZLSmartId(DeviceIdSDK.getSmartId(CarMajiaCategoryFragmentActivity.this.getApplicationContext()));
                    PublicPreferencesUtils.saveXXZLSId(DeviceIdSDK.getXxxzlSId(CarMajiaCategoryFragmentActivity.this.getApplicationContext()));
                    DeviceIdSDK.removeUpdateListener(CarMajiaCategoryFragmentActivity.this, this);
                }
            });
            // The null check stops a second call from registering a duplicate cid callback.
            if (mCidEventListener == null) {
                mCidEventListener = new CidEventListener() {

                    @Override
                    public void onUpdate(String cid) {
                        // Each cid update logs the new cid, stores it in preferences and passes it
                        // to LoginClient as the xxzl_cid extra request parameter.
                        String xxzlCid = DeviceIdSDK.getCid(CarMajiaCategoryFragmentActivity.this.getApplicationContext());
                        HashMap<String, String> extMap = new HashMap<String, String>();
                        extMap.put("xxzl_cid", xxzlCid);

                        ActionLogUtils.writeActionLog(CarMajiaCategoryFragmentActivity.this.getApplicationContext(), "DeviceIdSDK", "onUpdate",
                                "-", triggerType, cid, xxzlCid, System.currentTimeMillis() + "");

                        LoginClient.setReqExtendParams(extMap);
                        PublicPreferencesUtils.saveDeviceFingerPrintCId(xxzlCid);
                    }
                };

                ActionLogUtils.writeActionLog(CarMajiaCategoryFragmentActivity.this.getApplicationContext(), "DeviceIdSDK", "addCidCallBack",
                        "-", triggerType, System.currentTimeMillis() + "");

                DeviceIdSDK.addCidCallBack(CarMajiaCategoryFragmentActivity.this, mCidEventListener);
            }

            ActionLogUtils.writeActionLog(CarMajiaCategoryFragmentActivity.this.getApplicationContext(), "DeviceIdSDK", "init",
                    "-", triggerType, System.currentTimeMillis() + "");

            DeviceIdSDK.init(CarMajiaCategoryFragmentActivity.this.getApplicationContext(), "YOUR_DEVICE_ID_APP_KEY", LoginClient.getUserID(CarMajiaCategoryFragmentActivity.this));
            CertifyApp.getInstance().init(WubaHybridApplication.getProperty("WB_CERTIFY_PID"));
        } catch (Exception e) {
            LOGGER.w(TAG, "DeviceIdSDK initialize failed", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 5:
            case 6:
                // Results for codes 5 and 6 that reach the activity are passed on to the fragment
                // tagged "list"; if no such fragment is found, the result is dropped.
                CarListFragment carListFragment = (CarListFragment) mTabHost.findFragmentByTag("list");
                if (carListFragment != null) {
                    carListFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            //安装
            case 1000:
                // Opens the APK at FileUtils.getApkFilePath through a FileProvider content URI
                // with read permission granted to the installer; the authority string must match
                // the provider declared for this app.
                File file = new File(FileUtils.getApkFilePath(this));
                Uri uri = FileProvider.getUriForFile(this, "com.dortefen.carmajia.fileProvider", file);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public AssetManager getAssets() {
        // Both getters call SplitInstallHelper.loadResources before returning, so resources from
        // installed split modules are available on every lookup.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

    WubaHandler mHandler = new WubaHandler() {

        @Override
        public boolean isFinished() {
            LOGGER.i("lq", "isFinished=" + CarMajiaCategoryFragmentActivity.this.isFinishing());
            return CarMajiaCategoryFragmentActivity.this.isFinishing();
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are ignored once the activity is finishing; a message whose what is 132
            // starts the shop-point service, and isFinished reports the same finishing state to
            // WubaHandler.
            if (CarMajiaCategoryFragmentActivity.this.isFinishing() || msg == null) {
                return;
            }
            if (msg.what == 132) {
                PublicService.startShopPoint(getApplicationContext());
            }
        }

    };
}
