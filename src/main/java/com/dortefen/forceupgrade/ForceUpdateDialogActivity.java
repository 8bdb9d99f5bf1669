/*
 * Shows a forced-upgrade prompt as a dialog-styled activity and then follows the download through
 * to installation. Confirming the prompt asks ForceUpgradeManager to start the upgrade, hides this
 * window and shows a loading dialog that cannot be cancelled. Download progress arrives as
 * UpdateState events on the RxDataManager bus, which are subscribed to in onCreate and handled on
 * the main thread. On success the downloaded APK is handed to the installer and the activity
 * finishes with result code SUCESS. On error the loading dialog shows a message, and its left
 * button finishes the activity with DOWNLOAD_ERROR.
 */
package com.dortefen.forceupgrade;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.android.lib.upgrade.UpgradeConstant;
import com.dortefen.android.lib.upgrade.UpgradeManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.mainframe.R;
import com.dortefen.rx.RxDataManager;
import com.dortefen.utils.AppUtil;
import com.dortefen.views.ActivityDialog;
import com.dortefen.views.RequestLoadingDialog;

import java.io.File;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 升级弹框
 */

public class ForceUpdateDialogActivity extends ActivityDialog{

    private static final String TAG = ForceUpdateDialogActivity.class.getSimpleName();

    RequestLoadingDialog mLoadingDialog;
    private String appurl;

    /**
     * Result codes passed to setResult: 1 for a failed download, 2 when the user declines and 3
     * when the APK is handed to the installer.
     */
    private static final int DOWNLOAD_ERROR = 1;
    private static final int CANCEL = 2;
    private static final int SUCESS = 3;
    /**
     * Marker attached to the error state of the loading dialog; button callbacks compare against
     * it by identity to tell whether the click came from that state.
     */
    private Object erorObject = new Object();

    private Subscription mUpdateStateSub;

    private String mCateId = "";
    private String mType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appurl = getIntent().getStringExtra("appurl");
        mCateId = getIntent().getStringExtra("cateId");
        mType = getIntent().getStringExtra("type");

        // Events are handled on the main thread because the handler changes dialogs and starts the
        // installer.
        mUpdateStateSub = RxDataManager.getBus().observeEvents(UpdateState.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UpdateState>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(UpdateState updateState) {
                        if (updateState.stateBean == UpdateState.StateBean.SUCESSS) {
                            ShadowToast.show(Toast.makeText(ForceUpdateDialogActivity.this, "下载成功，安装中", Toast.LENGTH_SHORT));
                            // The APK path is looked up again from appurl through the same storage
                            // that the download manager writes to.
                            String path = UpgradeManager.getDefaultInstance(UpgradeConstant.sAPKFileStorage).getRealPath(Uri.parse(appurl));
                            File file = new File(path);
                            AppUtil.installApk(ForceUpdateDialogActivity.this, file);
                            hideLoadingDialog();
                            finishSelf(SUCESS);
                        }
                        if (updateState.stateBean == UpdateState.StateBean.ERROR) {
                            // The dialog switches from loading to a result state carrying
                            // erorObject, so that a left click closes the activity.
                            mLoadingDialog.setTitleText(R.string.appdownloaderror);
                            mLoadingDialog.stateToResult(erorObject, "请检查网络或磁盘空间", "确定");
                        }
                        if (updateState.stateBean == UpdateState.StateBean.BEGIN) {

                        }
                        if (updateState.stateBean == UpdateState.StateBean.LOADING) {

                        }
                    }
                });

        // The loading dialog cannot be closed by touch or by the back key, so the user stays in it
        // until a success or error event arrives.
        mLoadingDialog = new RequestLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setTitleText(R.string.appdownload);
        mLoadingDialog.setOnButClickListener(new RequestLoadingDialog.OnButClickListener() {
            @Override
            public void onLeft(RequestLoadingDialog.State state, Object obj) {
                if (obj == erorObject) {
                    finishSelf(DOWNLOAD_ERROR);
                }
            }

            @Override
            public void onRight(RequestLoadingDialog.State state, Object obj) {
                if (obj == erorObject) {

                }
            }
        });
    }

    private void finishSelf(final int resultCode) {
        setResult(resultCode);
        finish();
    }

    private void showLoadingDialog() {
        // The dialog is shown through stateToLoading and only when it is not already visible.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.stateToLoading();
        }
    }

    private void hideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Left empty so that the back key cannot dismiss the forced-upgrade prompt.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public Builder getDialogBuilder() {
        return new Builder(this)
                .setTitle("升级提示")
                .setMessage("发布页面进行了全面升级,现在立即更新应用,体验更加流畅的发布流程吧")
                .setPositiveButton("立即更新")
                .setNegativeButton("取消");
    }

    @Override
    public void onPositiveButtonClick() {
        LOGGER.d(TAG, "onPositiveButtonClick,appurl = " + appurl);
        ForceUpgradeManager.startUpgrade(this, appurl);
        // Only the window is hidden; the activity stays alive so that it keeps receiving bus
        // events.
        setVisible(false);
        showLoadingDialog();
        ActionLogUtils.writeActionLogNC(this, "nativepost", "appupdateclick", mCateId, mType);
    }

    @Override
    public void onNegativeButtonClick() {
        LOGGER.d(TAG, "onNegativeButtonClick");
        ActionLogUtils.writeActionLogNC(this, "nativepost", "appupdatecancle", mCateId, mType);
        finishSelf(CANCEL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the bus subscription so that no events reach a destroyed activity.
        if (mUpdateStateSub != null && !mUpdateStateSub.isUnsubscribed()) {
            mUpdateStateSub.unsubscribe();
        }
    }

    @Override
    public AssetManager getAssets() {
        // Split resources are loaded on every access, so lookups through this activity also see
        // resources from installed splits.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        // Same loading as in getAssets, for lookups that go through Resources.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
