/*
 * Runs a network diagnosis and reports it with screenshots. The user must first pick pictures,
 * which are uploaded into `mPingResult.selectData`. The start button then fetches a case with its
 * domain list, pings every domain and shows one row per result. Each row is rendered to a PNG and
 * uploaded. Once every row upload has finished, the whole report is sent as JSON, and the
 * server-side case id is shown for copying. The `Operation` fields carry each pipeline's start,
 * data, error and completion from the Rx subscribers to observers that update the views.
 */
package com.dortefen.activity.more.utils.ping;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.more.utils.ping.arch.Operation;
import com.dortefen.activity.more.utils.ping.arch.OperationObserver;
import com.dortefen.activity.more.utils.ping.arch.OperationResult;
import com.dortefen.activity.more.utils.ping.repo.ImageUploadTask;
import com.dortefen.activity.more.utils.ping.repo.UploadPingRepo;
import com.dortefen.activity.more.utils.ping.repo.bean.PingDomainBean;
import com.dortefen.activity.more.utils.ping.repo.bean.PingUploadBean;
import com.dortefen.activity.more.utils.ping.util.ImageUtil;
import com.dortefen.activity.more.utils.ping.util.PingUtil;
import com.dortefen.car.activity.CameraAlbum;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.StoragePathUtils;
import com.dortefen.mainframe.R;
import com.dortefen.rn.utils.ToastUtil;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.SubscriberAdapter;
import com.dortefen.utils.PicItem;
import com.dortefen.views.NativeLoadingLayout;
import com.dortefen.views.WubaDialog;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Activity holding the diagnosis state; all view updates happen on the main thread through
 * `observeOn` or `ioToMain`.
 */
public class UploadPingActivity extends FragmentActivity {

    private static final String TAG = "UploadPingActivity";

    private LinearLayout mResultLl;
    private Button mStartPingBtn;
    private NativeLoadingLayout mPingLoading;
    private UploadPingPicAdapter mAdapter;
    private Button mUploadPingSelectWd;

    /**
     * One-shot switch: the automatic report upload fires once per activity instance, because
     * `startPing` never sets it back to true.
     */
    private boolean mIsAutoUpload = true;

    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Accumulates everything that is reported: `caseId` and `ldns` from the server, one `Pdata`
     * per pinged domain, and the picked pictures in `selectData`; `uploadPing` serializes it.
     */
    private PingUploadBean mPingResult = new PingUploadBean();

    private UploadPingRepo mUploadPingRepo = new UploadPingRepo();

    /**
     * Carries each finished ping row from the subscriber in `startPing` to the observer registered
     * in `initPingOperation`.
     */
    private Operation<PingUploadBean.Pdata> mPingOperation = new Operation<>();
    /**
     * Signals the final report upload; its data is always `null`, only the events matter.
     */
    private Operation<Void> mPingUploadResultOperation = new Operation<>();
    /**
     * Signals the batch upload of user-picked pictures.
     */
    private Operation<List<ImageUploadTask>> mUpLoadPicOperation = new Operation<>();

    /**
     * Set when the domain info arrives in `startPing`; the row upload and `autoUploadPingResult`
     * read it, so they rely on a ping run having started.
     */
    private PingDomainBean mPingDomainBean;

    /**
     * Subscription of the running ping chain; `isStartPing` and the back button check it.
     */
    private Subscription mPingSubscription;
    /**
     * True from ping completion until the report upload succeeds; makes the back button ask for
     * confirmation.
     */
    private boolean mIsPingSuccessUploadFail;
    /**
     * Number of row image uploads that have ended, successfully or not, in the current run;
     * compared against the domain count.
     */
    private int mFinishedRowUploads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before `setContentView`, which `initView` calls next; requesting a window
        // feature after content is set is not allowed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        initView();
        // Registered after the views exist, because every observer writes to the views found in
        // `inflateView`.
        initOperations();
    }

    public void initView() {
        inflateView();

        inflateTitle();
    }

    private void inflateView() {
        setContentView(R.layout.activity_ping_upload);

        mStartPingBtn = findViewById(R.id.upload_ping_start_btn);
        mResultLl = findViewById(R.id.upload_ping_result_ll);
        mPingLoading = findViewById(R.id.ping_loading);

        RecyclerView recyclerView = findViewById(R.id.upload_ping_select_rv);

        mUploadPingSelectWd = findViewById(R.id.upload_ping_select_wd);
        mUploadPingSelectWd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker with request code 0; the chosen pictures come back in
                // `onActivityResult`.
                CameraAlbum.showForResult(UploadPingActivity.this, 0, null, new ArrayList<>());
            }
        });

        mAdapter = new UploadPingPicAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Horizontal strip of the uploaded pictures.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);

        mStartPingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one picked picture must have been uploaded before any diagnosis can
                // run.
                if (mPingResult.selectData.isEmpty()) {
                    ToastUtil.toastShort(UploadPingActivity.this, "请上传有问题的图片");
                    return;
                }
                // The tag is `null` until a ping run completes (set in the ping observer's
                // `onComplete`). After that, the same button sends the report instead of pinging
                // again, including as a retry after a failed report upload.
                if (v.getTag() != null) {
                    uploadPing();
                } else {
                    startPing();
                }
            }
        });
    }

    private void inflateTitle() {
        TitlebarHolder holder = new TitlebarHolder(this);
        holder.mTitleTextView.setText(R.string.upload_ping_title);

        holder.mLeftBtn.setVisibility(View.VISIBLE);
        holder.mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });
    }

    private void initOperations() {

        initPingUploadResultOperation();

        initUploadPicOperation();

        initPingOperation();
    }

    private void initPingUploadResultOperation() {
        mPingUploadResultOperation.observe(this, new OperationObserver<OperationResult<Void>>() {
            @Override
            public void onData(OperationResult<Void> dat) {
                // Success path: clears the unsent flag so back no longer asks, and locks both
                // buttons so the case cannot be resent or changed.
                mPingLoading.setVisibility(View.INVISIBLE);
                mIsPingSuccessUploadFail = false;
                // 最后成功,显示caseId
                mStartPingBtn.setText("结果上传成功");
                mStartPingBtn.setEnabled(false);
                mUploadPingSelectWd.setEnabled(false);

                // Shows the case id stored from the domain info so the user can quote it.
                new WubaDialog.Builder(UploadPingActivity.this)
                        .setTitle("上传成功")
                        .setMessage("CaseId:" + mPingResult.caseId)
                        .setPositiveButton("复制CaseId", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                // With no clipboard service the dialog stays open and nothing is
                                // copied.
                                if (cm == null) {
                                    return;
                                }

                                cm.setPrimaryClip(ClipData.newPlainText("", mPingResult.caseId));
                                dialog.dismiss();
                                ToastUtil.toastShort(UploadPingActivity.this, "CaseId复制成功");
                            }
                        })
                        .create().show();


            }

            @Override
            public void onStart() {
                mPingLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                mPingLoading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError(Throwable e) {
                mPingLoading.setVisibility(View.INVISIBLE);
                mStartPingBtn.setText(R.string.upload_ping_fail);
                mStartPingBtn.setEnabled(true);
                ToastUtil.toastShort(UploadPingActivity.this, R.string.upload_ping_fail);
            }
        });
    }

    private void initUploadPicOperation() {
        mUpLoadPicOperation.observe(this, new OperationObserver<OperationResult<List<ImageUploadTask>>>() {
            @Override
            public void onData(OperationResult<List<ImageUploadTask>> dat) {
                // `dat.getData()` is the list of finished uploads for this pick, in completion
                // order.
                mAdapter.addDataList(dat.getData());

                mPingLoading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStart() {
                mPingLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable e) {
                mPingLoading.setVisibility(View.INVISIBLE);
                ToastUtil.toastShort(UploadPingActivity.this, "图片上传失败，请重新选择");
                // The toast and spinner are handled before delegating the error to the base
                // observer.
                super.onError(e);
            }
        });
    }

    private void initPingOperation() {
        mPingOperation.observe(this, new OperationObserver<OperationResult<PingUploadBean.Pdata>>() {
            @Override
            public void onData(OperationResult<PingUploadBean.Pdata> dat) {
                // Builds one result row per domain as it arrives; rows are appended in arrival
                // order, which need not match `domainList`.
                PingUploadBean.Pdata data = dat.getData();
                View inflate = LayoutInflater.from(UploadPingActivity.this)
                        .inflate(R.layout.item_ping_result, mResultLl, false);

                TextView host = inflate.findViewById(R.id.upload_ping_host_tv);
                host.setText(data.domain);

                TextView result = inflate.findViewById(R.id.upload_ping_reslut_tv);
                result.setText(data.pstr);

                mResultLl.addView(inflate);

                // The row must already be attached and filled, because its view is rendered to the
                // bitmap that gets uploaded.
                uploadImagePic(inflate, data);
            }

            @Override
            public void onComplete() {
                // Ping results exist but are not reported yet; cleared only when the report upload
                // succeeds.
                mIsPingSuccessUploadFail = true;

                // Any non-null tag switches the start button to report mode.
                mStartPingBtn.setTag(new Object());
            }

            @Override
            public void onStart() {
                // Button stays disabled while pinging; the error path re-enables it.
                mStartPingBtn.setText("正在检查，请不要退出");
                mStartPingBtn.setEnabled(false);
            }

            @Override
            public void onError(Throwable e) {
                // After a failed run the button keeps a `null` tag, so the next tap pings again
                // from scratch.
                super.onError(e);
                mStartPingBtn.setText("检测失败，请重试");
                mStartPingBtn.setEnabled(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops pending row image uploads and any report upload still in flight.
        mCompositeSubscription.unsubscribe();
        mCompositeSubscription.clear();

        // The ping chain is kept apart from the composite and is stopped separately.
        RxUtils.unsubscribeIfNotNull(mPingSubscription);
    }

    private void uploadPing() {

        // Images of entries still lacking a URL are uploaded first. Only then is the report
        // serialized, so URLs set by those retries are included in the JSON.
        mCompositeSubscription.add(checkUnUploadPic().flatMap(new Func1<List<ImageUploadTask>, Observable<String>>() {

            @Override
            public Observable<String> call(List<ImageUploadTask> imageUploadTasks) {
                // `toJsonString` runs here, after the retries, not when `uploadPing` was called;
                // the image task list itself is ignored.
                return mUploadPingRepo.uploadPingResult(mPingResult.toJsonString());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // Completion only hides the spinner; the success UI is driven by `onNext`.
                        mPingUploadResultOperation.setComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(TAG, e.getMessage(), e);
                        mPingUploadResultOperation.setError(e);
                    }

                    @Override
                    public void onStart() {
                        // `onStart` runs on the subscribing thread, the main thread here, before
                        // any I/O starts.
                        mPingUploadResultOperation.setStart();
                    }

                    @Override
                    public void onNext(String s) {
                        // The response string is not inspected; any emitted value counts as
                        // success.
                        mPingUploadResultOperation.setData(null);
                    }
                }));
    }

    /**
     * Re-uploads the screenshot of every ping entry whose `uploadPhotoPath` is still empty, for
     * example after a failed row upload. With none missing it emits one empty list so the chain in
     * `uploadPing` still proceeds.
     */
    private Observable<List<ImageUploadTask>> checkUnUploadPic() {

        List<PingUploadBean.Pdata> list = new ArrayList<>();
        for (PingUploadBean.Pdata pingData : mPingResult.pingData) {
            if (TextUtils.isEmpty(pingData.uploadPhotoPath)) {
                list.add(pingData);
            }
        }

        // Uploads run concurrently through `flatMap`; `toList` waits for all, and any single
        // failure fails the whole report upload.
        return !list.isEmpty() ? Observable.from(list)
                .flatMap(new Func1<PingUploadBean.Pdata, Observable<ImageUploadTask>>() {
                    @Override
                    public Observable<ImageUploadTask> call(PingUploadBean.Pdata pdata) {
                        return uploadImagePic(pdata);
                    }
                })
                .toList() : Observable.just(new ArrayList<ImageUploadTask>());

    }

    private void startPing() {

        // Stops a previous ping chain before its results can mix with the new run.
        RxUtils.unsubscribeIfNotNull(mPingSubscription);
        // Entries and rows of an earlier run are dropped, with their pending row uploads.
        mCompositeSubscription.clear();
        // Resets the per-run state; without zeroing the counter, `autoUploadPingResult` would
        // compare against counts from the last run.
        mPingResult.pingData.clear();
        mResultLl.removeAllViews();
        mFinishedRowUploads = 0;
        // Chain: domain info, a probe ping, LDNS lookup, then one ping per domain, each turned
        // into a `Pdata`.
        mPingSubscription = mUploadPingRepo.getPingDomainInfo()
                .flatMap(new Func1<PingDomainBean, Observable<String>>() {
                    @Override
                    public Observable<String> call(PingDomainBean pingDomainBean) {
                        // Kept in a field because later steps and the row uploads read `caseId`,
                        // `domainList` and `pingLimit` from it.
                        mPingDomainBean = pingDomainBean;
                        mPingResult.caseId = pingDomainBean.caseId;

                        // Picks the first domain that starts with the case id; if none matches,
                        // `tryPing` stays an empty string.
                        String tryPing = "";
                        for (String s : pingDomainBean.domainList) {
                            if (s.startsWith(pingDomainBean.caseId)) {
                                tryPing = s;
                                break;
                            }
                        }

                        // The probe's output is discarded by the next step; each string it emits
                        // triggers the LDNS lookup.
                        return PingUtil.pingByRuntimeForAllResult(tryPing, mPingDomainBean.pingLimit);
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        // The ping string is ignored; the lookup is keyed by the case id only.
                        return mUploadPingRepo.getLDns(mPingDomainBean.caseId);
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String ldns) {
                        // Stored before the check, so an empty value is also kept in the result.
                        mPingResult.ldns = ldns;
                        // An empty LDNS value aborts the run through `onError`, and no domain is
                        // pinged.
                        if (TextUtils.isEmpty(ldns)) {
                            return Observable.error(new Exception("ldns api return data error"));
                        }
                        // Fans out to one emission per domain for the per-host pings below.
                        return Observable.from(mPingDomainBean.domainList);
                    }
                })
                .flatMap(new Func1<String, Observable<PingUploadBean.Pdata>>() {
                    @Override
                    public Observable<PingUploadBean.Pdata> call(final String host) {
                        LOGGER.e(TAG,"host:"+host);
                        // `flatMap` merges the per-host pings, so hosts are pinged concurrently
                        // and rows complete in any order.
                        Observable<String> pingStrObservable = PingUtil.pingByRuntimeForAllResult(host,
                                mPingDomainBean.pingLimit);
                        // A `null` observable is turned into an error; thrown inside `flatMap`, it
                        // ends the chain through `onError`.
                        if (pingStrObservable == null) {
                            throw new RuntimeException("PingUtil.pingByRuntimeForAllResult is null");
                        }

                        // Pairs each ping output with its host, captured as `final` for the inner
                        // function.
                        return pingStrObservable.map(new Func1<String, PingUploadBean.Pdata>() {
                            @Override
                            public PingUploadBean.Pdata call(String pingStr) {
                                PingUploadBean.Pdata pdata = new PingUploadBean.Pdata();
                                pdata.domain = host;
                                pdata.pstr = pingStr;

                                return pdata;
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter<PingUploadBean.Pdata>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        LOGGER.d(TAG, "onStart");
                        mPingOperation.setStart();
                        mUploadPingSelectWd.setEnabled(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LOGGER.e(TAG, "upload error", e);

                        // Explicitly ends the subscription so `isStartPing` reports false and back
                        // navigation works again.
                        unsubscribe();
                        mPingOperation.setError(e);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Same as on error: marks the run as no longer active before notifying
                        // observers.
                        unsubscribe();

                        mPingOperation.setComplete();
                    }

                    @Override
                    public void onNext(PingUploadBean.Pdata pdata) {
                        super.onNext(pdata);
                        // Added on the main thread, where `checkUnUploadPic` and the JSON upload
                        // read the same list.
                        mPingResult.pingData.add(pdata);

                        mPingOperation.setData(pdata);
                    }
                });

    }

    /**
     * True only while a ping chain is subscribed and has not ended or been cancelled.
     */
    private boolean isStartPing() {
        return mPingSubscription != null && !mPingSubscription.isUnsubscribed();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while pinging, so a running diagnosis cannot be abandoned.
        if (isStartPing()) {
            ToastUtil.toastShort(this, "正在检查，请不要退出");
            return;
        }

        // Ping results that were never reported need confirmation before leaving.
        if (mIsPingSuccessUploadFail) {
            new WubaDialog.Builder(UploadPingActivity.this)
                    .setMessage("您还未上报，确定要退出吗？")
                    .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker launched with request code 0 and answering with result code 2457 and the
        // path extra starts an upload.
        if (requestCode == 0
                && resultCode == 2457
                && data.hasExtra("extra_camera_album_path")
        ) {
            startImageUpload(data);
        }
    }

    private void startImageUpload(Intent data) {
        try {
            // Any failure here, such as a cast problem or an upload setup error, is only logged,
            // and the selection stays unchanged.
            ArrayList<PicItem> picItemList = (ArrayList<PicItem>) data.getSerializableExtra("extra_camera_album_path");
            uploadImagePic(picItemList);
        } catch (Exception e) {
            LOGGER.e("startImageUpload", "start failed", e);
        }
    }

    /**
     * Renders a finished result row, saves it as a PNG, and uploads it. Whether that succeeds or
     * fails, the row counts toward the automatic report upload.
     */
    private void uploadImagePic(View item, final PingUploadBean.Pdata pingResult) {

        // Screenshots go into a `ping` folder under the external cache directory.
        String imagePath = StoragePathUtils.getExternalCacheDir().getPath() + File.separator + "ping";
        // The file name base is the case id plus the URL-encoded domain, so names stay path-safe.
        // For example, case `42` and host `x.com:80` give `42x.com%3A80`.
        Subscription imageuploadTask = ImageUtil.saveBitmap(ImageUtil.convertViewToBitmap(item), imagePath,
                mPingDomainBean.caseId + URLEncoder.encode(pingResult.domain), Bitmap.CompressFormat.PNG)
                .map(new Func1<File, PingUploadBean.Pdata>() {
                    @Override
                    public PingUploadBean.Pdata call(File file) {
                        // Records where the PNG was written; the upload reads it, and
                        // `checkUnUploadPic` reuses it on retry.
                        pingResult.localPhotoPath = file.getPath();
                        return pingResult;
                    }
                })
                .flatMap(new Func1<PingUploadBean.Pdata, Observable<ImageUploadTask>>() {
                    @Override
                    public Observable<ImageUploadTask> call(PingUploadBean.Pdata s) {
                        return uploadImagePic(s);
                    }
                })
                .compose(RxUtils.ioToMain())
                .subscribe(new Subscriber<ImageUploadTask>() {
                    @Override
                    public void onCompleted() {
                        // Success and failure both count as finished; a failed entry keeps an
                        // empty URL for `checkUnUploadPic` to retry.
                        autoUploadPingResult(pingResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        autoUploadPingResult(pingResult);
                    }

                    @Override
                    public void onNext(ImageUploadTask task) {
                        // Stores the server URL that the JSON report sends for this row.
                        pingResult.uploadPhotoPath = task.getUrl();
                    }
                });

        mCompositeSubscription.add(imageuploadTask);

    }

    /**
     * Starts uploadPing at most once, after the image upload of the entry for every domain in
     * domainList has finished. Entries whose upload failed still lack a URL at that moment;
     * checkUnUploadPic uploads those.
     */
    private void autoUploadPingResult(PingUploadBean.Pdata pingData) {
        // Example: with three domains, the third finished upload, in any order, triggers the
        // report.
        mFinishedRowUploads++;
        if (mIsAutoUpload && mFinishedRowUploads == mPingDomainBean.domainList.size()) {
            LOGGER.d(TAG, "自动上传");
            mIsAutoUpload = false;
            uploadPing();
        }
    }


    /**
     * Uploads each picked picture concurrently and collects the results. If the pick is empty, an
     * empty list is emitted and the selection becomes empty.
     */
    private void uploadImagePic(ArrayList<PicItem> picItemList) {
        Observable.from(picItemList)
                .flatMap(new Func1<PicItem, Observable<ImageUploadTask>>() {
                    @Override
                    public Observable<ImageUploadTask> call(PicItem picItem) {
                        // A throwaway entry only carries the local path; it is not added to
                        // `pingData`.
                        PingUploadBean.Pdata pdata = new PingUploadBean.Pdata();
                        pdata.localPhotoPath = picItem.path;
                        return uploadImagePic(pdata);
                    }
                })
                .toList()
                .compose(RxUtils.<List<ImageUploadTask>>ioToMain())
                .subscribe(new Subscriber<List<ImageUploadTask>>() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        mUpLoadPicOperation.setStart();

                    }

                    @Override
                    public void onCompleted() {
                        mUpLoadPicOperation.setComplete();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        mUpLoadPicOperation.setError(throwable);
                    }

                    @Override
                    public void onNext(List<ImageUploadTask> data) {
                        LOGGER.d(TAG, "uploadImagePic finish");

                        // Replaces the previous selection. On error this is skipped, so the old
                        // selection stays.
                        mPingResult.selectData.clear();
                        mPingResult.selectData.addAll(data);
                        mUpLoadPicOperation.setData(data);
                    }
                });
    }

    /**
     * Uploads the file at `localPhotoPath` and writes the returned URL back onto the given entry
     * as the upload emits. Subscribing starts the upload; this method alone does nothing.
     */
    private Observable<ImageUploadTask> uploadImagePic(final PingUploadBean.Pdata pingResult) {
        return Observable.just(pingResult).flatMap(new Func1<PingUploadBean.Pdata, Observable<ImageUploadTask>>() {
            @Override
            public Observable<ImageUploadTask> call(PingUploadBean.Pdata pdata) {
                ImageUploadTask task = new ImageUploadTask();
                task.setFilePath(pdata.localPhotoPath);

                return mUploadPingRepo.uploadPicItemToServer(task);
            }
        }).doOnNext(new Action1<ImageUploadTask>() {
            @Override
            public void call(ImageUploadTask imageItem) {
                // Writes into the entry passed in, so callers and `mPingResult` see the URL
                // without extra copying.
                pingResult.uploadPhotoPath = imageItem.getUrl();
            }
        });
    }

    @Override
    public AssetManager getAssets() {
        // Loads resources from installed split modules before assets are returned, so
        // split-delivered assets resolve in this activity.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        // Done on every call, so layouts and strings from installed splits resolve even when first
        // requested through resources.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
