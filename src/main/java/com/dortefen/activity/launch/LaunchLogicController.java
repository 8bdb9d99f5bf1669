/*
 * Decides how the app was entered and runs the matching chain of launch steps. The constructor
 * picks a launch type from saved state, the intent's data URI or a wbmain link in the clipboard,
 * and stores any spm or utm_source attribution found in the URI. start() may finish a duplicate
 * activity, then saves the external start URI off the main thread. After that it builds a queue of
 * action types and runs them one by one, each step's onNext starting the next.
 */
package com.dortefen.activity.launch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dortefen.activity.launch.step.ILaunchAction;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.fragment.specialcompany.SpecialCompanyViewCtrl;
import com.dortefen.mainframe.R;
import com.dortefen.utils.HomeTabTypeControlUtils;
import com.dortefen.utils.PrivatePreferencesUtils;
import com.dortefen.utils.WubaPersistentUtils;

import java.util.Calendar;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LaunchLogicController {

    private static final String JUMP_SCHEME = "wbmain";//协议-头 "wbmain://"
    private static final String JUMP_AUTHORITY = "jump";//协议-跳转 "jump"。（"wbmain://jump?......"）
    private static final String JUMP_PRAMAS = "params";//协议-跳转-其他标识。（"wbmain://jump?params=......"）
    private static final String KEY_SPM = "spm";//协议跳转-其他-spm
    private static final String KEY_UTMSOURCE = "utm_source";//协议跳转-其他-utm_source

    private static final String KEY_FIRST_LAUCEH_CLIPBOARD_JUMP = "KEY_FIRST_CLIPBOARD_JUMP";//判断是否第一次剪切板跳转

    public final static String LAUNCH_LOG = "LAUNCH_LOG";

    /**
     * Launch types, saved under InitType and passed to LaunchActionFactory for each step.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_DISTRIBUTE = 2;
    public static final int TYPE_CLIPBOARD_FIRST = 3;//第一次根据剪切板内容启动跳转

    private LaunchActivity mLaunchActivity;

    /**
     * The running step; callbacks read it for log text, and executeAction replaces it when the
     * next step begins.
     */
    private ILaunchAction mCurAction;
    private int mLaunchType = TYPE_NORMAL;

    /**
     * Action types still to run, filled by setUp and consumed from the front.
     */
    private LinkedList<String> mLaunchActionTypes;

    /**
     * Set by dealDistributeSPMParams from the intent data after any rewrite. It stays null after
     * recreation or when the intent has no data with a scheme.
     */
    private Uri mLaunchUri = null;

    private boolean mIsFromNotify;//是否从推送启动
    /**
     * A shortcut launch is not finished in start() even when this activity is not the task root.
     */
    private boolean mIsFromShortCut = false;

    public LaunchLogicController(LaunchActivity launchActivity, Bundle savedInstanceState) {
        mLaunchActionTypes = new LinkedList<>();
        mLaunchActivity = launchActivity;


        //冷启入口判定
        if (savedInstanceState != null) {//（1）从页面销毁后重新启动App  --正常启动
            // Only the type is restored; the notify, shortcut and URI fields keep their defaults.
            // A bundle without InitType yields 0, which matches no TYPE_ constant, so setUp queues
            // only the permission and data-init steps.
            mLaunchType = savedInstanceState.getInt("InitType");
        } else {

            Intent intent = launchActivity.getIntent();

            System.currentTimeMillis();

            if (intent != null) {

                Uri data = intent.getData();

                if (data != null && !TextUtils.isEmpty(data.getScheme())) {//（2）通过跳转协议，跳进来的  --- 正常启动

                    String scheme = data.getScheme();

                    //非 wbmain 的 scheme 统一替换为 wbmain
                    if (!TextUtils.equals(JUMP_SCHEME, scheme)) {
                        try {
                            // Only the leading scheme is swapped; the rest of the URI is kept as is.
                            intent.setData(Uri.parse(JUMP_SCHEME + intent.getDataString().substring(scheme.length())));
                        } catch (Exception e) {
                            LOGGER.e(e);
                        }
                    }
                    mLaunchType = TYPE_DISTRIBUTE;//入口类型 ：外跳
                    dealDistributeSPMParams(intent.getDataString());

                } else {
                    mLaunchType = TYPE_NORMAL;//入口类型 ：正常启动
                }

                //（3）第一次通过剪切板跳转到App


                if (isFirstClipboardJump(launchActivity)) {//目前逻辑：每次版本有更新的话，都需要重新验证剪切板跳转逻辑（主要针对首次较为合适）
                    String jumpUri = "";
                    try {
                        // A missing clipboard service or null clip text throws; the exception is
                        // logged and jumpUri stays empty.
                        jumpUri = LaunchClipboard.getClipboardWbMainContent(launchActivity).toString();
                    } catch (Exception e) {
                        LOGGER.e(LAUNCH_LOG, "LaunchLogicController", e);
                    }
                    if (!TextUtils.isEmpty(jumpUri)) {

                        intent.setData(Uri.parse(jumpUri));

                        if (TextUtils.equals(JUMP_SCHEME, intent.getData().getScheme())) {
                            intent.putExtra("is_from_clipboard", true);
                            mLaunchType = TYPE_CLIPBOARD_FIRST;//入口类型 ：第一次从剪切板走
                        }

                    }
                }

                mIsFromNotify = intent.getBooleanExtra("is_notify_distribute", false);
                mIsFromShortCut = intent.getBooleanExtra("shortcut_intent", false);

            } else {
                mIsFromShortCut = false;
            }

        }
        LOGGER.d(LAUNCH_LOG, "mLaunchType = " + mLaunchType);
    }

    /**
     *
     * 判断是否第一次从剪切板跳转进来
     *
     */
    private boolean isFirstClipboardJump(Context context) {
        // The stored flag defaults to true and is cleared on its first read, so it is true only
        // for the first check ever. After that the answer comes from
        // WubaPersistentUtils.versionIsUpdate.
        boolean isFirst = PrivatePreferencesUtils.getBoolean(context.getApplicationContext(),
                KEY_FIRST_LAUCEH_CLIPBOARD_JUMP, true);
        if (isFirst) {
            PrivatePreferencesUtils.saveBoolean(context.getApplicationContext(),
                    KEY_FIRST_LAUCEH_CLIPBOARD_JUMP, false);
        }
        return isFirst || WubaPersistentUtils.versionIsUpdate(context);
    }

    /**
     * For a wbmain URI with authority jump, spm and utm_source are read from a JSON object in the
     * params query parameter; for other wbmain authorities they are plain query parameters. Other
     * schemes are only stored in mLaunchUri. A parse error is logged and ends the reads.
     */
    private void dealDistributeSPMParams(String data) {

        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            mLaunchUri = Uri.parse(data);

            /**
             * 拦截跳转分发 1：分析数据
             */
            if (JUMP_SCHEME.equals(mLaunchUri.getScheme())) {
                if (JUMP_AUTHORITY.equals(mLaunchUri.getAuthority())) {
                    String paramstr = mLaunchUri.getQueryParameter(JUMP_PRAMAS);
                    if (TextUtils.isEmpty(paramstr)) {
                        return;
                    }
                    JSONObject object = new JSONObject(paramstr);
                    String spm = object.optString(KEY_SPM, "");
                    if (!TextUtils.isEmpty(spm)) {
                        addDsp("spm", spm);
                    }
                    String utmSource = object.optString(KEY_UTMSOURCE, "");
                    if (!TextUtils.isEmpty(utmSource)) {
                        addDsp("utm_source", utmSource);
                    }

                } else {
                    String spm = mLaunchUri.getQueryParameter(KEY_SPM);
                    if (!TextUtils.isEmpty(spm)) {
                        addDsp("spm", spm);
                    }
                    String utmSource = mLaunchUri.getQueryParameter(KEY_UTMSOURCE);
                    if (!TextUtils.isEmpty(utmSource)) {
                        addDsp("utm_source", utmSource);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.e(LAUNCH_LOG, "parseUriProtocol error", e);
        }
    }
    /**
     * 拦截跳转分发 2：唯一标识投放渠道值
     */
    private static void addDsp(String key, String value) {
        // The value must be JSON array text of exactly two items, a code string and an integer day
        // count, for example ["abc",3]. Other lengths are ignored; invalid JSON or wrong item
        // types throw and are logged.
        long before = System.currentTimeMillis();
        try {
            JSONArray array = new JSONArray(value);
            if (array.length() != 0 && array.length() == 2) {
                String code = (String) array.get(0);
                int expire = (Integer) array.get(1);
                // An empty code is not saved, yet a non-zero expiry below still is.
                if (!TextUtils.isEmpty(code)) {
                    if ("spm".equals(key)) {
                        PublicPreferencesUtils.saveDspSpm(code);
                    } else if ("utm_source".equals(key)) {
                        PublicPreferencesUtils.saveDspUtm(code);
                    }
                }
                // An expire of 0 leaves any stored expiry alone. Otherwise HOUR_OF_DAY 24 rolls
                // the lenient Calendar to the next midnight and expire - 1 days are added: 3 at
                // Monday 15:00 gives Thursday 00:00, and 1 gives Tuesday 00:00.
                if (expire != 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, 24);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    // 24L makes the product long, so large day counts cannot overflow int.
                    long expireTime = calendar.getTimeInMillis() + (expire - 1) * 24L * 60 * 60 * 1000;
                    if ("spm".equals(key)) {
                        PublicPreferencesUtils.saveDspSpmExpire(expireTime);
                    } else if ("utm_source".equals(key)) {
                        PublicPreferencesUtils.saveDspUtmExpire(expireTime);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.e(LAUNCH_LOG, "parse dsp protocol error", e);
        }
        long now = System.currentTimeMillis();
        LOGGER.d("addDsp方法执行时间：" + (now - before));
    }



    /**
     * Appends to the queue: permission and data init first, then distribute for TYPE_DISTRIBUTE,
     * business for TYPE_NORMAL, or business then distribute for TYPE_CLIPBOARD_FIRST. Any other
     * type adds nothing more. Returns this so start() can chain startInternal.
     */
    private LaunchLogicController setUp() {

        LOGGER.d(LAUNCH_LOG, "LaunchType = " + mLaunchType);

        mLaunchActionTypes.add(LaunchActionFactory.ACTION_TYPE_PERMISSION);
        mLaunchActionTypes.add(LaunchActionFactory.ACTION_TYPE_DATA_INIT);
        if (mLaunchType == TYPE_DISTRIBUTE) {
            mLaunchActionTypes.add(LaunchActionFactory.ACTION_TYPE_DISTRIBUTE);
        } else if (mLaunchType == TYPE_NORMAL) {
            mLaunchActionTypes.add(LaunchActionFactory.ACTION_TYPE_BUSINESS);
        } else if (mLaunchType == TYPE_CLIPBOARD_FIRST) {//根据剪切板内容启动跳转
            mLaunchActionTypes.add(LaunchActionFactory.ACTION_TYPE_BUSINESS);
            mLaunchActionTypes.add(LaunchActionFactory.ACTION_TYPE_DISTRIBUTE);
        }

        LOGGER.d(LAUNCH_LOG, "启动流程组装完毕 !");

        return this;
    }

    public void start() {

        boolean showLogo = true;

        // A normal, non-shortcut launch into a task that already holds other activities is closed
        // at once; other types and shortcut launches go on.
        if (!mLaunchActivity.isTaskRoot() && mLaunchType == TYPE_NORMAL && !mIsFromShortCut) {
            // this Activity was brought to front and finished. senond half of FLAG_ACTIVITY_NEW_TASK
            mLaunchActivity.finish();
            return;
        } else if (mIsFromNotify) {//来自推送
            if (HomeTabTypeControlUtils.isCurrentHomeTypeCityDomestic(mLaunchActivity)) {
                showLogo = false;
            }
        }

        if (!showLogo) {
            mLaunchActivity.findViewById(R.id.launch_root_view).setBackgroundColor(Color.TRANSPARENT);
        }

        final boolean showLaunchLogo = showLogo;
        // The URI save runs on an IO thread and onNext runs on the main thread, so the logo
        // animation and first step start only after the save.
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {

                if (mLaunchType == TYPE_DISTRIBUTE) {
                    // Only an external launch keeps its data string; other types store an empty
                    // string, clearing any earlier value.
                    PublicPreferencesUtils.saveExternalStartUpUri(getExternalStartUpUri());
                } else {
                    PublicPreferencesUtils.saveExternalStartUpUri("");
                }

                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Void aVoid) {

                        if (showLaunchLogo) {
                            View animalView = mLaunchActivity.findViewById(R.id.bottom_container);
                            SpecialCompanyViewCtrl.transform(animalView);
                        }

                        setUp().startInternal();
                    }
                });
    }

    private void startInternal() {

        if (mLaunchActionTypes == null || mLaunchActionTypes.isEmpty()) {
            LOGGER.e(LAUNCH_LOG, "can not find first launch action !");
            throw new RuntimeException("can not find first launch action !");
        }

        executeAction(mLaunchActionTypes.removeFirst());
    }

    /**
     * Builds the step for one type and starts it. onNext moves to the UI thread and either pops
     * the next type or logs completion, while onStepErr only logs, so no later step runs. An empty
     * type returns and ends the chain; a type the factory cannot build throws.
     */
    private void executeAction(String actionType) {

        if (TextUtils.isEmpty(actionType)) {
            return;
        }

        ILaunchAction launchAction = LaunchActionFactory.create(mLaunchActivity, actionType, mLaunchType, mLaunchUri);

        if (launchAction == null) {
            LOGGER.e(LAUNCH_LOG, "can not find first launch action " + actionType);
            throw new RuntimeException("can not find first launch action !" + actionType);
        }

        mCurAction = launchAction;

        LOGGER.d(LAUNCH_LOG, "Launch step start: " + mCurAction.getDescription());

        launchAction.start(mLaunchActivity, new ILaunchAction.StepLifeCycleCallback() {
            @Override
            public void onNext() {

                mLaunchActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // mCurAction still refers to the finishing step here; the executeAction
                        // call below replaces it.
                        LOGGER.d(LAUNCH_LOG, "Launch step complete:" + mCurAction.getDescription());

                        if (mLaunchActionTypes != null && !mLaunchActionTypes.isEmpty()) {
                            executeAction(mLaunchActionTypes.removeFirst());
                        } else {
                            LOGGER.d(LAUNCH_LOG, "Next step is null, launch complete !!");
                        }

                    }
                });

            }

            @Override
            public void onStepErr(String err) {

                //当前的步骤执行失败

                LOGGER.e(LAUNCH_LOG, "Launch interrupted caused by launch step err ! \n" + "【Step】" + mCurAction.getDescription() + "【err 】" + err);
            }
        });

    }

    /**
     * Returns the intent data string as left by the constructor, or an empty string when there is
     * none.
     */
    private String getExternalStartUpUri() {

        String externalUri = "";
        Uri data = mLaunchActivity.getIntent().getData();

        if (data != null) {
            externalUri = data.toString();
        }

        return externalUri;

    }

    /**
     * Written under the key the constructor reads back on recreation.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("InitType", mLaunchType);
    }

    public void onDestroy() {
    }
}
