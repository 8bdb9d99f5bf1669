/*
 * Shows the "more" settings screen and routes each row tap to another screen, a login flow, an
 * update check or a cache cleanup. inflateView binds the rows and sets their visibility,
 * initListener points every row at onClick, and onClick dispatches on the view id. onResume reads
 * mLogout and mRefreshAlarmText, so inflateView must have run first. While the screen is in the
 * foreground, a local broadcast receiver keeps mNeedShowLogoutTip current, and that flag decides
 * whether logout shows a warning dialog first. Cache clearing adds up the freed sizes off the main
 * thread and reports the total in a toast. onDestroy releases the receiver, the login callback and
 * both subscriptions.
 */
package com.dortefen.activity.more;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.AppApi;
import com.dortefen.WubaSetting;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.TitlebarActivity;
import com.dortefen.activity.city.RxLogErrorSubscriber;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.ImageLoaderUtils;
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore;
import com.dortefen.commons.picture.fresco.utils.DiskCacheUtil;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.utils.CheckPackageUtil;
import com.dortefen.home.dialog.UserLogoutDialog;
import com.dortefen.hybrid.WeakActivityLoginCallback;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.mainframe.R;
import com.dortefen.model.PersonalizedRecommendBean;
import com.dortefen.notification.NotificationSettingActivity;
import com.dortefen.notification.Utils;
import com.dortefen.qigsaw.QigsawManager;
import com.dortefen.qigsaw.expandlist.QigsawExpandPackagesActivity;
import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.support.test.WubaRNTestManager;
import com.dortefen.rn.switcher.RNDebugSwitcher;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.update.UpgradeManager;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.BusinessUtil;
import com.dortefen.utils.WubaPersistentUtils;
import com.dortefen.views.RefreshAlarmController;
import com.dortefen.views.WubaDialog;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MoreMainActivity extends TitlebarActivity {
    /**
     * Jump URI handed to PageTransferManager.jump when the help and feedback row is tapped; its
     * params query holds URL-encoded JSON that is passed along unchanged.
     */
    private static final String HELP_FEEDBACK_PROTOCOL = "wbmain://jump/core/common?params=%7B%22url%22%3A%22https%3A%2F%2Fsupport.example%2Fhome%3FsiteId%3D5503%26terminal%3DAPP%26sourceType%3D58app-wd-gd%22%7D";

    /**
     * Jump URI opened by the test-options row, after the RN debug switcher has been turned off.
     */
    public static final String DEV_OPTIONS_RN_PROTOCOL = "wbmain://jump/RN/RN?params=%7B%22bundleid%22%3A%22195%22%2C%22params%22%3A%7B%22hideBar%22%3A%221%22%7D%7D";

    // 更多主页面
    public RelativeLayout mMoreLayout;
    private RelativeLayout mAccountSafety;

    // 设置
    private RelativeLayout mItemSetting;
    // 定时刷新
    private RelativeLayout mRefreshAlarm;

    // 检查新版本
    private RelativeLayout mItemCheck;

    private TextView mApkNewText;

    // 给应用评分
    private RelativeLayout mEvaluate;

    // 帮助与反馈
    private RelativeLayout mItemHelpAndFeed;

    // 关于
    private RelativeLayout mItemAbout;
    // 隐私
    private RelativeLayout mPrivacy;
    // 定时刷新文字
    private TextView mRefreshAlarmText;

    // 清理缓存
    private RelativeLayout mClearCache;

    // 测试选项
    private RelativeLayout mTestOption;

    // 测试选项(RN)
    private RelativeLayout mTestOptionRN;

    private RelativeLayout mNotificationSetting;

    /**
     * Built again on every clear-cache tap; both button handlers dismiss the dialog through this
     * field, so it must be assigned before show.
     */
    private Dialog mClearCacheDialog;

    private UpgradeManager mUpgradeManager;

    /**
     * Holds the recommend-switch request started in onCreate so that onDestroy can unsubscribe it.
     */
    private Subscription mSubscription;

    private View mLogout;

    /**
     * Doubles as a guard in performClearCache: a new cleanup starts only when this is null or
     * already unsubscribed.
     */
    private Subscription mClearCacheSubscription;

    public static final String UPDATE_DIALOG_SHOW = "UPDATE_DIALOG_SHOW";
    public static final String UPDATE_DIALOG_SHOW_DATA = "UPDATE_DIALOG_SHOW_DATA";

    /**
     * Registered only when the user picks change account, and unregistered in onDestroy. A
     * successful login with a non-null bean, or a successful account cancellation, closes this
     * screen with RESULT_OK.
     */
    private WeakActivityLoginCallback mLoginCallback = new WeakActivityLoginCallback(this) {
        @Override
        public void onLogin58Finished(boolean success, String msg, @Nullable LoginSDKBean loginSDKBean) {
            super.onLogin58Finished(success, msg, loginSDKBean);
            if (success && loginSDKBean != null) {
                LOGGER.d("login_sdk", "type=" + loginSDKBean.getRequestType());
                setResult(RESULT_OK);
                finish();
            }
        }

        @Override
        public void onOffAccountFinished(boolean isSuccess, String msg) {
            super.onOffAccountFinished(isSuccess, msg);
            LOGGER.d("login_sdk_offaccount", "isSuccess=" + isSuccess + ", msg=" +msg);
            if (isSuccess) {
                setResult(RESULT_OK);
                finish();
            }
        }
    };

    /**
     * Starts false and is written only by mTribeUploadReceiver; dealLogout reads it at click time,
     * so the latest broadcast decides which dialog opens.
     */
    private boolean mNeedShowLogoutTip;
    private BroadcastReceiver mTribeUploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A broadcast without the "uploading" extra resets the flag to false.
                mNeedShowLogoutTip = intent.getBooleanExtra("uploading", false);
                LOGGER.d("tribe mNeedShowLogoutTip=" + mNeedShowLogoutTip);
            }
        }
    };
    private View mBusinessExpandPackage;
    private Dialog mLogoutTipDialog;

    public MoreMainActivity() {
    }

    @Override
    public void getDataFromIntent(Bundle bundle) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver registered here is released by unregistReceiver in onDestroy; the two calls
        // must stay paired across the activity lifetime.
        mUpgradeManager = new UpgradeManager(this, true);
        mUpgradeManager.registReceiver();
        initPersonalizedRecommend();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here mirrors the registration in onResume, so upload-status broadcasts
        // update the flag only while the screen is in the foreground.
        unregisterTribeReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerTribeReceiver();

        // The logout listener is attached again on each resume while logged in; when logged out
        // the row is hidden and its old listener can't be reached.
        if (LoginClient.isLogin(this)) {
            mLogout.setVisibility(View.VISIBLE);
            dealLogout();
        } else {
            mLogout.setVisibility(View.GONE);
        }
        // first says whether a refresh alarm has been set; second holds its time in milliseconds,
        // where 0 shows the "open" text and any other value is shown as a formatted time through a
        // Calendar.
        Pair<Boolean, Long> isrefresh = RefreshAlarmController.checkRefreshAlarm(this);
        if (isrefresh.first) {
            // 已设置过
            if (isrefresh.second == 0) {
                mRefreshAlarmText.setText(R.string.open);
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(isrefresh.second);
                mRefreshAlarmText.setText(RefreshAlarmController.getStringTime(calendar.getTime()));
            }
        } else {
            mRefreshAlarmText.setText(R.string.off);
        }
    }

    private void initPersonalizedRecommend() {
        // Fetches the personalized-recommend switch on the io scheduler and stores it; onNext
        // ignores the value, so the only effect is the persisted flag, and errors go to
        // RxLogErrorSubscriber.
        mSubscription = AppApi.rxRequestRecommendSwitch(null)
                .map(new Func1<PersonalizedRecommendBean, Boolean>() {
                    @Override
                    public Boolean call(PersonalizedRecommendBean bean) {
                        // Only a recStatus of "0" counts as on; any other value, including null,
                        // is saved as off.
                        boolean isOpen = "0".equals(bean.recStatus);
                        // 保存个性化推荐开关状态
                        WubaPersistentUtils.savePersanalRecommendSwitch(MoreMainActivity.this, isOpen);
                        return isOpen;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxLogErrorSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean isOpen) {
                    }
                });
    }

    @Override
    public void inflateView() {
        setContentView(R.layout.more_main_view);
        mMoreLayout = (RelativeLayout) findViewById(R.id.ManagerMain);

        mAccountSafety = (RelativeLayout) findViewById(R.id.more_main_account_safety);
        mItemSetting = (RelativeLayout) findViewById(R.id.more_main_item_setting);
        mRefreshAlarm = (RelativeLayout) findViewById(R.id.more_main_item_refresh_alarm);

        mRefreshAlarmText = (TextView) findViewById(R.id.refresh_alarm_text);
        mItemCheck = (RelativeLayout) findViewById(R.id.more_main_item_checkupdate);
        // The check-update row is hidden when WubaSetting.CLIENT_UPDATE_IO is false, though
        // initListener still gives it a listener.
        if (!WubaSetting.CLIENT_UPDATE_IO) {
            mItemCheck.setVisibility(View.GONE);
        }
        mEvaluate = (RelativeLayout) findViewById(R.id.more_main_item_evaluate);
        mItemHelpAndFeed = (RelativeLayout) findViewById(R.id.more_main_item_help_and_feedback);
        mItemAbout = (RelativeLayout) findViewById(R.id.more_main_item_about);
        mApkNewText = (TextView) findViewById(R.id.apk_new_text);
        // Shows the "new" badge on the update row only while a newer client version is recorded.
        if (WubaPersistentUtils.isClientNewVersion(this)) {
            mApkNewText.setVisibility(View.VISIBLE);
        } else {
            mApkNewText.setVisibility(View.GONE);
        }
        mPrivacy = (RelativeLayout) findViewById(R.id.more_main_item_privacy);
        mClearCache = (RelativeLayout) findViewById(R.id.more_main_item_clearcache);
        mTestOption = (RelativeLayout) findViewById(R.id.more_main_item_test);
        mTestOptionRN = (RelativeLayout) findViewById(R.id.more_main_item_test_rn);
        mNotificationSetting = (RelativeLayout) findViewById(R.id.more_main_notification_setting);

        // The notification settings row is hidden whenever Utils.huaweiCheck() returns true.
        if (Utils.huaweiCheck()) {
            mNotificationSetting.setVisibility(View.GONE);
        }
        // Both test rows are made visible only in non-release packages; otherwise they keep the
        // visibility the layout gives them.
        if (!WubaSetting.IS_RELEASE_PACKGAGE) {
            mTestOption.setVisibility(View.VISIBLE);
            mTestOptionRN.setVisibility(View.VISIBLE);
        }

        mLogout = findViewById(R.id.more_main_item_logout);

        // For the package variant that CheckPackageUtil.isGanjiPackage() detects, both the
        // rate-app row and its divider are hidden.
        if (CheckPackageUtil.isGanjiPackage()) {
            findViewById(R.id.evaluate_divider).setVisibility(View.GONE);
            findViewById(R.id.more_main_item_evaluate).setVisibility(View.GONE);
        }
        ActionLogUtils.writeActionLogNC(this, "more", "accountsafetyshow");
        mBusinessExpandPackage = findViewById(R.id.business_expand_package);
        // The expand-package entry is shown only while at least one split is not yet installed.
        if (!QigsawManager.isAllSplitsInstalled(getApplicationContext())) {
            mBusinessExpandPackage.setVisibility(View.VISIBLE);
        }
    }

    private void showLogoutTipDialog() {
        // The positive button carries the cancel label and only dismisses, while the negative
        // button carries the ok label and moves on to the logout options. The display event is
        // logged after show.
        WubaDialog.Builder builder = new WubaDialog.Builder(this);
        builder.setMessage(R.string.dialog_logout_tip);
        builder.setPositiveButton(R.string.dialog_logout_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActionLogUtils.writeActionLogNCWithMap(MoreMainActivity.this, "more", "click",
                        getJsonLog("bl_event_type", "btn", "bl_disptype", "cancel"));
                mLogoutTipDialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.dialog_logout_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActionLogUtils.writeActionLogNCWithMap(MoreMainActivity.this, "more", "click",
                        getJsonLog("bl_event_type", "btn", "bl_disptype", "confirm"));
                mLogoutTipDialog.dismiss();
                showLogoutOptionDialog();
            }
        });
        // Assigned before show because both click handlers dismiss the dialog through this field.
        mLogoutTipDialog = builder.create();
        mLogoutTipDialog.show();
        ActionLogUtils.writeActionLogNCWithMap(MoreMainActivity.this, "more", "display",
                getJsonLog("bl_event_type", "tc"));
    }

    /**
     * Pairs consecutive arguments as key and value in a JSON object that always holds a fixed
     * neirong_flag entry, then wraps it in a map under "json". For example ("bl_event_type", "tc")
     * adds one pair, and ("a", "b", "c") adds a:b and drops the trailing "c".
     */
    private HashMap<String, Object> getJsonLog(String... args) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("neirong_flag", "neirong,tribe_all,tribe");
            int nextIndex;
            for (int i = 0; i < args.length; i += 2) {
                nextIndex = i + 1;
                if (nextIndex >= args.length) {
                    break;
                }
                jsonObject.put(args[i], args[nextIndex]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("json", jsonObject);
        return hashMap;
    }

    private void dealLogout() {
        // The choice between the warning dialog and the option dialog is made at click time, not
        // when the listener is attached.
        mLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionLogUtils.writeActionLogNC(MoreMainActivity.this, "loginpersonal", "logout", "58app-android");
                if (mNeedShowLogoutTip) {
                    showLogoutTipDialog();
                } else {
                    showLogoutOptionDialog();
                }
            }
        });
    }

    private void registerTribeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dortefen.tribe.uploadStatus");
        LocalBroadcastManager.getInstance(this).registerReceiver(mTribeUploadReceiver, intentFilter);
        // The status request goes out only after registration, so a reply on the uploadStatus
        // action can reach the receiver.
        getUploadStatus(true);
    }

    private void unregisterTribeReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mTribeUploadReceiver);
        // After unregistering, tells the sender with needStatus false that status updates are no
        // longer wanted.
        getUploadStatus(false);
    }

    private void getUploadStatus(boolean needStatus) {
        Intent intent = new Intent("com.dortefen.tribe.getUploadStatus");
        intent.putExtra("needStatus", needStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void showLogoutOptionDialog() {
        // Offers three outcomes: cancel only logs, logout signs out and closes the screen, and
        // change account hands control to the login flow, whose result arrives in mLoginCallback.
        UserLogoutDialog logoutDialog = new UserLogoutDialog(this, R.style.FootPrintDialog, new UserLogoutDialog.OnItemClick() {
            @Override
            public void onLogoutCancelClick() {
                ActionLogUtils.writeActionLogNC(MoreMainActivity.this, "more", "cancel", "58app-android");
            }

            @Override
            public void onLogoutAccountClick() {
                ActionLogUtils.writeActionLogNC(MoreMainActivity.this, "more", "logout", "58app-android");
                LoginClient.logoutAccount(MoreMainActivity.this);
                // The toast uses the application context because the activity finishes right
                // after.
                ShadowToast.show(Toast.makeText(AppEnv.mAppContext, getString(R.string.login_cancel_success), Toast.LENGTH_SHORT));
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onChangeAccountClick() {
                // The callback is registered before launch so the login result reaches
                // mLoginCallback; onDestroy unregisters it even if this path never ran.
                LoginClient.register(mLoginCallback);
                Request request = new Request.Builder().setOperate(23).setEntranceId("1").create();
                LoginClient.launch(MoreMainActivity.this, request);
                ActionLogUtils.writeActionLogNC(MoreMainActivity.this, "more", "changelogin", "58app-android");
            }
        });
        logoutDialog.setCanceledOnTouchOutside(true);
        logoutDialog.show();
    }

    @Override
    public void initTitle() {
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUpgradeManager.unregistReceiver();
        LoginClient.unregister(mLoginCallback);
        // unsubscribeIfNotNull handles a cleanup or request that was never started.
        RxUtils.unsubscribeIfNotNull(mClearCacheSubscription);
        RxUtils.unsubscribeIfNotNull(mSubscription);
    }

    @Override
    public void initListener() {
        // Every row routes to this activity's onClick, which tells them apart by view id.
        super.initListener();
        mAccountSafety.setOnClickListener(this);
        mItemSetting.setOnClickListener(this);
        mRefreshAlarm.setOnClickListener(this);
        mItemCheck.setOnClickListener(this);
        mEvaluate.setOnClickListener(this);
        mItemHelpAndFeed.setOnClickListener(this);
        mItemAbout.setOnClickListener(this);
        mPrivacy.setOnClickListener(this);
        mClearCache.setOnClickListener(this);
        mTestOption.setOnClickListener(this);
        mTestOptionRN.setOnClickListener(this);
        mNotificationSetting.setOnClickListener(this);
        mBusinessExpandPackage.setOnClickListener(this);
    }

    @Override
    public void setCustomTitle() {
        getTitlebarHolder().mTitleTextView
                .setText(R.string.more_main_title);
    }

    @Override
    public void onClick(View v) {
        // The titlebar superclass handles the click first; the id chain below covers only this
        // screen's rows.
        super.onClick(v);
        if (v.getId() == R.id.more_main_account_safety) {
            ActionLogUtils.writeActionLogNC(this, "more", "accountsafety");
            Request request;
            // A logged-in user opens the login client with operate 42; otherwise operate 1 with
            // entrance id "1" is launched.
            if (LoginClient.isLogin(this)) {
                request = new Request.Builder().setOperate(42).create();
            } else {
                request = new Request.Builder().setOperate(1).setEntranceId("1").create();
            }
            LoginClient.launch(this, request);

        } else if (v.getId() == R.id.more_main_item_setting) {
            ActionLogUtils.writeActionLogNC(this, "more", "setting");
            Intent intent = new Intent(this, SettingMainActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.more_main_item_refresh_alarm) {
            ActionLogUtils.writeActionLogNC(this, "setting", "timingrefresh");
            Intent intent = new Intent(this, RefreshAlarmActivity.class);
            startActivity(intent);
        }else if(v.getId() == R.id.more_main_notification_setting){
            Intent intent = new Intent(this, NotificationSettingActivity.class);
            startActivity(intent);
        }else if (v.getId() == R.id.more_main_item_checkupdate) {
            ActionLogUtils.writeActionLogNC(this, "more", "update");
            checkApkUpdate();
        } else if (v.getId() == R.id.more_main_item_evaluate) {
            ActionLogUtils.writeActionLogNC(this, "evaluate", "click");
            Intent toEvaluate = new Intent(this, EvaluateActivity.class);
            startActivity(toEvaluate);
        } else if (v.getId() == R.id.more_main_item_help_and_feedback) {
            ActionLogUtils.writeActionLogNC(this, "more", "helpandfb");
            PageTransferManager.jump(this, Uri.parse(HELP_FEEDBACK_PROTOCOL));
        } else if (v.getId() == R.id.more_main_item_about) {
            ActionLogUtils.writeActionLogNC(this, "more", "about");
            PageTransferManager.jump(this, new JumpEntity().setTradeline("core").setPagetype("about").toJumpUri());
        } else if (v.getId() == R.id.more_main_item_privacy) {
            ActionLogUtils.writeActionLogNC(this, "more", "privacy");
            Intent intent = new Intent(this, SettingPrivacyActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.more_main_item_clearcache) {
            ActionLogUtils.writeActionLogNC(this, "more", "clearcache");
            // Confirming runs performClearCache after dismissing; declining only logs and
            // dismisses, and a back press also closes the dialog because it is cancelable.
            WubaDialog.Builder builder = new WubaDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage(R.string.clear_cache_message);
            builder.setPositiveButton(R.string.clear_foot_ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActionLogUtils.writeActionLogNC(MoreMainActivity.this, "more", "clearcacheyes");
                            mClearCacheDialog.dismiss();
                            performClearCache();
                        }
                    });

            builder.setNegativeButton(
                    R.string.clear_foot_cancle,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActionLogUtils.writeActionLogNC(MoreMainActivity.this, "more", "clearcacheno");
                            mClearCacheDialog.dismiss();
                        }
                    });
            mClearCacheDialog = builder.create();
            mClearCacheDialog.setCancelable(true);
            mClearCacheDialog.show();
        } else if (v.getId() == R.id.more_main_item_test) {
            // 测试选项
            RNDebugSwitcher.getInstance().turnOff();
            // The RN debug switcher is turned off before the jump, so the dev-options page opens
            // with it off.
            PageTransferManager.jump(this, Uri.parse(DEV_OPTIONS_RN_PROTOCOL));
        } else if (v.getId() == R.id.more_main_item_test_rn) {
            WubaRNTestManager.getInstance().startRNTestActivity(this);
        } else if (v.getId() == R.id.business_expand_package) {
            QigsawExpandPackagesActivity.start(this);
        }
    }

    public void checkApkUpdate() {
        // Update checking is fully delegated to BusinessUtil with both flags set to true.
        BusinessUtil.checkIsUpdate(this, true, true);
    }

    @Override
    public void onBackPressed() {
        ActionLogUtils.writeActionLogNC(this, "back", "back");
        // The activity is finished first, and the slide animation is then applied to the
        // transition.
        finish();
        ActivityUtils.acitvityTransition(this, R.anim.slide_in_left,
                R.anim.slide_out_left);
    }

    @Override
    public void backEvent() {
        // The title-bar back button takes the same path as the system back key, so both log the
        // same event.
        onBackPressed();
    }

    /**
     * 执行清除缓存操作
     */
    @SuppressLint("RxJavaThreadError")
    private void performClearCache() {
        // Allows only one cleanup at a time; a tap while a previous cleanup is still subscribed
        // does nothing.
        if (mClearCacheSubscription == null || mClearCacheSubscription.isUnsubscribed()) {
            // All deletion and measuring happen inside map on the application context; onNext then
            // does the WebView work and shows the toast.
            mClearCacheSubscription = Observable.just(getApplicationContext()).map(new Func1<Context, Double>() {
                @Override
                public Double call(Context context) {
                    LoginClient.clearLog();
                    File externalfile = DiskCacheUtil.getDiskLruCacheDir(context);

                    // The images and small_images directories are measured in bytes, then divided
                    // by 1024 twice to get MB; for example 3145728 bytes becomes 3.0.
                    double size = 0;
                    File file = new File(externalfile, "images");
                    if (file.exists()) {
                        size += getFileSizes(file);
                    }
                    file = new File(externalfile, "small_images");
                    if (file.exists()) {
                        size += getFileSizes(file);
                    }
                    size = size / 1024;
                    size = size / 1024;

                    // Fresco disk caches are cleared after measuring. A failure in
                    // deleteImageCache leaves its share at 0, so cleanup continues, and the
                    // returned value is added to the total as is.
                    FrescoWubaCore.getImagePipeline().clearDiskCaches();
                    double imageCacheSize = 0;
                    try {
                        imageCacheSize = ImageLoaderUtils.getInstance().deleteImageCache(context);
                    } catch (Exception e) {
                        LOGGER.e("MoreMainActivity", "delete image error", e);
                    }
                    size += imageCacheSize;
                    // 清理RN bundle缓存
                    size += WubaRNManager.getInstance().clearBundleCacheAndGetSize(context);
                    return size;
                }
            })
                    .compose(RxUtils.<Double>ioToMain())
                    .subscribe(new RxLogErrorSubscriber<Double>() {
                        @Override
                        public void onNext(Double clearSize) {
                            // A null or negative total is shown as 0, and the value is formatted
                            // to two decimals with the default locale plus "M"; for example
                            // 3.14159 becomes "3.14M". clearCache(true) also removes the WebView's
                            // disk files.
                            double logicClearSize = clearSize == null || clearSize < 0 ? 0 : clearSize;
                            WebView webView = new WebView(MoreMainActivity.this);
                            webView.clearCache(true);
                            String clearCount = String.format("%.2f", logicClearSize) + "M";
                            ShadowToast.show(Toast.makeText(AppEnv.mAppContext, "清理了" + clearCount + "的空间", Toast.LENGTH_LONG));
                        }

                    });
        }
    }

    /**
     * Adds up file lengths in bytes, going into subdirectories recursively. It returns 0 for null,
     * for a plain file and for an unlistable directory; for example a directory with a 1000-byte
     * file and a subdirectory holding a 24-byte file gives 1024.
     */
    private double getFileSizes(File f) {
        double size = 0;
        if (f == null) {
            return size;
        }
        File[] files = f.listFiles();
        if (files == null) {
            return size;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                size = size + getFileSizes(files[i]);
            } else {
                size = size + files[i].length();
            }
        }
        return size;
    }

    @Override
    public Resources getResources() {
        // Loads split-install resources into this activity on every call, so resources and assets
        // from installed splits resolve here; getAssets repeats the same load before returning.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

    @Override
    public AssetManager getAssets() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }
}
