/*
 * Builds the message-settings screen: switches for system messages, hot recommendations,
 * notification sound, vibration and call-number feedback, plus two debug-only sections for
 * pre-launch mode and simulated location. Each switch starts from the value in MorePushDataUtils.
 * A change to one of the first four is sent to the server on an IO thread through
 * AppHelper.getAppApi(), and only an accepted reply saves it back to MorePushDataUtils; a rejected
 * or failed one flips the switch back and shows a toast. Each request is added to one
 * CompositeSubscription, which is unsubscribed in onDestroy. The feedback switch only saves
 * locally.
 */
package com.dortefen.activity.more;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.TitlebarActivity;
import com.dortefen.application.AppHelper;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.network.PreLaunchFactory;
import com.dortefen.imsg.notification.IMMessageNotification;
import com.dortefen.mainframe.R;
import com.dortefen.model.DefaultBean;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.utils.MorePushDataUtils;
import com.dortefen.utils.PrivatePreferencesUtils;
import com.dortefen.utils.ToastUtils;
import com.dortefen.utils.WubaPersistentUtils;
import com.dortefen.views.SlipSwitchButton;
import com.dortefen.views.WubaDialog;
import com.dortefen.walle.ext.location.SimpleLocationUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SettingMainActivity extends TitlebarActivity {

    /**
     * Tags passed to pushSettingState and read back by settingStateSuccess and settingStateFailed
     * to choose which switch to update.
     */
    private static final int DATA_TYPE_SYSTEM = 0;
    private static final int DATA_TYPE_HOT = 1;
    /**
     * The same role for pushTipStyle and the settingPushStyle handlers. These values match the
     * DATA_TYPE pair, so each tag only has meaning with its own pair of handlers.
     */
    private static final int DATA_WAY_VOICE = 0;
    private static final int DATA_WAY_VIBRATE = 1;

    private SlipSwitchButton mSystemMessage;
    private SlipSwitchButton mHotReCommend;
    private SlipSwitchButton mSoundTip;
    private SlipSwitchButton mVibrationTip;
    private SlipSwitchButton mTelFeedbackSwitch;

    private CompositeSubscription mSubscriptions;
    /**
     * Values sent in the latest request. Each request sends both values of its pair and takes the
     * untouched one from MorePushDataUtils. The result handlers read these fields when the reply
     * arrives, not the values captured for the request.
     */
    private volatile boolean mIsSoundOpen;
    private volatile boolean mIsVibrationOpen;
    private volatile boolean mIsSystemMessageOn;
    private volatile boolean mIsHotRecommendOn;

    /**
     * Tag for the success and failure log lines written from the request callbacks.
     */
    private static final String KEY_LOG = LogUtil.makeKeyLogTag(SettingMainActivity.class);

    /**
     * Called from inflateView. Each deal method finds one switch, attaches its listener and sets
     * its starting state. The two debug sections return at once unless WubaSettingCommon.DEBUG is
     * set.
     */
    public void onCreateView() {

        View sttingView = View.inflate(this, R.layout.setting_setting_dialog, null);
        setContentView(sttingView);

        dealSystemMsg(sttingView);
        dealHotRecommend(sttingView);
        dealMessageSoundStyle(sttingView);
        dealMessageVibrationStyle(sttingView);
        dealFeedbackTips(sttingView);
        setPreMode(sttingView);
        setSimulationLocation(sttingView);
    }

    private void setPreMode(View sttingView) {
        // When DEBUG is off the pre-launch section stays hidden and no listener is attached.
        if(!WubaSettingCommon.DEBUG) return;

        View settingView = sttingView.findViewById(R.id.preLaunchSettingRelativeLayout);
        settingView.setVisibility(View.VISIBLE);

        RadioGroup preLaunchRadioGroup = (RadioGroup) sttingView.findViewById(R.id.preLaunchRadioGroup);

        RadioButton mainLaunchRadioButton = (RadioButton) sttingView.findViewById(R.id.openPreMainRadioButton);
        RadioButton otherLaunchRadioButton = (RadioButton) sttingView.findViewById(R.id.openPreOtherRadioButton);
        RadioButton sandboxLaunchRadioButton = (RadioButton) sttingView.findViewById(R.id.openPreSandboxRadioButton);

        // Shows the current pre-launch state on the radio buttons. STATE_NONE leaves both the main
        // and other choices unchecked.
        int currMode = PreLaunchFactory.getSTATE();
        switch (currMode){
            case PreLaunchFactory.STATE_NONE:
                mainLaunchRadioButton.setChecked(false);
                otherLaunchRadioButton.setChecked(false);
                break;
            case PreLaunchFactory.STATE_MAIN:
                mainLaunchRadioButton.setChecked(true);
                otherLaunchRadioButton.setChecked(false);
                break;
            case PreLaunchFactory.STATE_OTHER:
                mainLaunchRadioButton.setChecked(false);
                otherLaunchRadioButton.setChecked(true);
                break;
            case PreLaunchFactory.STATE_SANDBOX:
                mainLaunchRadioButton.setChecked(false);
                sandboxLaunchRadioButton.setChecked(true);
                break;
        }

        // A choice switches PreLaunchFactory at once and saves the matching state constant in
        // private preferences, keyed by PreLaunchFactory's simple class name.
        preLaunchRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                if(checkId == R.id.openPreMainRadioButton){
                    PreLaunchFactory.setMainPreState();
                    PrivatePreferencesUtils.saveInt(SettingMainActivity.this, PreLaunchFactory.class.getSimpleName(), PreLaunchFactory.STATE_MAIN);
                }else if(checkId == R.id.openPreOtherRadioButton){
                    PreLaunchFactory.setOtherPpreState();
                    PrivatePreferencesUtils.saveInt(SettingMainActivity.this, PreLaunchFactory.class.getSimpleName(), PreLaunchFactory.STATE_OTHER);
                }else if(checkId == R.id.openPreSandboxRadioButton){
                    PreLaunchFactory.setSandboxPreState();
                    PrivatePreferencesUtils.saveInt(SettingMainActivity.this, PreLaunchFactory.class.getSimpleName(), PreLaunchFactory.STATE_SANDBOX);
                }
            }
        });
    }

    private void setSimulationLocation(View sttingView) {
        if(!WubaSettingCommon.DEBUG) return;

        View settingLocation = sttingView.findViewById(R.id.locationSettingRelativeLayout);
        settingLocation.setVisibility(View.VISIBLE);
        SlipSwitchButton simulationLocation = (SlipSwitchButton) sttingView.findViewById(R.id.settinglocation);
        // The switch reads and writes the static SET_LOCATION_SIMULATION flag directly; nothing is
        // saved to preferences here.
        simulationLocation.setSwitchState(SimpleLocationUtil.SET_LOCATION_SIMULATION);
        simulationLocation.setOnSwitchListener(new SlipSwitchButton.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                SimpleLocationUtil.SET_LOCATION_SIMULATION = isSwitchOn;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        onShow();
    }

    public void onShow() {
        setModelView();

    }

    public void setModelView() {
        WubaPersistentUtils.isNewsRadioOpen(this);
    }

    @Override
    public void inflateView() {
        onCreateView();


    }

    @Override
    public void initTitle() {
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCustomTitle() {
        getTitlebarHolder().mTitleTextView.setText(R.string.message_manager);
    }

    /**
     * 系统消息
     **/
    private void dealSystemMsg(View sttingView) {
        mSystemMessage = (SlipSwitchButton) sttingView.findViewById(R.id.systemMessage);

        mSystemMessage.setOnSwitchListener(new SlipSwitchButton.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                // The first switch-off of system messages, as MorePushDataUtils reports it, opens
                // a confirmation dialog instead of sending the change. Every other toggle goes
                // straight to switchSystemMessage.
                if (!isSwitchOn && MorePushDataUtils.isFirstCloseSystemMessage()) {
                    showFirstCloseSystemMessageDialog();
                } else {
                    switchSystemMessage(isSwitchOn);
                }
            }
        });

        mSystemMessage.setSwitchState(MorePushDataUtils.getSystemMessage());
    }

    /**
     * The positive button turns the switch back on. The negative button sends the switch-off. Both
     * clear the first-close flag, so the dialog is not shown again. Cancelling the dialog also
     * turns the switch back on but leaves the flag set, so the dialog returns on the next
     * switch-off.
     */
    private void showFirstCloseSystemMessageDialog() {
        WubaDialog.Builder builder = new WubaDialog.Builder(SettingMainActivity.this);
        builder.setMessage(R.string.setting_first_close_system_message_tips);
        builder.setPositiveButton(R.string.settings_open_push, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mSystemMessage.setSwitchState(true);
                MorePushDataUtils.saveFirstCloseSystemMessage(false);
            }
        });
        builder.setNegativeButton(R.string.settings_close_push, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switchSystemMessage(false);
                MorePushDataUtils.saveFirstCloseSystemMessage(false);
            }
        });
        Dialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mSystemMessage.setSwitchState(true);
            }
        });
        dialog.show();
    }

    /**
     * The request always carries both flags, so the new system value is sent together with the
     * stored hot-recommend value.
     */
    private void switchSystemMessage(boolean isSwitchOn) {
        ActionLogUtils.writeActionLogNC(SettingMainActivity.this, "PushSettingSystem", "click", isSwitchOn ? "yes" : "no");
        mIsSystemMessageOn = isSwitchOn;
        mIsHotRecommendOn = MorePushDataUtils.getHotRecommend();
        pushSettingState(mIsSystemMessageOn, mIsHotRecommendOn, DATA_TYPE_SYSTEM);
    }


    /**
     * 热点推荐
     **/
    private void dealHotRecommend(View sttingView) {
        mHotReCommend = (SlipSwitchButton) sttingView.findViewById(R.id.hotRecommend);
        mHotReCommend.setOnSwitchListener(new SlipSwitchButton.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                ActionLogUtils.writeActionLogNC(SettingMainActivity.this, "PushSettingHot", "click", isSwitchOn ? "yes" : "no");
                mIsHotRecommendOn = isSwitchOn;
                // Mirror of switchSystemMessage: the new hot value is sent together with the
                // stored system-message value.
                mIsSystemMessageOn = MorePushDataUtils.getSystemMessage();
                pushSettingState(mIsSystemMessageOn, mIsHotRecommendOn, DATA_TYPE_HOT);
            }
        });
        mHotReCommend.setSwitchState(MorePushDataUtils.getHotRecommend());
    }

    /**
     * 提醒方式－声音
     **/
    private void dealMessageSoundStyle(View sttingView) {
        mSoundTip = (SlipSwitchButton) sttingView.findViewById(R.id.message_tip_voice);
        mSoundTip.setOnSwitchListener(new SlipSwitchButton.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                // Same pattern for sound, paired with the stored vibration value.
                // IMMessageNotification gets the new value at once, whatever the server replies.
                mIsSoundOpen = isSwitchOn;
                mIsVibrationOpen = MorePushDataUtils.getVibrate();
                pushTipStyle(mIsSoundOpen, mIsVibrationOpen, DATA_WAY_VOICE);
                IMMessageNotification.setSoundEnable(mIsSoundOpen);
            }
        });
        mSoundTip.setSwitchState(MorePushDataUtils.getSoundTips());
    }

    /**
     * 提醒方式－震动
     **/
    private void dealMessageVibrationStyle(View sttingView) {
        mVibrationTip = (SlipSwitchButton) sttingView.findViewById(R.id.message_tip_vibration);
        mVibrationTip.setOnSwitchListener(new SlipSwitchButton.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                // Vibration counterpart, paired with the stored sound value; IMMessageNotification
                // is again updated at once.
                mIsVibrationOpen = isSwitchOn;
                mIsSoundOpen = MorePushDataUtils.getSoundTips();
                pushTipStyle(mIsSoundOpen, mIsVibrationOpen, DATA_WAY_VIBRATE);
                IMMessageNotification.setVibrateEnable(mIsVibrationOpen);
            }
        });
        mVibrationTip.setSwitchState(MorePushDataUtils.getVibrate());
    }

    /**
     * 电话号码回传
     **/
    private void dealFeedbackTips(View sttingView) {
        mTelFeedbackSwitch = (SlipSwitchButton) sttingView.findViewById(R.id.telfeecback);
        mTelFeedbackSwitch.setOnSwitchListener(new SlipSwitchButton.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                ActionLogUtils.writeActionLogNC(SettingMainActivity.this, "setting", "callfeedback", isSwitchOn ? "yes" : "no");
                // Saved locally with no server request, so there is no rollback path for this
                // switch.
                MorePushDataUtils.saveCallTips(isSwitchOn);
            }
        });
        mTelFeedbackSwitch.setSwitchState(MorePushDataUtils.getCallTips());
    }

    /**
     * Runs sendSettingPushState on an IO thread and delivers the result on the main thread, where
     * the handlers update views. An exception becomes onError. A reply whose info code is not
     * "000000" is treated the same as an error. Example: switching hot on while system messages
     * are stored on sends (true, true) with DATA_TYPE_HOT. On success saveHotRecommend(true) runs;
     * on failure the hot switch is set to !true, which is off.
     */
    private void pushSettingState(final boolean systemMsgState, final boolean hotRecommandState, final int dataType) {
        // Every request joins this one set, so onDestroy can unsubscribe any request still
        // pending.
        mSubscriptions = RxUtils.createCompositeSubscriptionIfNeed(mSubscriptions);
        Subscription subscription = rx.Observable.create(new rx.Observable.OnSubscribe<DefaultBean>() {
            @Override
            public void call(Subscriber<? super DefaultBean> subscriber) {
                // Skips the network call if the subscriber has already been unsubscribed.
                if (subscriber.isUnsubscribed()) return;
                try {
                    DefaultBean defaultBean = AppHelper.getAppApi().sendSettingPushState(systemMsgState, hotRecommandState);
                    subscriber.onNext(defaultBean);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DefaultBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LOGGER.i(KEY_LOG, "switch_failed", "失败");
                settingStateFailed(dataType);
                ToastUtils.toastShort(SettingMainActivity.this,getText(R.string.setting_failed_tip));
            }

            @Override
            public void onNext(DefaultBean defaultBean) {
                if ("000000".equals(defaultBean.getInfocode())) {
                    LOGGER.i(KEY_LOG, "switch_success", "成功");
                    settingStateSuccess(dataType);
                } else {
                    LOGGER.i(KEY_LOG, "switch_failed", "失败");
                    settingStateFailed(dataType);
                    ToastUtils.toastShort(SettingMainActivity.this,getText(R.string.setting_failed_tip));
                }
            }
        });
        mSubscriptions.add(subscription);
    }


    /**
     * Same flow as pushSettingState for the sound and vibration pair. It calls sendPushTipStyle
     * and sends results to the settingPushStyle handlers.
     */
    private void pushTipStyle(final boolean isSoundOpen, final boolean isVibrateOpen, final int dataType) {
        mSubscriptions = RxUtils.createCompositeSubscriptionIfNeed(mSubscriptions);
        Subscription subscription = rx.Observable.create(new rx.Observable.OnSubscribe<DefaultBean>() {
            @Override
            public void call(Subscriber<? super DefaultBean> subscriber) {
                try {
                    if (subscriber.isUnsubscribed()) return;
                    DefaultBean defaultBean = AppHelper.getAppApi().sendPushTipStyle(isSoundOpen, isVibrateOpen);
                    subscriber.onNext(defaultBean);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DefaultBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LOGGER.i(KEY_LOG, "switch_failed", "失败");
                settingPushStyleFailed(dataType);
                ToastUtils.toastShort(SettingMainActivity.this,getText(R.string.setting_failed_tip));
            }

            @Override
            public void onNext(DefaultBean defaultBean) {
                if ("000000".equals(defaultBean.getInfocode())) {
                    LOGGER.i(KEY_LOG, "switch_success", "成功");
                    settingPushStyleSuccess(dataType);
                } else {
                    LOGGER.i(KEY_LOG, "switch_failed", "失败");
                    settingPushStyleFailed(dataType);
                    ToastUtils.toastShort(SettingMainActivity.this,getText(R.string.setting_failed_tip));
                }
            }
        });
        mSubscriptions.add(subscription);
    }

    /**
     * Saves the sent value and sets the switch to match it.
     */
    private void settingStateSuccess(int dataType) {
        switch (dataType) {
            case DATA_TYPE_SYSTEM:
                MorePushDataUtils.saveSystemMessage(mIsSystemMessageOn);
                mSystemMessage.setSwitchState(mIsSystemMessageOn);
                break;
            case DATA_TYPE_HOT:
                MorePushDataUtils.saveHotRecommend(mIsHotRecommendOn);
                mHotReCommend.setSwitchState(mIsHotRecommendOn);
                break;
        }
    }

    /**
     * Sets the switch to the opposite of the sent value, which is its state before the toggle. The
     * stored value is left unchanged.
     */
    private void settingStateFailed(int dataType) {
        switch (dataType) {
            case DATA_TYPE_SYSTEM:
                mSystemMessage.setSwitchState(!mIsSystemMessageOn);
                break;
            case DATA_TYPE_HOT:
                mHotReCommend.setSwitchState(!mIsHotRecommendOn);
                break;
        }
    }

    /**
     * Saves the new sound or vibration value, logs it as open or close, and sets the switch to
     * match.
     */
    private void settingPushStyleSuccess(int dataType) {
        switch (dataType) {
            case DATA_WAY_VOICE:
                MorePushDataUtils.saveSoundTips(mIsSoundOpen);
                ActionLogUtils.writeActionLogNC(this,"soundbtn",mIsSoundOpen?"open":"close");
                mSoundTip.setSwitchState(mIsSoundOpen);
                break;
            case DATA_WAY_VIBRATE:
                MorePushDataUtils.saveVibrate(mIsVibrationOpen);
                ActionLogUtils.writeActionLogNC(this,"vibratebtn",mIsVibrationOpen?"open":"close");
                mVibrationTip.setSwitchState(mIsVibrationOpen);
                break;
        }
    }

    /**
     * Returns the sound or vibration switch to its state before the toggle.
     */
    private void settingPushStyleFailed(int dataType) {
        switch (dataType) {
            case DATA_WAY_VOICE:
                mSoundTip.setSwitchState(!mIsSoundOpen);
                break;
            case DATA_WAY_VIBRATE:
                mVibrationTip.setSwitchState(!mIsVibrationOpen);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops pending replies from reaching the switches after the activity is
        // destroyed.
        RxUtils.unsubscribeIfNotNull(mSubscriptions);
    }

    @Override
    public void getDataFromIntent(Bundle paramBundle) {

    }

    @Override
    public AssetManager getAssets() {
        // Registers split-module resources first, the same as in getResources, before assets are
        // returned.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
