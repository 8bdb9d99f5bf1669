/*
 * Hosts CaptureFragment and decides what to do with each decoded string it reports. When the
 * launching intent sets "return_as_result", the text is returned to the caller. Otherwise,
 * whitelisted strings and app protocol URIs are opened directly, http or https links need
 * confirmation in a dialog, and anything else replaces the scanner with CaptureIllegalFragment
 * showing the text. While the confirmation or decode-failure dialog is up, scanning is paused
 * through ScanController and resumed on dismissal. getAssets and getResources load split-install
 * resources before returning.
 */
package com.dortefen.zxing.scan.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.common.util.UriUtil;
import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.lib.transfer.CommonJumpParser;
import com.dortefen.mainframe.R;
import com.dortefen.utils.DistributeJumpUtil;
import com.dortefen.utils.WhiteListUtil;
import com.dortefen.views.WubaDialog;

public class CaptureFragmentActivity extends BaseFragmentActivity implements CaptureFragment.HandleDecodeCallBack {

    public static final String TAG = LogUtil.makeLogTag(CaptureFragmentActivity.class);
    /**
     * The same tag is used to add the scanner fragment and to find it again for pausing, resuming
     * and re-picking.
     */
    private static final String FRAGMENT_TAG = "CaptureFragment";

    private BroadcastReceiver mNetReceiver;

    /**
     * Built on first use and reused afterwards.
     */
    private Dialog mErrorDialog;
    /**
     * Comes from the intent extra "return_as_result", defaulting to false.
     */
    private boolean mNeedReturnResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.capture_activity_fragment_template);

        if (getIntent() != null) {
            mNeedReturnResult = getIntent().getBooleanExtra("return_as_result", false);
        }

        // On recreation the fragment manager restores the existing fragment, so adding one only on
        // first creation avoids a second scanner in the container.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            CaptureFragment fragment = new CaptureFragment();
            transaction.add(R.id.fragment_container_front, fragment, FRAGMENT_TAG);

            transaction.commit();
        }

        addBackPressedFragmentByTag(FRAGMENT_TAG);
    }

    @Override
    public void handleCodeAfter(String result) {
        LOGGER.d(TAG, "handleCodeAfter");
        ActionLogUtils.writeActionLogNC(this, "saoyisao", "success");
        nativeDealResult(result);
    }

    @Override
    public void handlerFileDecodeFailed() {
        // Reached when the fragment gets an empty decode result.
        showFileDecodeFailedDialog();
    }


    private void nativeDealResult(String result) {
        if (TextUtils.isEmpty(result)) {
            if (mErrorDialog == null) {
                WubaDialog.Builder builder = new WubaDialog.Builder(this);
                builder.setMessage("网络不给力啊\n请检查网络后重试").setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                mErrorDialog = builder.create();
                mErrorDialog.setCanceledOnTouchOutside(true);
            }
            // Prevents showing the same dialog twice or showing it on an activity that is
            // finishing.
            if (mErrorDialog.isShowing() || isFinishing()) {
                return;
            }
            mErrorDialog.show();
        } else {
            // Return mode takes precedence over all routing: the raw text goes back with RESULT_OK
            // under the "result" extra, and no whitelist or scheme check is made.
            if (mNeedReturnResult) {
                Intent intent = new Intent();
                intent.putExtra("result", result);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
            // Order matters: whitelist, then app protocol, then http or https. A whitelisted https
            // link therefore opens at once, while the same link not on the whitelist gets the
            // confirmation dialog.
            boolean isWhiteList = WhiteListUtil.isInWhiteList(getApplicationContext(), result);
            LOGGER.d(TAG, "isWhiteList:" + isWhiteList);
            if (isWhiteList) {
                //白名单直接跳转
                DistributeJumpUtil.jump(this, result);
                this.finish();
            } else if (CommonJumpParser.isUriProtocol(result)) {
                //协议跳转
                DistributeJumpUtil.jump(this, result);
                this.finish();
            } else if (isLegoUrl(result)) {
                //web 弹窗提醒
                showBlackDialog(result);
            } else {
                //显示二维码扫描结果
                dealIllegalResult(result);
            }
        }
    }

    /**
     * 非合法url
     */
    private void dealIllegalResult(String result) {
        // replace removes the scanner fragment from the container; commitAllowingStateLoss lets
        // the swap go through even after the activity state has been saved.
        CaptureIllegalFragment fragment = CaptureIllegalFragment.createFragment(result);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_front, fragment).commitAllowingStateLoss();
    }


    private boolean isLegoUrl(String mUrl) {
        boolean result = false;
        // Plain text such as "hello" parses to a URI with no scheme, so this returns false and the
        // text falls through to dealIllegalResult.
        Uri uri = Uri.parse(mUrl);
        if (uri == null) {
            return false;
        }
        LOGGER.d("UrlJudge", uri.toString());
        String scheme = UriUtil.getSchemeOrNull(uri);
        // equals is case sensitive, so only the exact lowercase schemes "http" and "https" count
        // as web links.
        if ("https".equals(scheme) || "http".equals(scheme)) {
            result = true;
        }
        return result;
    }

    private void showBlackDialog(final String msg) {
        // Scanning pauses while the dialog is up. The dismiss listener runs for both buttons and
        // for any other dismissal, so scanning restarts in every case, including just before
        // finish after "Open".
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (null != fragment && fragment instanceof ScanController) {
            ((ScanController) fragment).pauseScan();
        }
        WubaDialog.Builder builder = new WubaDialog.Builder(this);
        builder.setMessage("即将前往外部页面，页面地址是：" + msg + "外部页面可能有安全隐患，您是否继续访问？")
                .setPositiveButton("打开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DistributeJumpUtil.jump(CaptureFragmentActivity.this, msg);
                        CaptureFragmentActivity.this.finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Dialog d = builder.create();
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != fragment && fragment instanceof ScanController) {
                    ((ScanController) fragment).startScan();
                }
            }
        });
        d.show();
    }

    private void showFileDecodeFailedDialog() {
        // Captured before the dialog is built so that the "choose photo" button can rerun the
        // fragment's permission and picker flow.
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (null != fragment && fragment instanceof ScanController) {
            ((ScanController) fragment).pauseScan();
        }

        WubaDialog.Builder builder = new WubaDialog.Builder(this);
        builder.setMessage("未识别二维码，请重试。")
                .setPositiveButton("选择照片", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // instanceof is also false for null, so a missing fragment is skipped.
                        if(fragment instanceof CaptureFragment)
                            ((CaptureFragment)fragment).pickPhoto();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Dialog d = builder.create();
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != fragment && fragment instanceof ScanController) {
                    ((ScanController) fragment).startScan();
                }
            }
        });
        d.show();
    }

    @Override
    protected void onDestroy() {
        // A registered receiver is released before super.onDestroy.
        if (mNetReceiver != null) {
            unregisterReceiver(mNetReceiver);
            mNetReceiver = null;
        }
        super.onDestroy();
    }


    @Override
    public AssetManager getAssets() {
        // Split-install resources are loaded into this activity each time assets or resources are
        // requested, so layouts and strings from an installed split resolve here.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
