/*
 * Runs the privacy settings screen, which offers two actions: clearing the stored browsing
 * footprint and turning server-side personalized recommendation on or off. The switch starts from
 * the locally saved value. Turning it on sends the request at once, while turning it off first
 * asks for confirmation, and backing out puts the switch back on. Each request maps the server's
 * reply to a switch state, saves it locally and shows it. Its subscription is kept in one
 * composite that onDestroy unsubscribes. Clearing the footprint also asks for confirmation, then
 * deletes the records and stamps the change time on a pool thread.
 */
package com.dortefen.activity.more;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.AppApi;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.TitlebarActivity;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.ThreadPoolManager;
import com.dortefen.database.client.DataCore;
import com.dortefen.mainframe.R;
import com.dortefen.model.PersonalizedRecommendBean;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.utils.WubaPersistentUtils;
import com.dortefen.views.SlipSwitchButton;
import com.dortefen.views.WubaDialog;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * @desc 隐私管理界面
 */
public class SettingPrivacyActivity extends TitlebarActivity {
    /**
     * Row that opens the clear-footprint confirmation; its clicks reach onClick below.
     */
    private RelativeLayout mClearFoot;
    /**
     * Kept in a field because the dialog's own button listeners dismiss it through this reference;
     * it is assigned before show, so it is set by the time a button is pressed.
     */
    private Dialog mClearFootDialog;
    private SlipSwitchButton mPersonalizedRecommend;
    /**
     * Filled by the first request and holds every request subscription until onDestroy.
     */
    private CompositeSubscription mSubscriptions;

    public void onCreateView() {
        setContentView(View.inflate(this, R.layout.setting_privacy_dialog, null));
        mClearFoot = (RelativeLayout) findViewById(R.id.more_main_item_clearfoot);
        mPersonalizedRecommend = (SlipSwitchButton) findViewById(R.id.personalizedRecommend);
        // The activity itself is the listener; onClick filters on this row's id.
        mClearFoot.setOnClickListener(this);
        // 获取本地保存的开关状态
        mPersonalizedRecommend.setSwitchState(WubaPersistentUtils.getPersanalRecommendSwitch(this));
        mPersonalizedRecommend.setOnSwitchListener(new SlipSwitchButton.OnSwitchListener() {
            public void onSwitched(boolean isSwitchOn) {
                ActionLogUtils.writeActionLog("more", "recomclick", "");
                // The switch has already moved when this runs, so the off path must restore it if
                // the user backs out.
                if (isSwitchOn) {
                    //请求网络，开启智能推荐
                    requestPersonalizedRecommend(true);
                } else {
                    //请求网络，关闭智能推荐(弹出dialog，再次确认是否关闭)
                    showClosePersonalizedRecommendDialog();
                }
            }
        });
    }

    /**
     * Sends the new state, then drives the switch from the server's reply rather than from the
     * tap, so the shown and saved state follow what the server reports.
     */
    private void requestPersonalizedRecommend(Boolean open) {
        // The helper's return value replaces the field, so repeated calls add to the one composite
        // that onDestroy unsubscribes.
        mSubscriptions = RxUtils.createCompositeSubscriptionIfNeed(mSubscriptions);
        Subscription s = AppApi.rxRequestRecommendSwitch(open)
                .map(new Func1<PersonalizedRecommendBean, Boolean>() {
                    @Override
                    public Boolean call(PersonalizedRecommendBean bean) {
                        // "0"表示打开
                        boolean result = "0".equals(bean.recStatus);
                        // The map sits before observeOn, so this save runs on the io thread; a
                        // recStatus of "1" or null gives false, which is saved and then shown as
                        // off.
                        WubaPersistentUtils.savePersanalRecommendSwitch(SettingPrivacyActivity.this, result);
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Runs on the main thread because of observeOn above, so the switch can be
                        // set directly.
                        mPersonalizedRecommend.setSwitchState(aBoolean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // This override only logs after the base handling; it neither saves a
                        // value nor moves the switch.
                        super.onError(e);
                        LOGGER.e(e);
                    }
                });
        mSubscriptions.add(s);
    }

    /**
     * 显示关闭个性化推荐dialog
     */
    private void showClosePersonalizedRecommendDialog() {
        WubaDialog.Builder builder = new WubaDialog.Builder(this);
        builder.setMessage(R.string.setting_close_personalized_recommend_tips);
        builder.setNegativeButton(
                R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The user turned the switch off only to open this dialog, so cancelling
                        // puts it back on. Dismissing with back or outside touch calls neither
                        // button, so the cancel listener puts it back on as well.
                        mPersonalizedRecommend.setSwitchState(true);
                        ActionLogUtils.writeActionLog("more", "recomno", "");
                    }
                });
        builder.setPositiveButton(
                R.string.settings_close,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only this confirm button sends the off request; until then the switch
                        // shows off, but nothing is saved or sent.
                        dialog.dismiss();
                        //请求服务器
                        requestPersonalizedRecommend(false);
                        ActionLogUtils.writeActionLog("more", "recomyes", "");
                    }
                });
        Dialog mSubVersionDialog = builder.create();
        // Cancelable so a back press can dismiss it, which fires the cancel listener below.
        mSubVersionDialog.setCancelable(true);
        mSubVersionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                mPersonalizedRecommend.setSwitchState(true);
            }
        });
        mSubVersionDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void getDataFromIntent(Bundle savedInstanceState) {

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
        getTitlebarHolder().mTitleTextView.setText(R.string.privacy_manager);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.more_main_item_clearfoot) {//点击清除足迹
            ActionLogUtils.writeActionLogNC(this, "more", "clearfootprint");
            // A new dialog is built on every click and replaces the field, so the buttons always
            // dismiss the one just shown.
            WubaDialog.Builder builder = new WubaDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage(R.string.clear_foot_message);
            builder.setPositiveButton(R.string.clear_foot_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ActionLogUtils.writeActionLogNC(SettingPrivacyActivity.this, "more", "clearfootprintyes");
                    mClearFootDialog.dismiss();
                    ThreadPoolManager.newInstance();
                    ThreadPoolManager.addExecuteTask(new Runnable() {
                        @Override
                        public void run() {
                            // The delete and the timestamp run off the main thread in this order,
                            // so the saved time is taken after the records were cleared.
                            DataCore.getInstance().getFootDAO().clearFoot();
                            PublicPreferencesUtils.saveFootPrintLastModifiedTime(System.currentTimeMillis());
                        }
                    });
                }
            });
            builder.setNegativeButton(R.string.clear_foot_cancle, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ActionLogUtils.writeActionLogNC(SettingPrivacyActivity.this, "more", "clearfootprintno");
                    mClearFootDialog.dismiss();
                }
            });
            mClearFootDialog = builder.create();
            mClearFootDialog.setCancelable(true);
            mClearFootDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends any recommendation request still in flight, so a late reply no longer reaches the
        // switch after the screen is gone.
        RxUtils.unsubscribeIfNotNull(mSubscriptions);
    }

    @Override
    public AssetManager getAssets() {
        // Loading split resources before each access lets this activity use resources shipped in
        // an installed split, not only those of the base package.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        // Both accessors load the split resources, so it does not matter which one the framework
        // calls first.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
