/*
 * Gathers network diagnostics for one failing URL and reports them in a single HTTP request.
 * onStartCommand reads an UploadLogBean, upload runs a local DNS lookup, uploadAfterDNS fills
 * device and location fields and pings the URL's host, and uploadAfterPing sends the fields; each
 * stage works on the io scheduler and hands its result to the main thread, and a failed DNS or
 * ping stage still moves on to the next. mIsUploading, mCurErrUrl and mPendingUploads are touched
 * only from onStartCommand and main-thread callbacks, and the service stops itself once the
 * pending count drops to zero.
 */
package com.dortefen.frame.netdiagnose;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.utils.DNSUtil;
import com.dortefen.commons.utils.PingUtil;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.rx.RxDataManager;
import com.dortefen.utils.BasicPersistentUtils;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UploadErrLogService extends Service {

    private static final String TAG = "UploadErrLogService";

    /**
     * Each subscription field holds only the latest stage of the latest upload, since every new
     * stage overwrites it; onDestroy unsubscribes whatever these hold.
     */
    private Subscription mDNSScription = null;

    private Subscription mPingScription = null;

    private Subscription mUploadScription = null;

    private static final String EXTRA_UPLOAD_LOG_BEAN = "extra_upload_log_bean";

    public static final String SP_KEY_IS_UPLOAD_SUCCESS = "is_cur_net_diagnose_info_upload_success";

    private boolean mIsUploading = false;

    /**
     * Incremented once per started upload and decremented when its request succeeds or fails;
     * stopSelf waits for zero so one finished upload does not stop another still running.
     */
    private int mPendingUploads = 0;

    /**
     * 当前正在上传的错误数据
     */
    private String mCurErrUrl = "";

    private static final String UPLOAD_URL = "https://report.example/netcheckreport";

    @Override
    public void onCreate() {
        SplitInstallHelper.loadResources(this);

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent without a bean ends the command without doing any work.
        UploadLogBean beanTmp = (UploadLogBean) intent.getSerializableExtra(EXTRA_UPLOAD_LOG_BEAN);
        if (beanTmp == null) {
            return START_NOT_STICKY;
        }
        // A repeat of the URL already uploading only gets a toast; a different URL starts a second
        // upload alongside, counted in mPendingUploads.
        if (TextUtils.equals(mCurErrUrl, beanTmp.errUrl) && mIsUploading) {
            ShadowToast.show(Toast.makeText(this, "诊断日志上传中...", Toast.LENGTH_SHORT));

            return START_NOT_STICKY;
        }

        mCurErrUrl = beanTmp.errUrl;

        ShadowToast.show(Toast.makeText(this, "开始上传", Toast.LENGTH_SHORT));
        upload(beanTmp);

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mDNSScription != null && !mDNSScription.isUnsubscribed()) {
            mDNSScription.unsubscribe();
        }
        if (mPingScription != null && !mPingScription.isUnsubscribed()) {
            mPingScription.unsubscribe();
        }
        if (mUploadScription != null && !mUploadScription.isUnsubscribed()) {
            mUploadScription.unsubscribe();
        }
    }

    public static void start(Context context, UploadLogBean bean) {
        Intent intent = new Intent(context, UploadErrLogService.class);
        intent.putExtra(EXTRA_UPLOAD_LOG_BEAN, bean);
        context.startService(intent);
    }

    private Observable<Object> uploadByBean(UploadLogBean bean) {

        // Each bean field becomes one request parameter, while os and osv are read directly here
        // rather than taken from the bean.
        RxRequest request = new RxRequest()
                .setUrl(UPLOAD_URL)
                .setMethod(0)
                .addParam("url", bean.errUrl)
                .addParam("nettype", bean.netType)
                .addParam("ldns", bean.ldns)
                .addParam("pingip", bean.pingIp)
                .addParam("pingtime", bean.pingTime)
                .addParam("packetloss", bean.lossRate)
                .addParam("imei", bean.imei)
                .addParam("nop", bean.nop)
                .addParam("lat", bean.lat)
                .addParam("lat", bean.lat)
                .addParam("lon", bean.lon)
                .addParam("loc", bean.loc)
                .addParam("brand", bean.brand)
                .addParam("os", "android")
                .addParam("osv", android.os.Build.VERSION.RELEASE)
                .addParam("errdomain", bean.errHost);

        // The returned Observable is subscribed in uploadAfterPing, on the io scheduler.
        return RxDataManager.getHttpEngine().exec(request);
    }

    /**
     * Pings hostName pingCount times, sleeping interval milliseconds after each try, and emits one
     * summary; the work runs at subscribe time on the thread chosen by subscribeOn. pingCount must
     * be at least 1, since the summary reads the first result's ip.
     */
    private Observable<PingResult> ping(final String hostName, final int pingCount,
                                                 final int interval) {

        ArrayList<PingUtil.PingResult> quantityResultList = new ArrayList<>();

        PingResult pingResultObj = new PingResult();

        return Observable.create(new Observable.OnSubscribe<PingResult>() {
            @Override
            public void call(Subscriber<? super PingResult> subscriber) {
                for (int i = 0; i < pingCount; ++i) {
                    PingUtil.PingResult result = PingUtil.ping(hostName);
                    quantityResultList.add(result);
                    try {
                        // An interrupted sleep is ignored and the loop goes on with the next ping.
                        Thread.sleep(interval);
                    } catch (Exception e) {
                    }
                }
                // 处理结果
                PingResult pingResult = new PingResult();
                long count = 0;
                int errCount = 0;
                int okCount = 0;
                for (PingUtil.PingResult result : quantityResultList) {
                    if (!TextUtils.isEmpty(result.err)) { // err不为空时计为一次丢包
                        errCount++;
                    }
                    // A zero time marks a try without a measured round trip and is left out of the
                    // average, so unmeasured tries do not pull it down.
                    if (result.time != 0) {
                        count += result.time;
                        okCount++;
                    }

                }
                // Loss is errors over all tries: 1 error in 5 pings gives 1 / 5 = 0.2, stored as
                // "0.2".
                float losspct = (float) errCount / quantityResultList.size();
                // For example, times 10, 20, 30, 40 and 50 give 150 / 5 = "30".
                pingResult.averageTime = "" + (okCount == 0 ? 0 : count / okCount);
                // The reported ip comes from the first ping only.
                pingResult.ip = quantityResultList.get(0).ip;
                pingResult.lossRate = "" + losspct;

                // Skips emitting when the subscriber left during the slow loop, for example after
                // onDestroy unsubscribed.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(pingResult);
                    subscriber.onCompleted();
                }
            }
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding yields no interface; the service is driven only through startService.
        return null;
    }

    private class PingResult {
        public String ip;

        public String averageTime;

        public String lossRate;
    }

    private void upload(UploadLogBean uploadBean) {
        mIsUploading = true;
        mPendingUploads++;

        // onNext stores the resolver in ldns before continuing, while onError continues without
        // it, so the report still goes out when the lookup fails.
        mDNSScription = DNSUtil.getLocalDNS().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        uploadAfterDNS(uploadBean);
                    }

                    @Override
                    public void onNext(String s) {
                        uploadBean.ldns = s;

                        uploadAfterDNS(uploadBean);
                    }
                });
    }

    private void uploadAfterDNS(final UploadLogBean uploadBean) {

        // Runs on the main thread after the DNS stage; these fields are read fresh for every
        // upload.
        uploadBean.netType = NetUtils.getNetType(this);
        uploadBean.imei = DeviceInfoUtils.getImei(this);
        // 电信运营商信息
        uploadBean.nop = DeviceInfoUtils.getCellInfo(this);
        // 经纬度信息
        uploadBean.lat = PublicPreferencesUtils.getLat();
        uploadBean.lon = PublicPreferencesUtils.getLon();
        uploadBean.loc = PublicPreferencesUtils.getLocationBusinessName();
        uploadBean.brand = android.os.Build.BRAND;

        uploadBean.os = "android";
        uploadBean.osv = android.os.Build.VERSION.RELEASE;
        // The host of the failing URL is both the ping target and the errdomain parameter.
        uploadBean.errHost = Uri.parse(uploadBean.errUrl).getHost();

        // Five pings with a 1 ms sleep after each; the map copies the summary into the bean, and
        // onError still uploads the bean without ping fields.
        mPingScription = ping(uploadBean.errHost, 5, 1)
                .map(new Func1<PingResult, UploadLogBean>() {
                    @Override
                    public UploadLogBean call(PingResult pingResult) {
                        uploadBean.pingIp = pingResult.ip;
                        uploadBean.pingTime = pingResult.averageTime;
                        uploadBean.lossRate = pingResult.lossRate;

                        return uploadBean;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UploadLogBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        uploadAfterPing(uploadBean);
                    }

                    @Override
                    public void onNext(UploadLogBean uploadLogBean) {
                        uploadAfterPing(uploadLogBean);
                    }
                });
    }

    private void uploadAfterPing(final UploadLogBean bean) {
        mUploadScription = uploadByBean(bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure clears mIsUploading so the same URL can be retried, and still
                        // counts this upload off before deciding whether to stop.
                        mIsUploading = false;
                        LOGGER.e(TAG, "upload log err:", e);

                        ShadowToast.show(Toast.makeText(UploadErrLogService.this, "诊断日志上传失败，请稍后再试", Toast.LENGTH_SHORT));

                        if (--mPendingUploads <= 0) {
                            stopSelf();
                        }
                    }

                    @Override
                    public void onNext(Object object) {
                        LOGGER.e(TAG, "upload log complete:");

                        ShadowToast.show(Toast.makeText(UploadErrLogService.this, "诊断日志上传成功", Toast.LENGTH_SHORT));
                        // Sets the flag the activity checks to block repeat uploads. Both outcomes
                        // clear mIsUploading and stop the service once no upload is pending.
                        BasicPersistentUtils.saveIsUploadSuccess(UploadErrLogService.this, true);
                        mIsUploading = false;

                        if (--mPendingUploads <= 0) {
                            stopSelf();
                        }

                        LOGGER.e(TAG, "upload log onNext:" + object.toString());
                    }
                });
    }
}
