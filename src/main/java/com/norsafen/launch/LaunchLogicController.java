/*
 * Decides how the app was launched and runs the matching chain of launch steps one after another.
 * The constructor classifies the launch from the activity intent: a URI with a scheme, a
 * first-time or post-update clipboard link, or a normal start. On the way it rewrites the intent
 * data and saves any spm/utm_source tracking codes with their expiry, while a restored instance
 * only reads the saved type. start() records or clears the external start URI on an io thread,
 * then on the main thread builds the step queue and runs its head. Each step's onNext callback
 * pops and runs the next type on the UI thread until the queue is empty, and a step error stops
 * the chain.
 */
package com.norsafen.launch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dortefen.activity.launch.LaunchClipboard;
import com.dortefen.activity.launch.step.ILaunchAction;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.fragment.specialcompany.SpecialCompanyViewCtrl;
import com.dortefen.utils.HomeTabTypeControlUtils;
import com.dortefen.utils.PrivatePreferencesUtils;
import com.dortefen.utils.WubaPersistentUtils;
import com.norsafen.R;

import java.util.Calendar;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Launch 步骤逻辑控制
 *
 *
 */
public class LaunchLogicController {

    private EscMajiaLaunchActivity mLaunchActivity; // activity
    private int mLaunchType = LaunchLogicController.TYPE_NORMAL;
    /**
     * Set only in dealDistributeSPMParams, so it stays null for normal, clipboard and restored
     * launches; it is passed to every step the factory creates.
     */
    private Uri mLaunchUri = null;

    /**
     * FIFO queue filled by setUp and consumed with removeFirst, one step per completed step.
     */
    private LinkedList<String> mLaunchActionTypes; // 待执行的步骤
    /**
     * Holds the running step so the callbacks can log its description.
     */
    private ILaunchAction mCurAction;
    private boolean mIsFromNotify;

    private static final String JUMP_SCHEME = "wbmain";
    private static final String JUMP_AUTHORITY = "jump";
    private static final String JUMP_PRAMAS = "params";
    private static final String KEY_SPM = "spm";
    private static final String KEY_UTMSOURCE = "utm_source";
    private boolean mIsFromShortCut = false;

    /**
     * Private preference flag that defaults to true and is set to false on the first check.
     */
    private static final String KEY_FIRST_LAUCEH_CLIPBOARD_JUMP = "KEY_FIRST_CLIPBOARD_JUMP";
    /**
     * The values are 1, 2 and 3; setUp and the business fragment argument depend on them.
     */
    public static final int TYPE_NORMAL = 1; // 正常启动
    public static final int TYPE_DISTRIBUTE = TYPE_NORMAL + 1; // 区分是不是推送分发
    public static final int TYPE_CLIPBOARD_FIRST = TYPE_DISTRIBUTE + 1; // 区分是不是第一剪切板跳转
    public static final String LAUNCH_LOG = "LAUNCH_LOG";

    public LaunchLogicController(EscMajiaLaunchActivity launchActivity, Bundle bundle) {
        mLaunchActionTypes = new LinkedList<>();

        mLaunchActivity = launchActivity;
        // On restore only the type is read; mIsFromNotify and mIsFromShortCut stay false,
        // mLaunchUri stays null, and no clipboard check runs.
        if (bundle != null) { // 恢复
            mLaunchType = bundle.getInt("InitType");
        } else {
            // The intent is changed in place here, so later readers such as getExternalStartUpUri
            // see the rewritten data.
            Intent intent = launchActivity.getIntent();
            long currentTimeMillis = System.currentTimeMillis();
            if (intent != null) {
                if (intent.getData() != null && !TextUtils.isEmpty(intent.getData().getScheme())) {
                    final String scheme = intent.getData().getScheme();
                    if (!TextUtils.equals(JUMP_SCHEME, scheme)) {
                        try {
                            final Uri newDayaUri = Uri.parse(JUMP_SCHEME + intent.getDataString().substring(scheme.length()));
                            intent.setData(newDayaUri);
                        } catch (Exception e) {
                            LOGGER.e(e);
                        }
                    }
                    // Any data with a non-empty scheme counts as a distribute launch, even if the
                    // rewrite above failed.
                    mLaunchType = LaunchLogicController.TYPE_DISTRIBUTE;
                    dealDistributeSPMParams(intent.getDataString());
                } else {
                    mLaunchType = TYPE_NORMAL;
                }
                // The check runs for every fresh launch, including scheme launches, and consumes
                // the first-launch flag.
                boolean firstClipboardJump = isFirstClipboardJump(launchActivity);
                if (firstClipboardJump) {
                    String jumpString = "";
                    // If the clipboard read throws, jumpString stays empty and the launch type is
                    // left unchanged.
                    try {
                        jumpString = LaunchClipboard.getClipboardWbMainContent(launchActivity).toString();
                    } catch (Exception e) {
                        LOGGER.e(LAUNCH_LOG, "LaunchLogicController", e);
                    }
                    if (!TextUtils.isEmpty(jumpString)) {
                        // The clipboard text replaces the intent data whatever its scheme, but
                        // only a wbmain scheme switches the type to TYPE_CLIPBOARD_FIRST.
                        intent.setData(Uri.parse(jumpString));
                        final String scheme = intent.getData().getScheme();
                        if (TextUtils.equals(JUMP_SCHEME, scheme)) {
                            intent.putExtra("is_from_clipboard", true);
                            mLaunchType = TYPE_CLIPBOARD_FIRST;
                        }
                    }
                }
                // Set by startFromPush; start() uses it to hide the launch logo.
                mIsFromNotify = intent.getBooleanExtra("is_notify_distribute", false);
                //判断是否快捷方式进来
                mIsFromShortCut = intent.getBooleanExtra("shortcut_intent", false);
            } else {
                mIsFromShortCut = false;
            }
        }
        LOGGER.d(LAUNCH_LOG, "mLaunchType = " + mLaunchType);
    }

    /**
     * 是不是第一次剪切板跳转
     *
     * @param context
     */
    private boolean isFirstClipboardJump(Context context) {
        // The flag defaults to true and is cleared on the first read, so this returns true once
        // per stored preference and otherwise only when the version has been updated.
        boolean isFirtCling = PrivatePreferencesUtils.getBoolean(context.getApplicationContext(), KEY_FIRST_LAUCEH_CLIPBOARD_JUMP, true);
        if (isFirtCling) {
            PrivatePreferencesUtils.saveBoolean(context.getApplicationContext(), KEY_FIRST_LAUCEH_CLIPBOARD_JUMP, false);
        }
        return (isFirtCling || WubaPersistentUtils.versionIsUpdate(context));
    }

    /**
     * 处理分发SPM等参数
     */
    private void dealDistributeSPMParams(String params) {
        // Called only for scheme launches, with the intent's data string after any scheme rewrite.
        if (TextUtils.isEmpty(params)) {
            return;
        }
        try {
            // The data string is parsed as is; query parameters are decoded by Uri.
            mLaunchUri = Uri.parse(params);
            if (JUMP_SCHEME.equals(mLaunchUri.getScheme())
                    && JUMP_AUTHORITY.equals(mLaunchUri.getAuthority())) {
                // A jump URI without params leaves the tracking preferences untouched.
                String param = mLaunchUri.getQueryParameter(JUMP_PRAMAS);
                if (TextUtils.isEmpty(param)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(param);
                // optString returns the value's JSON text, so {"spm":["abc",3]} hands addDsp the
                // string ["abc",3].
                String spm = jsonObject.optString(KEY_SPM, "");
                if (!TextUtils.isEmpty(spm)) {
                    addDsp(KEY_SPM, spm);
                }
                String utmSource = jsonObject.optString(KEY_UTMSOURCE, "");
                if (!TextUtils.isEmpty(utmSource)) {
                    addDsp(KEY_UTMSOURCE, utmSource);
                }
            }else if(JUMP_SCHEME.equals(mLaunchUri.getScheme())){
                String spm = mLaunchUri.getQueryParameter(KEY_SPM);
                if(!TextUtils.isEmpty(spm)){
                    addDsp(KEY_SPM, spm);
                }
                String utmsource = mLaunchUri.getQueryParameter(KEY_UTMSOURCE);
                if(!TextUtils.isEmpty(utmsource)){
                    addDsp(KEY_UTMSOURCE, utmsource);
                }
            }
        } catch (Exception e) {
            LOGGER.e(LAUNCH_LOG, "parseUriProtocol error", e);
        }
    }

    /**
     * 设置天数
     *
     * @param key
     * @param value
     */
    private static void addDsp(String key, String value) {
        // The start time is used only for the duration logged at the end.
        long startTime = System.currentTimeMillis();
        try {
            // The value must be a JSON array of exactly two items, a code string and a day count;
            // anything else saves nothing.
            JSONArray jsonArray = new JSONArray(value);
            int length = jsonArray.length();
            if (length != 0 && jsonArray.length() == 2) {
                // Both items are cast before anything is saved, so a non-string code or a
                // non-integer day count throws and neither the code nor the expiry is stored.
                String dspCode = (String) jsonArray.get(0);
                int dspTime = (int) jsonArray.get(1);
                // 保存Dsp Key
                if (!TextUtils.isEmpty(dspCode)) {
                    if (KEY_SPM.equals(key)) {
                        PublicPreferencesUtils.saveDspSpm(dspCode);
                    } else if (KEY_UTMSOURCE.equals(key)) {
                        PublicPreferencesUtils.saveDspUtm(dspCode);
                    }
                }

                // 获取截止时间
                if (dspTime != 0) {
                    Calendar c = Calendar.getInstance();
                    // Hour 24 rolls the lenient Calendar over to the coming midnight, and the
                    // following lines zero the smaller fields.
                    c.set(Calendar.HOUR_OF_DAY, 24);
                    c.set(Calendar.SECOND, 0);
                    c.set(Calendar.MINUTE, 0);
                    c.set(Calendar.MILLISECOND, 0);
                    // The expiry is the coming midnight plus days minus one; e.g. 3 days set
                    // during day D ends at the start of D+3, covering today and the next two days.
                    long endTime = c.getTimeInMillis() + (dspTime - 1) * 86400000L;
                    // 保存Dsp过期时间
                    if (KEY_SPM.equals(key)) {
                        PublicPreferencesUtils.saveDspSpmExpire(endTime);
                    } else if (KEY_UTMSOURCE.equals(key)) {
                        PublicPreferencesUtils.saveDspUtmExpire(endTime);
                    }
                }
            }

        } catch (Exception e) {
            LOGGER.e(LAUNCH_LOG, "parse dsp protocol error", e);
        }
        // Logs how many milliseconds the parsing and saving took.
        LOGGER.d("addDsp" + "方法执行时间：" + (System.currentTimeMillis() - startTime));
    }

    /**
     * 需要执行的步骤
     */
    private LaunchLogicController setUp() {
        // Every launch type gets permission then data init first, and only the tail depends on the
        // type; a type matching none of the three, such as 0 from a bundle without "InitType",
        // gets just those two steps.
        LOGGER.d(LAUNCH_LOG, "LaunchType = " + mLaunchType);
        mLaunchActionTypes.add(LaunchActionFactory.ACTION_TYPE_PERMISSION);
        mLaunchActionTypes.add(LaunchActionFactory.ACTION_TYPE_DATA_INIT);
        if (mLaunchType == TYPE_DISTRIBUTE) {
            mLaunchActionTypes.add(LaunchActionFactory.ACTION_TYPE_DISTRIBUTE);
        } else if (mLaunchType == TYPE_NORMAL) {
            mLaunchActionTypes.add(LaunchActionFactory.ACTION_TYPE_BUSINESS);
        } else if(mLaunchType ==TYPE_CLIPBOARD_FIRST) {
            mLaunchActionTypes.add(LaunchActionFactory.ACTION_TYPE_BUSINESS);
            mLaunchActionTypes.add(LaunchActionFactory.ACTION_TYPE_DISTRIBUTE);
        }
        LOGGER.d(LAUNCH_LOG, "启动流程组装完毕 !");
        // Returns this so start() can chain startInternal.
        return this;
    }

    /**
     * 启动
     */
    public void start() {
        // 通知栏消息过来且首页为国内城市时不展示启动logo
        final boolean showLaunchLogo =  !mIsFromNotify || !HomeTabTypeControlUtils.isCurrentHomeTypeCityDomestic(mLaunchActivity);
        // The logo is hidden only for a notification launch while the home type is a domestic
        // city, by making the root background transparent.
        if (!showLaunchLogo){
            View viewById = mLaunchActivity.findViewById(R.id.launch_root_view);
            viewById.setBackgroundColor(Color.TRANSPARENT);
        }
        // The preference write runs on an io thread, and step setup waits for the main-thread
        // onNext.
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                // Only scheme launches store their URI, and every other launch clears it.
                if (mLaunchType == TYPE_DISTRIBUTE) {
                    //记录外部调起app的uri
                    PublicPreferencesUtils.saveExternalStartUpUri(getExternalStartUpUri());
                } else {
                    PublicPreferencesUtils.saveExternalStartUpUri("");
                }
                // onNext is skipped once the subscriber is gone, and then no step is ever started.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    // An exception from the preference save arrives here and is ignored, so the
                    // launch steps are not started.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Void aVoid) {
                        if (showLaunchLogo){
                            // The bottom container is passed to SpecialCompanyViewCtrl only when
                            // the logo is shown.
                            SpecialCompanyViewCtrl.transform(mLaunchActivity.findViewById(R.id.bottom_container));

                        }
                        // setUp appends to the queue, so this relies on start() being called once
                        // per controller.
                        LaunchLogicController.this.setUp().startInternal();
                    }
                });
    }

    /**
     * 通知所配置的第一个步骤开始执行
     * */
    private void startInternal() {
        // setUp always queues at least two types, so this throws only if start() was skipped or
        // the queue was emptied elsewhere.
        if(mLaunchActionTypes == null || mLaunchActionTypes.isEmpty()) {
            LOGGER.e(LAUNCH_LOG, "can not find first launch action !");
            throw new RuntimeException("can not find first launch action !");
        }

        executeAction(mLaunchActionTypes.removeFirst());
    }

    /**
     * 执行一个步骤
     * */
    private void executeAction(String actionType) {
        // An empty type ends the chain quietly.
        if(TextUtils.isEmpty(actionType)) {
            return;
        }
        ILaunchAction action = LaunchActionFactory.create(
                mLaunchActivity,
                actionType,
                mLaunchType,
                mLaunchUri
        );
        // A step that cannot be created aborts the launch with an exception instead of skipping to
        // the next type.
        if(action == null) {
            LOGGER.e(LAUNCH_LOG, "can not find first launch action " + actionType);
            throw new RuntimeException("can not find first launch action !" + actionType);
        }

        // 执行步骤
        mCurAction = action;
        // mCurAction is replaced only here, so the callbacks below still log the step that just
        // finished.
        LOGGER.d(LAUNCH_LOG, "Launch step start: " + mCurAction.getDescription());
        mCurAction.start(mLaunchActivity, new ILaunchAction.StepLifeCycleCallback() {
            // An error is only logged; executeAction is not called again, so no later step runs.
            @Override
            public void onStepErr(String err) {
                LOGGER.e(LAUNCH_LOG, "Launch interrupted caused by launch step err ! " +
                        "\n【Step】" + mCurAction.getDescription()
                        + "【err 】" + err);
            }

            // onNext may come from a worker thread, so the queue is popped on the UI thread.
            @Override
            public void onNext() {
                // 有些步骤可能需要在异步线程处理部分功能，在给出回调时需要切换回主线程
                mLaunchActivity.runOnUiThread(new Runnable() {
                    // 执行下一个步骤 or 结束
                    @Override
                    public void run() {
                        LOGGER.d(LAUNCH_LOG, "Launch step complete:" + mCurAction.getDescription());
                        // An empty queue means the last step finished, and the launch ends without
                        // further action.
                        if(mLaunchActionTypes == null || mLaunchActionTypes.isEmpty()) {
                            LOGGER.d(LAUNCH_LOG, "Next step is null, launch complete !!");
                            return;
                        }
                        executeAction(mLaunchActionTypes.removeFirst());
                    }
                });
            }
        });
    }


    /**
     * 保存启动类型
     * */
    public void onSaveInstanceState(Bundle outState) {
        // The key matches the one the constructor reads when it gets a non-null bundle.
        outState.putInt("InitType", mLaunchType);
    }

    public void onDestroy() {

    }


    /**
     * 外部调起的uri，
     * 无数据时返回空字符串..
     *
     * @return
     */
    private String getExternalStartUpUri() {
        // Reads the activity intent as the constructor left it, so the value is the rewritten
        // wbmain URI or the clipboard link that replaced the data.
        Intent intent = mLaunchActivity.getIntent();
        Uri data = intent.getData();
        // An intent without data gives an empty string, the same value saved for non-scheme
        // launches.
        if (data != null) {
            return data.toString();
        }
        return "";
    }
}
