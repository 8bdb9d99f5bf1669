/*
 * Checks the server for a newer app version, then downloads and installs the APK. checkUpdate
 * fetches version JSON on an io thread and compares its "version" field with
 * AppCommonInfo.sVersionCodeStr through checkVersion. When the remote version is newer, it shows a
 * dialog whose "更新" button calls goDownloadApk. goDownloadApk reuses a single DownApk, which
 * deletes any old file, downloads while showing progress in a DownLoadDialog, and on success
 * launches the package installer. The singleton holds the latest check subscription and the
 * DownApk, and onDestroy releases both.
 */
package com.dortefen.car.utils;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.dortefen.car.model.AppUpdateBean;
import com.dortefen.car.network.CarHttpApi;
import com.dortefen.car.view.dialog.DownLoadDialog;
import com.dortefen.car.view.dialog.NormalDialog;
import com.dortefen.commoncode.network.rx.RxCountListener;
import com.dortefen.commoncode.network.rx.RxHttpManager;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxFileDownloadParser;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.rx.utils.RxUtils;

import java.io.File;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * des: app升级调度工具
 */

public class AppUpdateTool {
    /**
     * volatile makes sure that other threads, under double-checked locking, see the fully built
     * instance.
     */
    private static volatile AppUpdateTool instance;
    /**
     * Holds the subscription of the latest checkUpdate call, which onDestroy cancels.
     */
    private Subscription mSubscription; //rx订阅者
    /**
     * Built on the first download and reused by later ones.
     */
    private DownApk downApk;

    public static AppUpdateTool getInstance() {
        if (instance == null) {
            synchronized (AppUpdateTool.class) {
                if (instance == null) {
                    instance = new AppUpdateTool();
                }
            }
        }

        return instance;
    }

    /**
     * 检测应用更新
     *
     * @param context 用于控制页面显示的上下文
     * @param myAppId 应用标识
     * @param isShow  已是最新版本时是否提示
     */
    public void checkUpdate(final Activity context, String myAppId, final boolean isShow) {
        // A null or empty myAppId falls back to the fixed id "2474".
        mSubscription = CarHttpApi.checkUpdate(TextUtils.isEmpty(myAppId) ? "2474" : myAppId).subscribeOn(Schedulers.io())//请求在io线程上
                .observeOn(AndroidSchedulers.mainThread())//结果返回完成之后在主线程
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(e);
                    }

                    @Override
                    public void onNext(String jsonStr) {
                        // An empty response is ignored, and a JSON parse error is only printed.
                        // Missing fields get the opt defaults: "" for strings, false for booleans
                        // and 0 for numbers.
                        if (!TextUtils.isEmpty(jsonStr)) {
                            try {
                                JSONObject json = new JSONObject(jsonStr);
                                String versionStr = json.optString("version"); //解析接口文档
                                //更新判断逻辑，本地与远程比较
                                boolean isNewVersion = AppUpdateTool.this.checkVersion(AppCommonInfo.sVersionCodeStr, versionStr);

                                AppUpdateBean data = new AppUpdateBean();
                                data.setVersion(versionStr);
                                data.setApk(json.optString("apk"));
                                data.setClose(json.optBoolean("close"));
                                data.setDescription(json.optString("description"));
                                data.setMsg(json.optString("msg"));
                                data.setStatus(json.optInt("status"));
                                // A newer version opens the dialog. Otherwise a toast appears only
                                // when isShow is true, so background checks stay silent.
                                if (isNewVersion)
                                    AppUpdateTool.this.showUpdateDialog(context, data);
                                else if (isShow) {
                                    Toast toast = Toast.makeText(context, "当前已为最新版本", Toast.LENGTH_SHORT);
                                    ShadowToast.show(toast);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                    }
                });
    }

    /**
     * 检测当前版本号 与 服务器最新版本号 区分大小
     */
    private boolean checkVersion(String sVersionCodeStr, String versionStr) {

        // Equal strings mean no update.
        if (sVersionCodeStr.equals(versionStr)) {
            return false;
        }

        // A version without a dot on either side means no update, so "10" against "11" gives
        // false.
        if (!sVersionCodeStr.contains(".") || !versionStr.contains("."))
            return false;
        //exam: sVersionCodeStr = 3.4.8.1  versionStr = 3.4.9

        String[] localVerArray = sVersionCodeStr.split("\\."); // [3,4,8,1]
        String[] versionArray = versionStr.split("\\."); //[3,4,9]

        for (int i = 0; i < versionArray.length; i++) {
            if (localVerArray.length <= i) {
                return true;
            }
            if (parseSegment(versionArray[i]) > parseSegment(localVerArray[i])) { //尾基更新
                return true;
            } else if (parseSegment(versionArray[i]) < parseSegment(localVerArray[i])) { //不更新
                return false;
            }
        }
        return false;
    }

    /**
     * Reads only the leading digits: "9beta" gives 9, while "rc1" and "" give 0. A digit run
     * beyond the int range makes parseInt throw NumberFormatException.
     */
    private static int parseSegment(String segment) {
        int end = 0;
        while (end < segment.length() && Character.isDigit(segment.charAt(end))) end++;
        return end == 0 ? 0 : Integer.parseInt(segment.substring(0, end));
    }

    private void showUpdateDialog(final Activity context, final AppUpdateBean appUpdateBean) {
        // The close flag decides whether the dialog can be dismissed. If true, it can be
        // cancelled, closes on an outside touch and gets a "取消" button. If false, the update is
        // forced and the left button has no text.
        NormalDialog normalDialog = new NormalDialog(context)
                .setTitle("发现新版本")
                .setCancelable(appUpdateBean.isClose())
                .setMessage(appUpdateBean.getMsg())
                .setCanceledOnTouchOutside(appUpdateBean.isClose())
                .setRightButtonState("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUpdateTool.this.goDownloadApk(context, appUpdateBean.getApk());
                    }
                });

        if (appUpdateBean.isClose()) //普通更新
            normalDialog.setLeftButtonState("取消", null);
        else //强制更新
            normalDialog.setLeftButtonState(null, null);

        normalDialog.show();

    }

    public void onDestroy() {
        // Either field may be null; the check subscription and any running download are both
        // stopped.
        RxUtils.unsubscribeIfNotNull(mSubscription);
        if (downApk != null) downApk.cancel();

    }

    private void goDownloadApk(Activity context, String upgradeSrc) {
        // A new dialog is made for each download attempt.
        DownLoadDialog downLoadDialog = new DownLoadDialog(context).setMessage("准备下载安装包");
        downLoadDialog.show();

        // Built from a dialog click on the main thread, so its Handler posts to the main thread.
        // Later calls only swap the url, the file path and the dialog.
        if (downApk == null) {
            downApk = new DownApk(upgradeSrc, FileUtils.getApkFilePath(context), new Handler(), downLoadDialog);
        } else {
            downApk.url = upgradeSrc;
            downApk.filePath = FileUtils.getApkFilePath(context);
            downApk.loadDialog = downLoadDialog;
        }

        downApk.down(context);
    }

    /**
     * 升级包下载接口封装
     */
    class DownApk {
        private String url;
        private String filePath;
        private Handler handler;
        private DownLoadDialog loadDialog;

        private Call request;
        private Subscription downSubscription;


        public DownApk(String url, String filePath, Handler handler, DownLoadDialog downLoadDialog) {
            this.url = url;
            this.filePath = filePath;
            this.handler = handler;
            this.loadDialog = downLoadDialog;
        }

        /**
         * Stops the download subscription. Does nothing if no download has started.
         */
        public void cancel() {
            RxUtils.unsubscribeIfNotNull(downSubscription);
            if (request != null) {

                request.cancel();

                request = null;

            }
        }

        public void down(final Activity context) {

            File file = new File(filePath);

            // Any earlier file at the path is deleted before the request is built.
            if (file.exists()) FileUtils.deleteAll(file);

            RxRequest rxRequest = new RxRequest().setUrl(url).setMethod(0)
                    .setDownloadFile(filePath)
                    .setContinuinglyTransferring(true)
                    .setParser(new RxFileDownloadParser())
                    .setRxCountListener(new RxCountListener.RxSimpleProgressListener() {
                        @Override
                        public void onDownloadProgress(final int progress) {
                            super.onDownloadProgress(progress);
                            LOGGER.e("apk_download", progress +"");
                            // With total fixed at 100, the message shows progress*100/100: a
                            // progress of 37 gives "37%".
                            upgradeNotify(100,progress);

                        }
                    });
            //请求的发送
            RxUtils.unsubscribeIfNotNull(downSubscription);
            // The previous download subscription is cancelled just before this, so a second down()
            // replaces the running download rather than adding one.
            downSubscription = RxHttpManager.getHttpEngine().exec(rxRequest)
                    .subscribeOn(Schedulers.io())//请求网络在io线程
                    .observeOn(AndroidSchedulers.mainThread())//结果返回后回到主线程
                    .subscribe(new Subscriber<File>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            DownApk.this.finishNotify(false, context);
                        }

                        @Override
                        public void onNext(File downloadFile) {
                            DownApk.this.finishNotify(true, context);
                        }
                    });
        }


        /**
         * Posts to the handler so that the dialog is only touched on the handler's thread. total
         * must not be zero, because it is used as a divisor.
         */
        private void upgradeNotify(final long total, final long down) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    //通过handler切换到主线程更新
                    loadDialog.setProgress(down, total);
                    loadDialog.setMessage("正在下载安装包" + down * 100 / total + "%");
                }
            });

        }

        private void finishNotify(boolean success, Activity context) {
            if (success) {
                loadDialog.dismiss();
                //启动安装程序
                Intent appIntent = new Intent(Intent.ACTION_VIEW);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (!context.getPackageManager().canRequestPackageInstalls()) {
                            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 1000);
                        }
                    }

                    //版本在7.0以上是不能直接通过uri访问的
                    Uri apkUri = FileProvider.getUriForFile(loadDialog.getActivity(), "com.dortefen.carmajia.fileProvider", new File(filePath));
                    //增加读权限
                    appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    appIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appIntent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                }

                // The installer is started from the dialog's activity.
                loadDialog.getActivity().startActivity(appIntent);
            } else {
                // On failure the message changes to "下载失败" and the dialog's button is shown,
                // posted through the handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadDialog.setMessage("下载失败");
                        loadDialog.showBtn();
                    }
                });
            }
        }
    }
}
